package com.ll.melbelix.login.model.profile.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.login.model.profile.LoginAccount;
import com.ll.melbelix.login.model.profile.MobileBindResult;

/**
 * Answer of a login call: the account in data. The social logins answer the same way, so their
 * responses extend this one; on codes 1 and 2 SocialLoginPresenter still logs in with getData().
 */
public class LoginResponse extends BaseResponse {

    @SerializedName("data")
    MobileBindResult data;

    public LoginAccount getData() {
        return data;
    }

    public MobileBindResult toMobileBindResult() {
        return data;
    }
}
