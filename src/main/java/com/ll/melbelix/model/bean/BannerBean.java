/*
 * Gson target for one banner entry: title, subtitle, description, image and jump URLs, a prize
 * name and an int type. The fields that have no setter (subtitle, description, prize name and
 * type) can only be filled by parsing.
 */
package com.ll.melbelix.model.bean;

import com.google.gson.annotations.SerializedName;

public class BannerBean {
    @SerializedName("title")
    private String title;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("description")
    private String description;

    @SerializedName("img_url")
    private String imgUrl;

    @SerializedName("jump_url")
    private String jumpUrl;

    @SerializedName("prize_name")
    private String prizeName;

    /**
     * Stays 0 when the key is absent, so a 0 here cannot be told apart from a missing type.
     */
    @SerializedName("type")
    private int type;

    public String getPrizeName() {
        return prizeName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
