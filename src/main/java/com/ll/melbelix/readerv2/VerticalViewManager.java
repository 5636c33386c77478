package com.ll.melbelix.readerv2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.List;

/**
 * Keeps the extra views placed under one paragraph of the vertical reader (ad views between
 * paragraphs, the children after the content view of a VerticalParagraphView) in step with the
 * paragraph they belong to.
 */
class VerticalViewManager {
    @NonNull
    private final VerticalParagraphView host;
    /**
     * The paragraph the extra views were placed for; null after clear or release.
     */
    @Nullable
    private ParagraphLine line;

    VerticalViewManager(@NonNull VerticalParagraphView host) {
        this.host = host;
    }

    /**
     * When the paragraph view itself is shown or hidden, its extra views follow it.
     */
    void applyAdVisibility(@NonNull View changedView, int visibility) {
        if (changedView != host) {
            return;
        }
        List<View> views = host.getFollowingViews();
        if (views == null) {
            return;
        }
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Forgets the paragraph, so the next refresh starts over.
     */
    void clear() {
        line = null;
    }

    /**
     * Removes the extra views, as the paragraph view leaves the window.
     */
    void releaseViews() {
        host.removeFollowingViews();
        line = null;
    }

    /**
     * A recycled paragraph view bound to another paragraph drops the extra views of the earlier
     * one.
     */
    void refreshPageViews(@NonNull ParagraphLine page) {
        if (line != page) {
            host.removeFollowingViews();
        }
        line = page;
    }

    /**
     * Redraws the extra views of the selected paragraph.
     */
    void checkAdClicks() {
        List<View> views = host.getFollowingViews();
        if (views == null) {
            return;
        }
        for (View view : views) {
            view.invalidate();
        }
    }
}
