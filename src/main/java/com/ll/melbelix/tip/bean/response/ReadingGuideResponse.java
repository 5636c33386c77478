package com.ll.melbelix.tip.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.tip.bean.TipInfo;

/**
 * Response of GET /Reward/guide. Reads only the top-level "data" key. getData returns null when
 * it is absent.
 */
public class ReadingGuideResponse {
    @SerializedName("data")
    private TipInfo data;

    public TipInfo getData() {
        return data;
    }
}
