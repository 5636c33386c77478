package com.ll.melbelix.login.model.profile.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.login.model.profile.UserSession;

/**
 * Answer of /account/sendsms. data may be missing; AccountRepository then uses an empty session.
 */
public class SmsResponse extends BaseResponse {

    @SerializedName("data")
    UserSession data;

    public UserSession getSession() {
        return data;
    }
}
