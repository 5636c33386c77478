package com.pw.ad.loader;

import org.json.JSONObject;

import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;

public class SlotConfig {
    private static String TAG = "";
    private int width;
    private int height;
    private String link;
    private String name;
    private String tag;
    private int refreshSeconds;
    private int quota;
    private AdRecord callback;

    public SlotConfig(JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            if (json.has(StringDecoder.decode(""))) {
                this.name = json.optString("", "");
            }

            if (json.has(StringDecoder.decode(""))) {
                this.link = json.optString("", "");
            }

            if (json.has(StringDecoder.decode(""))) {
                this.width = json.optInt(StringDecoder.decode(""), 0);
            }

            if (json.has(StringDecoder.decode(""))) {
                this.height = json.optInt(StringDecoder.decode(""), 0);
            }

            if (json.has(StringDecoder.decode(""))) {
                this.tag = json.optString("", "");
            }

            if (json.has(StringDecoder.decode(""))) {
                this.refreshSeconds = json.optInt(StringDecoder.decode(""), 20);
            }

            if (json.has(StringDecoder.decode(""))) {
                this.quota = json.optInt(StringDecoder.decode(""), 2);
            }
        } catch (Throwable e) {
            Logger.info(TAG, StringDecoder.decode("") + e.toString());
        }
    }

    public String getLink() {
        return link;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setRefreshSeconds(int refreshSeconds) {
        this.refreshSeconds = refreshSeconds;
    }

    public int getRefreshSeconds() {
        return refreshSeconds;
    }

    public void setQuota(int quota) {
        this.quota = quota;
    }

    public int getQuota() {
        return quota;
    }

    public AdRecord getCallback() {
        return callback;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setCallback(AdRecord callback) {
        this.callback = callback;
    }
}
