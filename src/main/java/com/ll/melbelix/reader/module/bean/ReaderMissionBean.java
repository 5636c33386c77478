/*
 * Gson model of one reader mission entry. Every JSON key except one is fixed by @SerializedName.
 * There are no setters, so values come only from deserialization. equals and hashCode cover all
 * fifteen fields, so two entries parsed from identical JSON compare equal.
 */
package com.ll.melbelix.reader.module.bean;

import android.support.v4.util.ObjectsCompat;

import com.google.gson.annotations.SerializedName;

public class ReaderMissionBean {
    @SerializedName("title")
    private String title;
    @SerializedName("desc")
    private String desc;
    @SerializedName("img")
    private String img;
    @SerializedName("tags")
    private String tags;
    @SerializedName("source")
    private String source;
    @SerializedName("show_times")
    private int showTimes;
    @SerializedName("need_login")
    private int needLogin;
    @SerializedName("button")
    private String button;
    @SerializedName("duration")
    private int duration;
    @SerializedName("coins")
    private int coins;
    @SerializedName("act_url")
    private String actUrl;
    @SerializedName("eid")
    private String eid;
    private int extraFlag;
    @SerializedName("login_show")
    private int loginShow;
    @SerializedName("num")
    private int num;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public String getTags() {
        return tags;
    }

    public String getSource() {
        return source;
    }

    public int getShowTimes() {
        return showTimes;
    }

    public int getNeedLogin() {
        return needLogin;
    }

    public String getButton() {
        return button;
    }

    public int getDuration() {
        return duration;
    }

    public int getCoins() {
        return coins;
    }

    public String getActUrl() {
        return actUrl;
    }

    public String getEid() {
        return eid;
    }

    public int getExtraFlag() {
        return extraFlag;
    }

    public int getLoginShow() {
        return loginShow;
    }

    public int getNum() {
        return num;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared instead of using instanceof, so a subclass instance never equals a
        // ReaderMissionBean.
        if (o == null || getClass() != o.getClass()) return false;
        ReaderMissionBean that = (ReaderMissionBean) o;
        // The int fields are compared first, as cheap checks. ObjectsCompat.equals treats two null
        // strings as equal.
        return showTimes == that.showTimes
                && needLogin == that.needLogin
                && duration == that.duration
                && coins == that.coins
                && loginShow == that.loginShow
                && num == that.num
                && extraFlag == that.extraFlag
                && ObjectsCompat.equals(title, that.title)
                && ObjectsCompat.equals(desc, that.desc)
                && ObjectsCompat.equals(img, that.img)
                && ObjectsCompat.equals(tags, that.tags)
                && ObjectsCompat.equals(source, that.source)
                && ObjectsCompat.equals(button, that.button)
                && ObjectsCompat.equals(actUrl, that.actUrl)
                && ObjectsCompat.equals(eid, that.eid);
    }

    @Override
    public int hashCode() {
        // Uses the same fifteen fields as equals, so equal beans always give equal hash codes.
        return ObjectsCompat.hash(title, desc, img, tags, source, showTimes, needLogin, button, actUrl, eid, duration, coins, loginShow, num, extraFlag);
    }
}
