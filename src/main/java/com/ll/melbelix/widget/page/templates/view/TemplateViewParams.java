package com.ll.melbelix.widget.page.templates.view;

import android.graphics.Bitmap;

import com.ll.melbelix.utils.DisplayUtils;

/**
 * Size and drawing settings of a template view: height in dp, width, max height, preload count
 * and the bitmap config used when the view is rendered into a page.
 */
public class TemplateViewParams {
    private int heightDp;
    private int width;
    private int maxHeight;
    private int preloadCount;

    /**
     * @param heightDp height in dp
     */
    public void setHeight(int heightDp) {
        this.heightDp = heightDp;
    }

    /**
     * Height in px.
     */
    public int getHeight() {
        return DisplayUtils.dip2px(heightDp);
    }

    public int getHeightDp() {
        return heightDp;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setPreloadCount(int preloadCount) {
        this.preloadCount = preloadCount;
    }

    public Bitmap.Config getBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    public boolean isDrawEnabled() {
        return true;
    }

    public boolean isAutoRefresh() {
        return true;
    }

    /**
     * Copies every value of other into this.
     */
    void copyFrom(TemplateViewParams other) {
        this.heightDp = other.heightDp;
        this.width = other.width;
        this.maxHeight = other.maxHeight;
        this.preloadCount = other.preloadCount;
    }
}
