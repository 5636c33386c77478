/*
 * Gson wrapper reading one UrlBean from the reply's data key.
 */
package com.ll.melbelix.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.UrlBean;

public class ConfigResponse {
    @SerializedName("data")
    private UrlBean data;

    public UrlBean getData() {
        return data;
    }
}
