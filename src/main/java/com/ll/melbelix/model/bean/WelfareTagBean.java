package com.ll.melbelix.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gift amount of the new-user task (ContentBean): the coin text, whose last two characters are the
 * unit.
 */
public class WelfareTagBean {
    @SerializedName("fish_coin")
    private String fishCoin;

    public String getFishCoin() {
        return fishCoin;
    }
}
