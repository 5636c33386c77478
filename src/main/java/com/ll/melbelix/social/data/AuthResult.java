/*
 * Login result holding an open id and a token beside the inherited code and message. The (code,
 * message) constructor is for failures; the (openId, token) one sets CODE_OK with a null message,
 * which WeChatManager.doLogin treats as success.
 */
package com.ll.melbelix.social.data;

import com.ll.melbelix.social.SocialError;

public class AuthResult extends SocialResult {
    private String token;
    private String openId;

    public AuthResult(int code, String message) {
        super(code, message);
    }

    public AuthResult(String openId, String token) {
        super(SocialError.CODE_OK, null);
        this.openId = openId;
        this.token = token;
    }

    public void setToken(final String accessToken) {
        this.token = accessToken;
    }


    public String getToken() {
        return this.token;
    }


    public void setOpenId(String openId) {
        this.openId = openId;
    }


    public String getOpenId() {
        return this.openId;
    }
}
