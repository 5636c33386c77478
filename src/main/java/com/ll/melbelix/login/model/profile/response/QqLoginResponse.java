package com.ll.melbelix.login.model.profile.response;

import com.ll.melbelix.login.model.profile.QqLoginResult;

/**
 * Answer of the QQ login: the account in data, like LoginResponse.
 */
public class QqLoginResponse extends LoginResponse {

    public QqLoginResult toQqLoginResult() {
        return new QqLoginResult(data);
    }
}
