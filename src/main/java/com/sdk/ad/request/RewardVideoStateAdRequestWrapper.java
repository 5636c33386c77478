/*
 * Loads a reward video for a scene and passes its lifecycle events to the caller through a
 * RewardVideoListenerWrapper. The wrapper goes to the base constructor as the rule listener, so
 * request() and retryRequest() set the group or rule on it, and when the ad closes it reports to
 * whichever was set last. Provider errors are retried until the base limit is reached, and only
 * the final one reaches the caller.
 */
package com.sdk.ad.request;

import android.app.Activity;

import com.sdk.ad.AdImplManager;
import com.sdk.ad.base.AdConfig2;
import com.sdk.ad.base.api.AdLoader;
import com.sdk.ad.base.api.AdPlacement;
import com.sdk.ad.base.config.AdSourceConfig;
import com.sdk.ad.base.listener.RewardVideoListener;
import com.sdk.ad.base.util.Logger;

/**
 * 激励视频状态广告请求数据包装类
 */
public class RewardVideoStateAdRequestWrapper extends AdRequestWrapper {
    private RewardVideoListenerWrapper listenerWrapper;

    public RewardVideoStateAdRequestWrapper(Activity context, String scene, RewardVideoListener listener) {
        super(context, scene, new RewardVideoListenerWrapper(listener));
        // Cast back from the base field so events go to the same object that holds the rule data.
        this.listenerWrapper = (RewardVideoListenerWrapper) this.listener;
    }

    @Override
    protected void requestAdImpl(AdSourceConfig config) {
        if (AdConfig2.debug) {
            Logger.logDebug("[RewardVideoAdStateListenerWrapper|requestAdImpl]request:" + requestCount + ", scene:" + scene
                    + ",config:" + config);
        }
        AdLoader adImpl = AdImplManager.getInstance().getImpl(config.getAdProvider());
        // The context is an Activity because the constructor accepts nothing else.
        adImpl.loadRewardVideoAd((Activity) context, config, new RewardVideoListener() {
            @Override
            public void onAdError(AdPlacement placement, int errorCode, String message) {
                if (AdConfig2.debug) {
                    Logger.logDebug("[RewardVideoAdStateListenerWrapper|requestAdImpl]view error, code:" + errorCode + ",msg:" + message
                            + "request:" + requestCount + ", scene:" + scene);
                }
                // With maxRequestCount 2, the first error (count 1) posts a retry and the second
                // (count 2) goes to the caller through the wrapper.
                if (isRetryLimitReached()) {
                    if (AdConfig2.debug) {
                        Logger.logDebug("[RewardVideoAdStateListenerWrapper|requestAdImpl]error, reach max retry count!");
                    }
                    if (listenerWrapper != null) {
                        listenerWrapper.onAdError(placement, errorCode, message);
                    }
                } else {
                    if (AdConfig2.debug) {
                        Logger.logDebug("[RewardVideoAdStateListenerWrapper|requestAdImpl]error, retry...");
                    }
                    // Posted rather than called directly, so the next provider request starts
                    // after this callback has returned.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            retryRequest();
                        }
                    });
                }
            }

            @Override
            public void onAdLoaded(AdPlacement placement) {
                // Credits the group or the retried rule before the caller sees the load.
                release();
                if (listenerWrapper != null) {
                    listenerWrapper.onAdLoaded(placement);
                }
            }

            @Override
            public void onAdShow(AdPlacement placement) {
                if (listenerWrapper != null) {
                    listenerWrapper.onAdShow(placement);
                }
            }

            @Override
            public void onVideoComplete(AdPlacement placement) {
                if (listenerWrapper != null) {
                    listenerWrapper.onVideoComplete(placement);
                }
            }

            @Override
            public void onAdSkip(AdPlacement placement) {
                if (listenerWrapper != null) {
                    listenerWrapper.onAdSkip(placement);
                }
            }

            @Override
            public void onAdClick(AdPlacement placement) {
                if (listenerWrapper != null) {
                    listenerWrapper.onAdClick(placement);
                }
            }

            @Override
            public void onAdClose(AdPlacement placement) {
                // Goes through the wrapper, whose onAdClose calls cancelRule() before forwarding
                // to the caller.
                if (listenerWrapper != null) {
                    listenerWrapper.onAdClose(placement);
                }
            }

            @Override
            public void onRewardVerify(AdPlacement placement, boolean verified) {
                if (listenerWrapper != null) {
                    listenerWrapper.onRewardVerify(placement, verified);
                }
            }
        });
    }

    @Override
    protected void onRequestError(int errorCode, String message) {
        // Missing-config path: no provider ran, so the placement is null.
        if (listenerWrapper != null) {
            listenerWrapper.onAdError(null, errorCode, message);
        }
    }
}
