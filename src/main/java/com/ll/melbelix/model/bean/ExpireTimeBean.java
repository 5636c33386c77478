package com.ll.melbelix.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Free (no-ad) reading time from GET Voucher/getUserFreeTime: when it ends and the server's current
 * time. Either is null when its key is missing.
 */
public class ExpireTimeBean {
    @SerializedName("expire_date")
    private Date expireDate;

    @SerializedName("cur_date")
    private Date curDate;

    public Date getExpireDate() {
        return expireDate;
    }

    public Date getCurDate() {
        return curDate;
    }
}
