/*
 * Gson wrapper reading one CpIdBean from data through a package-private field.
 */
package com.ll.melbelix.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.CpIdBean;

public class CpIdResponse {
    @SerializedName("data")
    CpIdBean data;

    public CpIdBean getData() {
        return data;
    }
}
