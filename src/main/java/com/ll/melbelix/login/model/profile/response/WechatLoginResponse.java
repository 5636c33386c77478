package com.ll.melbelix.login.model.profile.response;

import com.ll.melbelix.login.model.profile.WechatLoginResult;

/**
 * Answer of the WeChat login: the account in data, like LoginResponse.
 */
public class WechatLoginResponse extends LoginResponse {

    public WechatLoginResult toWechatLoginResult() {
        return new WechatLoginResult(data);
    }
}
