package com.ll.melbelix.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One activity entry of GET /WelfareTask/activity, shown as a row in the "my" page; a click
 * reports its id and opens its jump URL.
 */
public class CarouselItemBean {
    @SerializedName("id")
    private String itemId;

    @SerializedName("icon")
    private String icon;

    @SerializedName("title")
    private String title;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("jump_url")
    private String jumpUrl;

    public String getItemId() {
        return itemId;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
