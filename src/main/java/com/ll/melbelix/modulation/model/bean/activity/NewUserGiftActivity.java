package com.ll.melbelix.modulation.model.bean.activity;

import com.google.gson.annotations.SerializedName;

/**
 * New-user gift popup: its banner image and the url it opens.
 */
public class NewUserGiftActivity extends AbstractActivity {

    @SerializedName("act_url")
    private String actUrl;

    @SerializedName("gift_pop_banner")
    private String giftPopBanner;

    public String getActUrl() {
        return actUrl;
    }

    public String getGiftPopBanner() {
        return giftPopBanner;
    }
}
