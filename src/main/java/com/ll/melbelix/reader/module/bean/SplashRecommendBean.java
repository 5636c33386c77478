/*
 * Gson wrapper for a splash-screen recommendation. Its single "data" entry is a collected-book
 * record with extra display fields.
 */
package com.ll.melbelix.reader.module.bean;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.CollBookBean;

public class SplashRecommendBean {
    /**
     * Null when the response has no "data" key.
     */
    @SerializedName("data")
    private SplashRecommendItemBean data;

    public SplashRecommendItemBean getData() {
        return data;
    }

    /**
     * A collected-book record with an extra "act_url" field, the splash picture and the tags shown under the title.
     */
    public static class SplashRecommendItemBean extends CollBookBean {
        @SerializedName("act_url")
        private String actUrl;

        /**
         * Only act_url has a setter; the splash image and tags are set by parsing alone.
         */
        @SerializedName("splash_img")
        private String splashImageUrl;

        @SerializedName("tags")
        private String tags;

        public String getSplashImageUrl() {
            return splashImageUrl;
        }

        public String getTags() {
            return tags;
        }

        public String getActUrl() {
            return actUrl;
        }

        public void setActUrl(String actUrl) {
            this.actUrl = actUrl;
        }
    }
}
