/*
 * Forwards each splash ad event unchanged to the wrapped listener and skips the call when that
 * listener is null. Its one extra step is in onAdLoaded, which calls cancelRule from
 * RequestRuleHolder before forwarding, so the cancellation happens before the caller hears of the
 * load.
 */
package com.sdk.ad.request;

import android.view.View;

import com.sdk.ad.base.api.AdPlacement;
import com.sdk.ad.base.listener.SplashAdListener;

/**
 * 开屏广告请求回调代理
 */
public class SplashAdCallbackProxy extends RequestRuleHolder implements SplashAdListener {

    /**
     * May be null; every callback checks it before forwarding.
     */
    private SplashAdListener callback = null;

    public SplashAdCallbackProxy(SplashAdListener callback) {
        this.callback = callback;
    }

    @Override
    public void onError(AdPlacement placement, int code, String message) {
        if (callback != null) {
            callback.onError(placement, code, message);
        }
    }

    @Override
    public void onAdRendered(AdPlacement placement, View contentView) {
        if (callback != null) {
            callback.onAdRendered(placement, contentView);
        }
    }

    @Override
    public void onAdClicked(AdPlacement placement, View contentView) {
        if (callback != null) {
            callback.onAdClicked(placement, contentView);
        }
    }

    @Override
    public void onAdLoaded(AdPlacement placement) {
        // cancelRule runs even when callback is null, so it happens whether or not anyone is
        // listening.
        cancelRule();
        if (callback != null) {
            callback.onAdLoaded(placement);
        }
    }

    @Override
    public void onAdClosed(AdPlacement placement) {
        if (callback != null) {
            callback.onAdClosed(placement);
        }
    }

    @Override
    public void onAdShow(AdPlacement placement) {
        if (callback != null) {
            callback.onAdShow(placement);
        }
    }

    @Override
    public void onAdSkip(AdPlacement placement) {
        if (callback != null) {
            callback.onAdSkip(placement);
        }
    }


}
