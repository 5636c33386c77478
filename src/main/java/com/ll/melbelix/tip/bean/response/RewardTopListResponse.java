package com.ll.melbelix.tip.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.tip.bean.TipRankItem;

import java.util.List;

/**
 * Response of GET /Reward/topList. Reads only the top-level "data" key. getData returns null when
 * it is absent.
 */
public class RewardTopListResponse {
    @SerializedName("data")
    private List<TipRankItem> data;

    public List<TipRankItem> getData() {
        return data;
    }
}
