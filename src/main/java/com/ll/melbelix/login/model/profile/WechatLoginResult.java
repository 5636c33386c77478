package com.ll.melbelix.login.model.profile;

/**
 * The account of a WeChat login (login type 1). The server answers with the same account fields as
 * the phone login, so it is built from that answer.
 */
public class WechatLoginResult extends LoginAccount {

    public WechatLoginResult(LoginAccount account) {
        uid = account.uid;
        nickname = account.nickname;
        avatar = account.avatar;
        genderValue = account.genderValue;
        birthday = account.birthday;
        loginType = 1;
    }
}
