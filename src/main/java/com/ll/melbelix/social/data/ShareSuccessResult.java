/*
 * Result type that WeChatManager.doShare accepts as a share success when its code is CODE_OK.
 */
package com.ll.melbelix.social.data;

public class ShareSuccessResult extends SocialResult{

    public ShareSuccessResult(int code, String message) {
        super(code, message);
    }
}
