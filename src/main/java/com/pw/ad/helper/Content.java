/*
 * Parses a JSON string into a flat content record of strings, ints, a long, four raw JSONArray
 * lists and an optional nested ContentExtras, and exposes part of it through getters and chainable
 * setters. The constructor reads every key with opt* lookups, so absent keys become "" or 0 rather
 * than errors, and each key comes from StringDecoder.decode at runtime. The nested detail object
 * is turned back into text and parsed again by ContentExtras. type, id and count are never read
 * from JSON and are filled only through setters.
 */
package com.pw.ad.helper;

import android.text.TextUtils;

import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class Content {
    private static final String TAG = "";
    /**
     * Set only through setType; the JSON constructor leaves it 0.
     */
    private int type;
    /**
     * Set only through setId; stays null after JSON parsing.
     */
    private String id;
    private String name;
    private String title;
    /**
     * Set only through setCount; the JSON constructor leaves it 0.
     */
    private int count;
    private int rank;
    private long timestamp;
    private String webUrl;
    private String shareUrl;
    private String coverUrl;
    private String category;
    private String iconUrl;
    private String bannerUrl;
    private String link;
    private String summary;
    private String subtitle;
    private String extra;
    private String remark;
    private String url;
    private String cover;
    private int width;
    private int height;
    private String author;
    /**
     * images, videos, showUrls and clickUrls hold the parsed arrays as they are and are null when
     * the key is missing or its value is not an array.
     */
    private JSONArray images;
    private JSONArray videos;
    private JSONArray showUrls;
    private JSONArray clickUrls;
    private int duration;
    private int size;
    private String description;
    private int version;
    private String channel;
    private String source;
    private int price;
    private int score;
    private int level;
    private int likes;
    private int views;
    private String tags;
    private int status;
    private String language;
    /**
     * Null unless the JSON carries an object under its detail key.
     */
    private ContentExtras detail;

    /**
     * Leaves every field at its Java default, null or 0, for callers that fill it through the
     * setters.
     */
    public Content() {

    }

    /**
     * Never throws: empty input logs an error and returns with all fields null or 0, while invalid
     * JSON or any later failure is caught and logged, keeping fields assigned before the failing
     * step. For example, input "{}" makes every string field "", every parsed int 0, and every
     * array and detail null.
     */
    public Content(String data) {
        try {
            if (TextUtils.isEmpty(data)) {
                Logger.error(TAG, StringDecoder.decode(""));
                return;
            }
            Logger.debug(TAG, StringDecoder.decode("") + data);
            JSONObject json = new JSONObject(data);
            title = json.optString(StringDecoder.decode(""), "");
            name = json.optString(StringDecoder.decode(""), "");
            rank = json.optInt(StringDecoder.decode(""), 0);
            timestamp = json.optLong(StringDecoder.decode(""), 0);
            url = json.optString(StringDecoder.decode(""), "");
            cover = json.optString(StringDecoder.decode(""), "");
            width = json.optInt(StringDecoder.decode(""), 0);
            height = json.optInt(StringDecoder.decode(""), 0);
            summary = json.optString(StringDecoder.decode(""), "");
            author = json.optString(StringDecoder.decode(""), "");
            description = json.optString(StringDecoder.decode(""), "");
            duration  = json.optInt(StringDecoder.decode(""), 0);
            size = json.optInt(StringDecoder.decode(""), 0);
            version = json.optInt(StringDecoder.decode(""), 0);
            channel = json.optString(StringDecoder.decode(""), "");
            source = json.optString(StringDecoder.decode(""), "");
            tags = json.optString(StringDecoder.decode(""), "");
            // The one-argument optInt also yields 0 when the key is missing or not numeric.
            price = json.optInt(StringDecoder.decode(""));
            level = json.optInt(StringDecoder.decode(""), 0);
            score = json.optInt(StringDecoder.decode(""), 0);
            views = json.optInt(StringDecoder.decode(""), 0);
            likes = json.optInt(StringDecoder.decode(""), 0);
            language = json.optString(StringDecoder.decode(""), "");
            webUrl = json.optString(StringDecoder.decode(""), "");
            shareUrl = json.optString(StringDecoder.decode(""), "");
            iconUrl = json.optString(StringDecoder.decode(""), "");
            status = json.optInt(StringDecoder.decode(""), 0);
            bannerUrl = json.optString(StringDecoder.decode(""), "");
            category = json.optString(StringDecoder.decode(""), "");
            subtitle = json.optString(StringDecoder.decode(""), "");
            extra = json.optString(StringDecoder.decode(""), "");
            remark = json.optString(StringDecoder.decode(""), "");
            // The local detail shadows the field, hence this.detail below; turning it back into a
            // string lets ContentExtras use its own String-based parser.
            JSONObject detail = json.optJSONObject(StringDecoder.decode(""));
            if (detail != null) {
                this.detail = new ContentExtras(detail.toString());
            }
            coverUrl = json.optString(StringDecoder.decode(""), "");
            link = json.optString(StringDecoder.decode(""), "");
            images = json.optJSONArray(StringDecoder.decode(""));
            videos = json.optJSONArray(StringDecoder.decode(""));
            showUrls = json.optJSONArray(StringDecoder.decode(""));
            clickUrls = json.optJSONArray(StringDecoder.decode(""));
        } catch (Throwable e) {
            Logger.error(TAG, StringDecoder.decode("") + e.toString());
        }
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    /**
     * Setters return this so calls can be chained, for example new
     * Content().setType(1).setId("a").
     */
    public Content setType(int type) {
        this.type = type;
        return this;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public Content setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public Content setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Content setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public String getName() {
        return name;
    }

    public Content setName(String name) {
        this.name = name;
        return this;
    }

    public int getCount() {
        return count;
    }

    public Content setCount(int count) {
        this.count = count;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public Content setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public Content setCategory(String category) {
        this.category = category;
        return this;
    }

    public String getSummary() {
        return summary;
    }

    public String getAuthor() {
        return author;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Content setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public String getExtra() {
        return extra;
    }

    public Content setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    /**
     * Null when the source JSON had no nested detail object or when parsing stopped before
     * reaching it.
     */
    public ContentExtras getDetail() {
        return detail;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public Content setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
        return this;
    }

    public String getLink() {
        return link;
    }

    public Content setLink(String link) {
        this.link = link;
        return this;
    }

    public Content setId(String id) {
        this.id = id;
        return this;
    }

    /** Tracking URLs fired when the ad is shown. */
    public JSONArray getShowUrls() {
        return showUrls;
    }

    /** Tracking URLs (with click-position macros) fired when the ad is clicked. */
    public JSONArray getClickUrls() {
        return clickUrls;
    }

    /**
     * Returns the stored array itself, so changes made through it alter this record; null when
     * absent.
     */
    public JSONArray getImages() {
        return images;
    }

    public JSONArray getVideos() {
        return videos;
    }
}
