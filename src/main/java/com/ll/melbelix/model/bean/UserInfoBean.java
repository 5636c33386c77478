package com.ll.melbelix.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Account data of GET Book/userInfo, shown in the "my" page and kept by LoginManager. Missing keys
 * read as not VIP (isVip 0) and 0 coins.
 */
public class UserInfoBean {
    @SerializedName("user_id")
    private String userId;

    @SerializedName("token")
    private String token;

    @SerializedName("type")
    private int type;

    @SerializedName("nick_name")
    private String nickName;

    @SerializedName("coins")
    private int coins;

    @SerializedName("duration")
    private String duration;

    /**
     * 0 not a member, 1 member.
     */
    @SerializedName("is_vip")
    private int vip;

    /**
     * Unix time in seconds.
     */
    @SerializedName("vip_expire_date")
    private int vipExpireDate;

    @SerializedName("exchange_url")
    private String exchangeUrl;

    @SerializedName("exchange_change")
    private String exchangeChange;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public String getNickName() {
        return nickName;
    }

    public int getCoins() {
        return coins;
    }

    public String getDuration() {
        return duration;
    }

    public int isVip() {
        return vip;
    }

    /** Same as isVip(), under the name JsBridge reads it by. */
    public int getVipState() {
        return isVip();
    }

    public int getVipExpireDate() {
        return vipExpireDate;
    }

    public String getExchangeUrl() {
        return exchangeUrl;
    }

    public String getExchangeChange() {
        return exchangeChange;
    }
}
