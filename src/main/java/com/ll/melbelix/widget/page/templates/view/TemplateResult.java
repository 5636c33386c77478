/*
 * Carries the outcome of one template load: the created view, the load params it was built with,
 * an optional recyclable bitmap, and the template that produced it. AbstractTemplateView sets the
 * owner, the config and the view. The constructor is package-private, so results are created only
 * within this package.
 */
package com.ll.melbelix.widget.page.templates.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ll.melbelix.widget.page.templates.view.bitmap.RecyclableBitmap;

public class TemplateResult {

    private View view;
    /**
     * AbstractTemplateView does not set this; it stays null unless setBitmap is called.
     */
    private RecyclableBitmap bitmap;
    @Nullable
    private TemplateLoadParams config;
    @NonNull
    private PageViewListener owner;

    TemplateResult(@NonNull PageViewListener owner) {
        this.owner = owner;
    }

    public View getView() {
        return view;
    }

    public void setView(@NonNull View view) {
        this.view = view;
    }

    @Nullable
    public RecyclableBitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(@Nullable RecyclableBitmap bitmap) {
        this.bitmap = bitmap;
    }

    @NonNull
    public PageViewListener getOwner() {
        return owner;
    }

    @Nullable
    public TemplateLoadParams getConfig() {
        return config;
    }

    public void setConfig(@Nullable TemplateLoadParams config) {
        this.config = config;
    }
}
