// Stand-in for the CSJ (pangolin) ad SDK (com.bytedance.sdk.openadsdk), which can't be had here.
// The loader the stand-in hands out: every request is answered, on the main thread, with its
// listener's onError (no fill), as the real SDK does when it has no ad.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

class NoFillAdNative implements TTAdNative {
    static final int NO_FILL = 20001;
    static final String NO_FILL_MSG = "no ad fill";

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void loadFeedAd(AdSlot slot, final FeedAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_FILL, NO_FILL_MSG);
            }
        });
    }

    @Override
    public void loadNativeAd(AdSlot slot, final NativeAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_FILL, NO_FILL_MSG);
            }
        });
    }

    @Override
    public void loadNativeExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_FILL, NO_FILL_MSG);
            }
        });
    }

    @Override
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_FILL, NO_FILL_MSG);
            }
        });
    }

    @Override
    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_FILL, NO_FILL_MSG);
            }
        });
    }
}
