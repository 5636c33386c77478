package com.ll.melbelix.tip.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.tip.bean.RewardAmount;

/**
 * Response of GET /Reward/amountList. Reads only the top-level "data" key. getData returns null when
 * it is absent.
 */
public class RewardAmountListResponse {
    @SerializedName("data")
    private RewardAmount data;

    public RewardAmount getData() {
        return data;
    }
}
