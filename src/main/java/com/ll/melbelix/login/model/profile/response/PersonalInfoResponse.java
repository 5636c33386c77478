/*
 * Gson fills data from the response's "data" key, and toUserProfile returns that same object, or
 * null when the key is absent.
 */
package com.ll.melbelix.login.model.profile.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.login.model.profile.UserProfile;

/**
 * Answer of /account/personalInfo: the profile in data.
 */
public class PersonalInfoResponse extends BaseResponse {

    @SerializedName("data")
    UserProfile data;

    public UserProfile toUserProfile() {
        return data;
    }
}
