package com.ll.melbelix.tip.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One row of a book's tip rank from GET /Reward/topList: the tipper's avatar, name and amount.
 */
public class TipRankItem {
    @SerializedName("avatar")
    private String avatarUrl;

    @SerializedName("name")
    private String name;

    @SerializedName("money")
    private String money;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }
}
