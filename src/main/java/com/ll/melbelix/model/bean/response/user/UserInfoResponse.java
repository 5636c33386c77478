package com.ll.melbelix.model.bean.response.user;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.UserInfoBean;

/**
 * Reads only the top-level "data" key of GET Book/userInfo. getData returns null when it is absent.
 */
public class UserInfoResponse {
    @SerializedName("data")
    private UserInfoBean data;

    public UserInfoBean getData() {
        return data;
    }
}
