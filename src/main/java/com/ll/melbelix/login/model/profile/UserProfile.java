/*
 * Profile model read from JSON: each @SerializedName gives the key Gson maps into the field. The
 * model adds a mobile number, an occupation and two bindings to what LoginAccount holds.
 * WechatBinding and QqBinding each record whether a third-party account is linked and its display
 * name.
 */
package com.ll.melbelix.login.model.profile;

import com.google.gson.annotations.SerializedName;

public class UserProfile extends LoginAccount {

    @SerializedName("mobile")
    String mobile;

    @SerializedName("wechat")
    WechatBinding wechat;

    @SerializedName("occupation")
    String occupation;

    @SerializedName("qq")
    QqBinding qq;

    public String getMobile() {
        return mobile;
    }

    public WechatBinding getWechat() {
        return wechat;
    }

    public String getOccupation() {
        return occupation;
    }

    public QqBinding getQq() {
        return qq;
    }

    public static class WechatBinding {
        public static final int STATE_UNBOUND = 0;
        public static final int STATE_BOUND = 1;

        /**
         * Compared against STATE_UNBOUND (0) and STATE_BOUND (1); if the key is absent the int
         * keeps its default 0, which reads as unbound.
         */
        @SerializedName("state")
        int state;
        @SerializedName("wechat_name")
        String wechatName;

        public int getState() {
            return state;
        }

        public String getWechatName() {
            return wechatName;
        }
    }

    public static class QqBinding {
        public static final int STATE_UNBOUND = 0;
        public static final int STATE_BOUND = 1;

        /**
         * Uses the same state encoding as WechatBinding.state.
         */
        @SerializedName("state")
        int state;
        @SerializedName("qq_name")
        String qqName;

        public int getState() {
            return state;
        }

        public String getQqName() {
            return qqName;
        }
    }
}
