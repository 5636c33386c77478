/*
 * Gson wrapper reading one BannerBean from the reply's data key.
 */
package com.ll.melbelix.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.BannerBean;

public class BannerResponse {
    @SerializedName("data")
    private BannerBean data;

    public BannerBean getData() {
        return data;
    }
}
