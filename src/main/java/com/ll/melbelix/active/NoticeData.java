package com.ll.melbelix.active;

import com.google.gson.annotations.SerializedName;

/**
 * One notice-bar item of GET /Index/getNoticeBarInfo, also cached as JSON by ActiveNoticeManager.
 * noticeType 1 is a push for the active notification (cType 2: a non-persistent card); popTime is
 * "HH:mm:ss", or "0" for a notice that pops at once.
 */
public class NoticeData {
    @SerializedName("notice_type")
    private int noticeType;

    @SerializedName("pop_time")
    private String popTime;

    @SerializedName("push_id")
    private String pushId;

    @SerializedName("c_type")
    private int cType;

    @SerializedName("title")
    private String title;

    @SerializedName("brief")
    private String brief;

    @SerializedName("action_url")
    private String actionUrl;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("button")
    private String button;

    public int getNoticeType() {
        return noticeType;
    }

    public String getPopTime() {
        return popTime;
    }

    public String getPushId() {
        return pushId;
    }

    public int getCType() {
        return cType;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getButton() {
        return button;
    }
}
