/*
 * Gson model of the rule response: "data" holds the ad strategies and "list" the drainage configs,
 * and toPair puts the strategies first.
 */
package com.ll.melbelix.pangolin.config;

import android.util.Pair;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class AdConfigResponse {

    @SerializedName("list")
    List<DrainageConfig> list;

    @SerializedName("data")
    List<AdStrategy> data;

    public Pair<List<AdStrategy>, List<DrainageConfig>> toPair() {
        return new Pair<>(data, list);
    }
}
