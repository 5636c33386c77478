/*
 * Gson wrapper reading one RewardConfig from data, null when the key is absent.
 */
package com.ll.melbelix.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.config.RewardConfig;

public class RewardConfigResponse {
    @SerializedName("data")
    private RewardConfig data;

    public RewardConfig getData() {
        return data;
    }
}
