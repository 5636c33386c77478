/*
 * Holds one search ad as Gson reads it from JSON, each field bound to its snake_case key by
 * @SerializedName and exposed through a read-only getter. A key missing from the JSON leaves its
 * field null.
 */
package com.ll.melbelix.pangolin.searchAd.searchResultAd;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson-mapped search ad shown on reader pages: texts, images, the landing page opened on click and
 * the URL pinged on exposure.
 */
public class SearchResultAd {

    @SerializedName("title")
    String title;

    @SerializedName("desc")
    String desc;

    /**
     * This field is null when the JSON has no images key, so callers of getImages must allow for
     * that.
     */
    @SerializedName("images")
    List<SearchResultImage> images;

    @SerializedName("action_text")
    String actionText;

    @SerializedName("landing_url")
    String landingUrl;

    @SerializedName("channel_id")
    String channelId;

    @SerializedName("track_url")
    String trackUrl;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public List<SearchResultImage> getImages() {
        return images;
    }

    public String getActionText() {
        return actionText;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getTrackUrl() {
        return trackUrl;
    }
}
