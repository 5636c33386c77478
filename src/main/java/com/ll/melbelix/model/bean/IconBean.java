package com.ll.melbelix.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Tooltip of the main page's welfare icon (GET WelfareTask/getIconInfo): iconForm 0 hides it,
 * otherwise iconText is shown.
 */
public class IconBean {
    @SerializedName("icon_form")
    private int iconForm;

    @SerializedName("icon_text")
    private String iconText;

    public int getIconForm() {
        return iconForm;
    }

    public String getIconText() {
        return iconText;
    }
}
