/*
 * Gson wrapper reading one StatusImageBean from data, null when the key is absent.
 */
package com.ll.melbelix.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.StatusImageBean;

public class ItemDataResponse {

    @SerializedName("data")
    private StatusImageBean data;

    public StatusImageBean getData() {
        return data;
    }
}
