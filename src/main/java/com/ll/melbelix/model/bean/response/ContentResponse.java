/*
 * Gson wrapper reading one ContentBean from data, null when the key is absent.
 */
package com.ll.melbelix.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.ContentBean;

public class ContentResponse {
    @SerializedName("data")
    private ContentBean data;

    public ContentBean getData() {
        return data;
    }
}
