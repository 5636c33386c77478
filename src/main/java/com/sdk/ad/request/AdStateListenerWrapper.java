/*
 * Forwards each view-ad interaction event to a caller-supplied listener and drops events while
 * that listener is null. As a RequestRuleHolder it receives the rule group or rule from
 * AdRequestWrapper. Both click callbacks run cancelRule() first, so the click is reported to that
 * group or rule before the caller hears of it.
 */
package com.sdk.ad.request;

import android.view.View;

import com.sdk.ad.base.api.AdPlacement;
import com.sdk.ad.base.listener.AdInteractionListener;

/**
 * 视图广告交互监听器包装类
 */
public class AdStateListenerWrapper extends RequestRuleHolder implements AdInteractionListener {
    private AdInteractionListener delegate;

    public AdStateListenerWrapper(AdInteractionListener listener) {
        this.delegate = listener;
    }

    @Override
    public void onError(AdPlacement placement, int errorCode, String message) {
        if (this.delegate != null) {
            this.delegate.onError(placement, errorCode, message);
        }
    }

    @Override
    public void onAdShow(AdPlacement placement, View adView) {
        if (this.delegate != null) {
            this.delegate.onAdShow(placement, adView);
        }
    }

    @Override
    public void onADClicked(AdPlacement placement, View adView) {
        // Runs before delegating, so the rule side is updated even when no caller listener is set.
        cancelRule();
        if (this.delegate != null) {
            this.delegate.onADClicked(placement, adView);
        }
    }

    @Override
    public void onAdCreativeClick(AdPlacement placement, View adView) {
        cancelRule();
        if (this.delegate != null) {
            this.delegate.onAdCreativeClick(placement, adView);
        }
    }

    @Override
    public void onDislikeItemSelected(AdPlacement placement, int eventCode, String message) {
        if (this.delegate != null) {
            this.delegate.onDislikeItemSelected(placement, eventCode, message);
        }
    }

    @Override
    public void onAdClosed(AdPlacement placement, View adView) {
        if (this.delegate != null) {
            this.delegate.onAdClosed(placement, adView);
        }
    }
}
