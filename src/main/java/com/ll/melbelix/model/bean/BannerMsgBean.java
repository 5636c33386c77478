package com.ll.melbelix.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One pop banner from GET Config/getPopBannerInfo, shown by BannerInfoRemind. The type is kept as
 * text ("1", "2", "3") because callers compare it with TextUtils.equals.
 */
public class BannerMsgBean {
    @SerializedName("type")
    private String bannerMsgType;

    @SerializedName("title")
    private String title;

    @SerializedName("desc")
    private String desc;

    @SerializedName("button_text")
    private String buttonText;

    @SerializedName("icon")
    private String icon;

    @SerializedName("act_url")
    private String actUrl;

    public String getBannerMsgType() {
        return bannerMsgType;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getIcon() {
        return icon;
    }

    public String getActUrl() {
        return actUrl;
    }
}
