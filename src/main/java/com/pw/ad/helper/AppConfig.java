package com.pw.ad.helper;

import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One ad of an ad list reply (ListResponse): what it shows (name, description, icon, image/video),
 * where it leads (url, deep link, package, download md5) and the tracking URL lists fired on show,
 * click, download, install and open. The macros are the click-position placeholders that
 * AdActionHandler fills into the tracking URLs.
 */
public class AppConfig {
    private static final String TAG = "";
    public static final String MACRO_DOWN_X = StringDecoder.decode("");
    public static final String MACRO_DOWN_Y = StringDecoder.decode("");
    public static final String MACRO_UP_X = StringDecoder.decode("");
    public static final String MACRO_UP_Y = StringDecoder.decode("");
    public static final String MACRO_TIMESTAMP = StringDecoder.decode("");

    private final String source;
    private String id, name, version, packageName, iconUrl, url, md5, author, category, description;
    private JSONArray tags, screenshots, links, extras, installedLinks, permissions, reviews;

    public AppConfig(String data) {
        source = data;
        try {
            JSONObject json = new JSONObject(data);
            id = json.optString(StringDecoder.decode(""), "");
            name = json.optString(StringDecoder.decode(""), "");
            version = json.optString(StringDecoder.decode(""), "");
            packageName = json.optString(StringDecoder.decode(""), "");
            iconUrl = json.optString(StringDecoder.decode(""), "");
            url = json.optString(StringDecoder.decode(""), "");
            md5 = json.optString(StringDecoder.decode(""), "");
            author = json.optString(StringDecoder.decode(""), "");
            category = json.optString(StringDecoder.decode(""), "");
            description = json.optString(StringDecoder.decode(""), "");
            tags = json.optJSONArray(StringDecoder.decode(""));
            screenshots = json.optJSONArray(StringDecoder.decode(""));
            links = json.optJSONArray(StringDecoder.decode(""));
            extras = json.optJSONArray(StringDecoder.decode(""));
            installedLinks = json.optJSONArray(StringDecoder.decode(""));
            permissions = json.optJSONArray(StringDecoder.decode(""));
            reviews = json.optJSONArray(StringDecoder.decode(""));
        } catch (Throwable e) {
            Logger.error(TAG, StringDecoder.decode("") + e.toString());
        }
    }

    /** The JSON this ad was read from. */
    @Override
    public String toString() {
        return source;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    /** Show tracking URLs. */
    public JSONArray getTags() {
        return tags;
    }

    /** Click tracking URLs (with click-position macros). */
    public JSONArray getScreenshots() {
        return screenshots;
    }

    /** Download-start tracking URLs. */
    public JSONArray getLinks() {
        return links;
    }

    /** Download-finished tracking URLs. */
    public JSONArray getExtras() {
        return extras;
    }

    /** App-opened tracking URLs. */
    public JSONArray getInstalledLinks() {
        return installedLinks;
    }

    /** Install-started tracking URLs. */
    public JSONArray getPermissions() {
        return permissions;
    }

    /** Installed tracking URLs. */
    public JSONArray getReviews() {
        return reviews;
    }
}
