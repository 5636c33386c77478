/*
 * Parses a JSON string into twenty-two optional JSONArray lists and exposes each through a plain
 * getter; Content builds one from its nested detail object. Each key comes from
 * StringDecoder.decode and is read with optJSONArray, so a missing key or a value that is not an
 * array gives null rather than an error. Nothing is copied or checked: getters hand back the
 * arrays held by the parsed object, and there are no setters, so an instance does not change after
 * construction except through those arrays.
 */
package com.pw.ad.helper;

import android.text.TextUtils;

import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentExtras {
    private static final String TAG = "";
    /**
     * Every array field is null until the constructor finds an array under its key, so callers
     * must null-check each getter.
     */
    private JSONArray banners;
    private JSONArray slides;
    private JSONArray recommends;
    private JSONArray hotTags;
    private JSONArray rankings;
    private JSONArray fees;
    private JSONArray ads;
    private JSONArray notices;
    private JSONArray lists;
    private JSONArray menus;
    private JSONArray actions;
    private JSONArray filters;
    private JSONArray sections;
    private JSONArray plugins;
    private JSONArray channels;
    private JSONArray episodes;
    private JSONArray comments;
    private JSONArray ratings;
    private JSONArray reviews;
    private JSONArray trailers;
    private JSONArray stills;
    private JSONArray relatedItems;

    /**
     * Never throws: null or empty input logs an error and returns with every array null, and
     * malformed JSON is caught by the Throwable handler and logged, also leaving all arrays null
     * because the parse fails before any assignment.
     */
    public ContentExtras(String data) {
        try {
            if (TextUtils.isEmpty(data)) {
                Logger.error(TAG, StringDecoder.decode(""));
                return;
            }
            // Logs the full input at debug level before parsing, so every payload passed in
            // appears in debug logs.
            Logger.debug(TAG, StringDecoder.decode("") + data);
            JSONObject object = new JSONObject(data);
            banners = object.optJSONArray(StringDecoder.decode(""));
            slides = object.optJSONArray(StringDecoder.decode(""));
            recommends = object.optJSONArray(StringDecoder.decode(""));
            hotTags = object.optJSONArray(StringDecoder.decode(""));
            rankings = object.optJSONArray(StringDecoder.decode(""));
            fees = object.optJSONArray(StringDecoder.decode(""));
            ads = object.optJSONArray(StringDecoder.decode(""));
            notices = object.optJSONArray(StringDecoder.decode(""));
            lists = object.optJSONArray(StringDecoder.decode(""));
            menus = object.optJSONArray(StringDecoder.decode(""));
            actions = object.optJSONArray(StringDecoder.decode(""));
            filters = object.optJSONArray(StringDecoder.decode(""));
            sections = object.optJSONArray(StringDecoder.decode(""));
            plugins = object.optJSONArray(StringDecoder.decode(""));
            channels = object.optJSONArray(StringDecoder.decode(""));
            episodes = object.optJSONArray(StringDecoder.decode(""));
            comments = object.optJSONArray(StringDecoder.decode(""));
            ratings = object.optJSONArray(StringDecoder.decode(""));
            reviews = object.optJSONArray(StringDecoder.decode(""));
            trailers = object.optJSONArray(StringDecoder.decode(""));
            stills = object.optJSONArray(StringDecoder.decode(""));
            // relatedItems is the last assignment; an exception partway through would leave the
            // earlier arrays set and the later ones null.
            relatedItems = object.optJSONArray(StringDecoder.decode(""));
        } catch (Throwable e) {
            Logger.error(TAG, StringDecoder.decode("") + e.toString());
        }
    }

    public JSONArray getBanners() {
        return banners;
    }

    public JSONArray getSlides() {
        return slides;
    }

    public JSONArray getRecommends() {
        return recommends;
    }

    public JSONArray getHotTags() {
        return hotTags;
    }

    public JSONArray getRankings() {
        return rankings;
    }

    public JSONArray getFees() {
        return fees;
    }

    public JSONArray getAds() {
        return ads;
    }

    public JSONArray getNotices() {
        return notices;
    }

    public JSONArray getLists() {
        return lists;
    }

    public JSONArray getMenus() {
        return menus;
    }

    public JSONArray getActions() {
        return actions;
    }

    public JSONArray getFilters() {
        return filters;
    }

    public JSONArray getSections() {
        return sections;
    }

    public JSONArray getPlugins() {
        return plugins;
    }

    public JSONArray getChannels() {
        return channels;
    }

    public JSONArray getEpisodes() {
        return episodes;
    }

    public JSONArray getComments() {
        return comments;
    }

    public JSONArray getRatings() {
        return ratings;
    }

    public JSONArray getReviews() {
        return reviews;
    }

    public JSONArray getTrailers() {
        return trailers;
    }

    public JSONArray getStills() {
        return stills;
    }

    public JSONArray getRelatedItems() {
        return relatedItems;
    }
}
