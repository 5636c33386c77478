package com.ll.melbelix.login.model.profile;

/**
 * The account of a QQ login (login type 2). The server answers with the same account fields as
 * the phone login, so it is built from that answer.
 */
public class QqLoginResult extends LoginAccount {

    public QqLoginResult(LoginAccount account) {
        uid = account.uid;
        nickname = account.nickname;
        avatar = account.avatar;
        genderValue = account.genderValue;
        birthday = account.birthday;
        loginType = 2;
    }
}
