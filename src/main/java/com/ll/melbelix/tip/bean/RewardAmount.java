package com.ll.melbelix.tip.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The tip amounts offered in the tip dialog, from GET /Reward/amountList: a title, a subtitle and
 * the amount items to pick from.
 */
public class RewardAmount {
    @SerializedName("title")
    private String title;

    @SerializedName("subtitle")
    private String subTitle;

    @SerializedName("items")
    private List<TipPayItem> items;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public List<TipPayItem> getItems() {
        return items;
    }
}
