package com.ll.melbelix.ui.bean;

import android.graphics.drawable.Drawable;

/**
 * One row of a choice list: title, icon and a subtitle (for app markets, the market's package name).
 */
public class MenuItem {
    private String title;
    private Drawable icon;
    private String subtitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
