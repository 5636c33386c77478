/*
 * Gson-mapped record of one activity popup returned by the server: an id, total and per-day show
 * counts, a pop delay, an image URL, a target URL and a login flag. A LocalActivityInfo holding
 * locally tracked show data can be attached, and Gson neither reads nor writes it.
 */
package com.ll.melbelix.modulation.model.bean.activity;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.modulation.model.local.LocalActivityInfo;

/**
 Activity 活动实体类
 */
public class ActivityBean {
    @SerializedName("id")
    private String id;

    @SerializedName("total_show_times")
    private int totalShowTimes;

    @SerializedName("everyday_show_times")
    private int everydayShowTimes;

    @SerializedName("after_seconds_pop")
    private int afterSecondsPop;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("act_url")
    private String actUrl;

    /**
     * The JSON key is is_login while the field and its accessors are named IsLogon; toString
     * prints this value under the label is_logon.
     */
    @SerializedName("is_login")
    private int isLogon;

    /**
     本地信息。此数据无需解析。
     */
    @Expose(serialize = false, deserialize = false)
    private transient LocalActivityInfo info;

    public int getEverydayShowTimes() {
        return everydayShowTimes;
    }

    public void setEverydayShowTimes(int everydayShowTimes) {
        this.everydayShowTimes = everydayShowTimes;
    }

    public int getAfterSecondsPop() {
        return afterSecondsPop;
    }

    public void setAfterSecondsPop(int afterSecondsPop) {
        this.afterSecondsPop = afterSecondsPop;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getActUrl() {
        return actUrl;
    }

    public void setActUrl(String actUrl) {
        this.actUrl = actUrl;
    }

    public int getIsLogon() {
        return isLogon;
    }

    public void setIsLogon(int isLogon) {
        this.isLogon = isLogon;
    }

    @NonNull
    @Override
    public String toString() {
        // Builds JSON-like text by concatenation with string values left unquoted, so an id of a1
        // appears as "id":a1 and a null URL appears as null. The attached local info is not
        // included.
        return "{" + "\"id\":" + this.id + ",\"total_show_times\":" +
                this.totalShowTimes + ",\"everyday_show_times\":" +
                this.everydayShowTimes + ",\"after_seconds_pop\":" +
                this.afterSecondsPop + ",\"image_url\":" +
                this.imageUrl + ",\"act_url\":" +
                this.actUrl + ",\"is_logon\":" +
                this.isLogon + "}";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTotalShowTimes() {
        return totalShowTimes;
    }

    public void setTotalShowTimes(int totalShowTimes) {
        this.totalShowTimes = totalShowTimes;
    }

    public LocalActivityInfo getInfo() {
        return info;
    }

    public void setInfo(LocalActivityInfo info) {
        this.info = info;
    }
}
