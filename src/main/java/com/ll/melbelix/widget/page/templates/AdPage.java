/*
 * Base for pages carrying an ad. A touch first tries to fire the ad, which consumes the event and
 * counts one show against the request's strategy; otherwise the touch falls through to normal
 * handling. The ad fires at most once per instance, only while the subclass reports readiness and
 * the strategy still has shows left.
 */
package com.ll.melbelix.widget.page.templates;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.ll.melbelix.pangolin.AdShowRequest;

public abstract class AdPage extends DrawableInPage {

    public interface PageAdListener {
        void onTriggerAd(Context context, View parentView);
        boolean isAdReady();
    }

    @Nullable private AdShowRequest ad;

    /**
     * Set after the first trigger and never cleared here, which stops repeat triggers.
     */
    private boolean clicked = false;

    public void setAd(@Nullable AdShowRequest ad) {
        this.ad = ad;
    }

    @Override
    public boolean dispatchTouch(Context context, View view, MotionEvent event, float offsetY) {
        if (shouldTriggerAd()) {
            onTriggerAd(context, view);
            // Reached only after shouldTriggerAd has checked that ad and its strategy are
            // non-null.
            ad.getRequestStrategy().incrementShowCount();
            clicked = true;
            return true;
        }

        return super.dispatchTouch(context, view, event, offsetY);
    }

    protected abstract void onTriggerAd(Context context, View view);

    protected abstract boolean isAdReady();

    public boolean shouldTriggerAd() {
        return isAdReady() && !clicked && ad != null && ad.getRequestStrategy() != null && ad.getRequestStrategy().hasRemainingShows();
    }
}
