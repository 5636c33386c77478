/*
 * Gson wrapper reading one CategoryBean from data, null when the key is absent.
 */
package com.ll.melbelix.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.CategoryBean;

public class NestedDataResponse {


    @SerializedName("data")
    private CategoryBean data;

    public CategoryBean getData() {
        return data;
    }
}
