/*
 * Gson wrapper reading one PrizeConfigBean from data, null when the key is absent.
 */
package com.ll.melbelix.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.PrizeConfigBean;

public class PrizeConfigResponse {
    @SerializedName("data")
    private PrizeConfigBean data;

    public PrizeConfigBean getData() {
        return data;
    }
}
