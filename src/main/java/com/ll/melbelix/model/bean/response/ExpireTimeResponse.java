/*
 * Gson wrapper reading one ExpireTimeBean from data through a package-private field.
 */
package com.ll.melbelix.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.ExpireTimeBean;

public class ExpireTimeResponse {
    @SerializedName("data")
    ExpireTimeBean data;

    public ExpireTimeBean getData() {
        return data;
    }
}
