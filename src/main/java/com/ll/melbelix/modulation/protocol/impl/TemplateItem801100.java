/*
 * After the common fields are parsed, the colour, text and url strings are read from the item
 * json. The "imgs" array is copied into a list of strings kept in its original order.
 */
package com.ll.melbelix.modulation.protocol.impl;

import com.ll.melbelix.modulation.protocol.base.TemplateBase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Item template for item type 8011: a gradient card (left/right colours) with title, description,
 * cover images and a jump url.
 */
public class TemplateItem801100 extends TemplateBase {

    private String leftColor;
    private String rightColor;
    private String title;
    private String des;
    /**
     * The list is created with the object, so getImgs never returns null, even when the json has
     * no images.
     */
    private ArrayList<String> imgs = new ArrayList<>();
    private String actUrl;

    @Override
    public TemplateBase parse(String templateId, String containerId, TemplateBase parent, JSONObject json) {
        if (super.parse(templateId, containerId, parent, json) == null) {
            return null;
        }
        // The colours are kept as the raw strings from the json, and a missing key gives "".
        leftColor = json.optString("left_color");
        rightColor = json.optString("right_color");
        title = json.optString("title");
        des = json.optString("des");
        actUrl = json.optString("act_url");
        // A missing "imgs" key, or one whose value is not an array, leaves the list empty.
        JSONArray imgArray = json.optJSONArray("imgs");
        if (imgArray != null) {
            for (int i = 0; i < imgArray.length(); i++) {
                // Each element is taken by index with optString, so the images keep their order in
                // the json array.
                imgs.add(imgArray.optString(i));
            }
        }
        return this;
    }

    public String getLeftColor() {
        return leftColor;
    }

    public String getRightColor() {
        return rightColor;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    /**
     * The live list is returned, so a caller's changes show up in this template.
     */
    public ArrayList<String> getImgs() {
        return imgs;
    }

    public String getActUrl() {
        return actUrl;
    }
}
