package com.sdk.ad.csj.listener;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.sdk.ad.base.api.NativeAdHandler;
import com.sdk.ad.base.listener.AdLoadCallback;
import com.sdk.ad.csj.binder.CSJFeedAdDataBinder;
import com.sdk.ad.csj.config.CSJAdSourceConfig;

import java.util.List;

/**
 * Turns CSJ feed load results into AdLoadCallback calls: one feed binder per ad, or error -2 "no
 * data" when none came back. Nothing is reported when callback is null.
 */
public class CsjFeedListener extends CsjPlacement implements TTAdNative.FeedAdListener {
    private final AdLoadCallback callback;

    public CsjFeedListener(AdLoadCallback callback, CSJAdSourceConfig config) {
        super(config);
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        if (callback != null) {
            callback.onLoadError(this, code, message);
        }
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> ads) {
        if (callback == null) {
            return;
        }
        List<NativeAdHandler> binders = CSJFeedAdDataBinder.createFeedBinders(ads, config);
        if (binders != null) {
            callback.onLoadSuccess(this, binders);
        } else {
            callback.onLoadError(this, -2, "no data");
        }
    }
}
