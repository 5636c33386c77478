package com.ll.melbelix.pay.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP offers shown by the pay dialog: one VipItem per membership period.
 */
public class VipInfo {

    @SerializedName("items")
    List<VipItem> items;

    public List<VipItem> getItems() {
        return items == null ? new ArrayList<VipItem>() : items;
    }

    /**
     * One offer: title, price in yuan, a description (struck through when jumpType is "0"), the
     * way it is paid (jumpType, "0" WeChat, as PayHelper.startVipPayIfOnline takes it) and an
     * optional corner badge.
     */
    public static class VipItem {

        @SerializedName("title")
        String title;

        @SerializedName("amount")
        double amount;

        @SerializedName("description")
        String description;

        @SerializedName("jump_type")
        String jumpType;

        @SerializedName("subscript")
        String subscript;

        @SerializedName("vip_type")
        String vipType;

        public String getTitle() {
            return title;
        }

        public double getAmount() {
            return amount;
        }

        public String getDescription() {
            return description;
        }

        public String getJumpType() {
            return jumpType;
        }

        public String getSubscript() {
            return subscript;
        }

        /**
         * The product id the order is created for.
         */
        public String getVipType() {
            return vipType;
        }
    }
}
