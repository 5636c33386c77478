/*
 * Gson target for a prize configuration: a list of prize tiers plus a jump URL and a small
 * animated image. Each PrizeItem ties a min_read_time threshold to a name and three images, one of
 * them a grey variant. The list is taken as-is from the JSON, so its order is the server's, and it
 * is null when prize_config is absent.
 */
package com.ll.melbelix.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrizeConfigBean {
    /**
     * The getter returns this same list reference, so a caller that changes the list changes the
     * bean.
     */
    @SerializedName("prize_config")
    private List<PrizeItem> prizeConfig;

    @SerializedName("jump_url")
    private String jumpUrl;

    @SerializedName("gif_small_img")
    private String gifSmallImg;


    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getGifSmallImg() {
        return gifSmallImg;
    }


    public void setGifSmallImg(String gifSmallImg) {
        this.gifSmallImg = gifSmallImg;
    }

    public List<PrizeItem> getPrizeConfig() {
        return prizeConfig;
    }

    public void setPrizeConfig(List<PrizeItem> prizeConfig) {
        this.prizeConfig = prizeConfig;
    }

    public static class PrizeItem {
        /**
         * Stays 0 when the key is missing; nothing here keeps the thresholds in order across the
         * list.
         */
        @SerializedName("min_read_time")
        private int minReadTime;

        @SerializedName("prize_name")
        private String prizeName;

        @SerializedName("prize_img")
        private String prizeImg;

        /**
         * Grey variant kept beside prize_img; it has only a getter, so only parsing can set it.
         */
        @SerializedName("grey_img")
        private String greyImg;

        @SerializedName("big_gif_img")
        private String bigGifImg;

        public String getBigGifImg() {
            return bigGifImg;
        }

        public int getMinReadTime() {
            return minReadTime;
        }

        public void setMinReadTime(int minReadTime) {
            this.minReadTime = minReadTime;
        }

        public String getPrizeImg() {
            return prizeImg;
        }

        public void setPrizeImg(String prizeImg) {
            this.prizeImg = prizeImg;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }

        public String getGreyImg() {
            return greyImg;
        }
    }
}
