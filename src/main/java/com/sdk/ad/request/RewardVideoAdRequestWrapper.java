/*
 * Requests a reward video for a scene through the provider named in the config, retrying through
 * the base class on failure. The base class gets no rule listener, so rule data is never pushed
 * here; the success path credits the rule through release() and hands the caller a
 * RewardVideoResultWrapper. That wrapper installs its own RewardVideoListenerWrapper on the
 * provider's helper when it is built, and a listener the caller sets later becomes that wrapper's
 * delegate.
 */
package com.sdk.ad.request;

import android.app.Activity;
import android.os.Bundle;

import com.sdk.ad.AdImplManager;
import com.sdk.ad.base.AdConfig2;
import com.sdk.ad.base.api.ActivityAdHelper;
import com.sdk.ad.base.api.AdLoader;
import com.sdk.ad.base.api.AdPlacement;
import com.sdk.ad.base.config.AdSourceConfig;
import com.sdk.ad.base.listener.RewardRequestListener;
import com.sdk.ad.base.listener.RewardVideoListener;
import com.sdk.ad.base.util.Logger;

public class RewardVideoAdRequestWrapper extends AdRequestWrapper {
    private RewardRequestListener rewardListener;

    public RewardVideoAdRequestWrapper(Activity context, String scene, RewardRequestListener rewardListener) {
        super(context, scene, null);
        this.rewardListener = rewardListener;
    }

    @Override
    protected void requestAdImpl(AdSourceConfig config) {
        if (AdConfig2.debug) {
            Logger.logDebug("[RewardVideoAdRequestDataWrapper|requestAdImpl]request:" + requestCount + ", scene:" + scene
                    + ",config:" + config);
        }
        AdLoader adImpl = AdImplManager.getInstance().getImpl(config.getAdProvider());
        // The cast holds because the constructor accepts only an Activity.
        adImpl.requestRewardVideoAd((Activity) context, config, new RewardRequestListener() {
            @Override
            public void onError(AdPlacement placement, int errorCode, String message) {
                if (AdConfig2.debug) {
                    Logger.logDebug("[RewardVideoAdRequestDataWrapper|requestAdImpl]view error, code:" + errorCode + ",msg:" + message
                            + "request:" + requestCount + ", scene:" + scene);
                }
                // Only the final failure reaches the caller; earlier ones are swallowed and
                // replaced by a retry.
                if (isRetryLimitReached()) {
                    if (AdConfig2.debug) {
                        Logger.logDebug("[RewardVideoAdRequestDataWrapper|requestAdImpl]error, reach max retry count!");
                    }
                    if (rewardListener != null) {
                        rewardListener.onError(placement, errorCode, message);
                    }
                } else {
                    if (AdConfig2.debug) {
                        Logger.logDebug("[RewardVideoAdRequestDataWrapper|requestAdImpl]error, retry...");
                    }
                    // Posting defers the retry to the handler's thread instead of starting a new
                    // provider request inside this callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            retryRequest();
                        }
                    });
                }
            }

            @Override
            public void onRequestSuccess(AdPlacement placement, ActivityAdHelper adHelper) {
                // Credits the group after a first-attempt success, or the retried rule otherwise,
                // before the caller is told.
                release();
                if (rewardListener != null) {
                    RewardVideoResultWrapper videoResult = new RewardVideoResultWrapper(adHelper);
                    rewardListener.onRequestSuccess(placement, videoResult);
                }
            }
        });
    }

    @Override
    protected void onRequestError(int errorCode, String message) {
        if (rewardListener != null) {
            // Placement is null because no provider was reached; this is the missing-config path
            // with code -2.
            rewardListener.onError(null, errorCode, message);
        }
    }

    private class RewardVideoResultWrapper implements ActivityAdHelper {
        private ActivityAdHelper delegate;
        private RewardVideoListenerWrapper listenerWrapper;


        public RewardVideoResultWrapper(ActivityAdHelper delegate) {
            this.delegate = delegate;
            // Starts with no delegate so the provider's helper has a listener at once; events that
            // arrive before the caller calls setRewardListener are dropped.
            listenerWrapper = new RewardVideoListenerWrapper(null);
            delegate.setRewardListener(listenerWrapper);
        }

        @Override
        public void init(Activity context, Bundle data) {
            if (delegate != null) {
                delegate.init(context, data);
            }
        }

        @Override
        public boolean isReady() {
            if (delegate != null) {
                return delegate.isReady();
            }
            return false;
        }

        @Override
        public void setRewardListener(RewardVideoListener listener) {
            // Replaces only the wrapper's delegate; the provider's helper keeps pointing at
            // listenerWrapper.
            if (listenerWrapper != null) {
                listenerWrapper.setDelegate(listener);
            }
        }

        @Override
        public boolean isPlaying() {
            if (delegate != null) {
                return delegate.isPlaying();
            }
            return false;
        }

        @Override
        public void setCallback(com.sdk.ad.base.listener.LifecycleCallback onPageStateListener) {
            if (delegate != null) {
                delegate.setCallback(onPageStateListener);
            }
        }
    }
}
