/*
 * After the common fields are parsed, four strings are read from the item json and exposed through
 * getters.
 */
package com.ll.melbelix.modulation.protocol.impl;

import com.ll.melbelix.modulation.protocol.base.TemplateBase;

import org.json.JSONObject;

/**
 * Item template for item type 7107: image, title, description and a jump url.
 */
public class TemplateItem710700 extends TemplateBase {

    private String mTitle;
    private String mDesc;
    private String mImg;
    private String mActUrl;

    @Override
    public TemplateBase parse(String templateId, String containerId, TemplateBase parent, JSONObject json) {
        // A null json makes the parse return null, so this item is dropped.
        if (super.parse(templateId, containerId, parent, json) == null) {
            return null;
        }
        // optString yields an empty string for a missing key, so after a successful parse these
        // getters return "" rather than null.
        mTitle = json.optString("title");
        mDesc = json.optString("desc");
        mImg = json.optString("img");
        mActUrl = json.optString("act_url");
        return this;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmDesc() {
        return mDesc;
    }

    public String getmImg() {
        return mImg;
    }

    public String getmActUrl() {
        return mActUrl;
    }
}
