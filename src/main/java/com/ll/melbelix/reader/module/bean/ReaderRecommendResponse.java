/*
 * Gson wrapper whose only content is the recommendation block under "data".
 */
package com.ll.melbelix.reader.module.bean;

import com.google.gson.annotations.SerializedName;

public class ReaderRecommendResponse {
    @SerializedName("data")
    private ReaderRecommendBean data;

    public ReaderRecommendBean getData() {
        return data;
    }
}
