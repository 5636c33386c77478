/*
 * Gson wrapper reading one ActionJumpBean from data, null when the key is absent.
 */
package com.ll.melbelix.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.ActionJumpBean;

public class ItemResponse {

    @SerializedName("data")
    private ActionJumpBean data;

    public ActionJumpBean getData() {
        return data;
    }
}
