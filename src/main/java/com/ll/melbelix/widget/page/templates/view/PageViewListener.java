package com.ll.melbelix.widget.page.templates.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * A template source registered with TemplateViewManager under its name: it builds the views that
 * TemplateViewDrawable renders into reader pages.
 */
public interface PageViewListener {

    /**
     * Key under which the source is registered.
     */
    String getName();

    /**
     * Drops cached loads and releases what the source holds.
     */
    void destroy();

    /**
     * Loads a view for the container; the result is returned at once or handed to the callback.
     */
    @Nullable
    TemplateResult load(@NonNull TemplateViewContainer container, @Nullable LoadCallback callback);

    void recycleView(@NonNull View view);

    void loadItems(int count);

    /**
     * The source's view params (height, bitmap config, drawing flags).
     */
    @NonNull
    TemplateViewParams getPreloadCount();

    void setMaxAdHeight(int maxAdHeight);
}
