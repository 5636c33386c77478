/*
 * Gson model for an ad response: a "data" object holds a list of per-ad URL entries plus
 * container-level native, h5, click and exposure URLs. getAds unwraps the container, and reading
 * the entries through getWords fills each entry's empty URLs from the container's matching values,
 * changing the entries in place.
 */
package com.ll.melbelix.widget.page.ad.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdResponse {
    @SerializedName("data")
    private AdContainer data;

    /**
     * Returns null when no "data" object was parsed. Otherwise it delegates to getWords, so the
     * container defaults are applied again on every call.
     */
    public List<AdUrls> getAds() {
        if (data == null) {
            return null;
        }
        return data.getWords();
    }

    public static class AdContainer {
        @SerializedName("words")
        private List<AdUrls> words;
        @SerializedName("native")
        private String nativeUrl;
        @SerializedName("h5")
        private String h5Url;
        @SerializedName("click_url")
        private String clickUrl;
        @SerializedName("exposure_url")
        private String exposureUrl;

        public String getNativeUrl() {
            return nativeUrl;
        }

        public void setNativeUrl(String nativeUrl) {
            this.nativeUrl = nativeUrl;
        }

        public String getH5Url() {
            return h5Url;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getExposureUrl() {
            return exposureUrl;
        }

        public void setExposureUrl(String exposureUrl) {
            this.exposureUrl = exposureUrl;
        }

        /**
         * Entry values win. A default is copied only where TextUtils.isEmpty holds, which covers
         * both null and "". For example, an entry with click_url "" under a container click_url
         * "c" comes back with "c", while an entry with "x" keeps "x". The ward URL has no
         * container default and is left as parsed. Returns null when "words" was absent.
         */
        public List<AdUrls> getWords() {
            if (words != null) {
                for (int i = 0; i < words.size(); i++) {
                    AdUrls urls = words.get(i);
                    if (TextUtils.isEmpty(urls.getClickUrl())) {
                        urls.setClickUrl(clickUrl);
                    }
                    if (TextUtils.isEmpty(urls.getExposureUrl())) {
                        urls.setExposureUrl(exposureUrl);
                    }
                    if (TextUtils.isEmpty(urls.getH5Url())) {
                        urls.setH5Url(h5Url);
                    }
                    if (TextUtils.isEmpty(urls.getNativeUrl())) {
                        urls.setNativeUrl(nativeUrl);
                    }
                }
            }
            return words;
        }

        public void setWords(List<AdUrls> words) {
            this.words = words;
        }
    }
}
