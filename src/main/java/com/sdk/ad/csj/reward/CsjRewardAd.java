/*
 * Wraps a loaded reward video so a caller can attach listeners and then show it through the
 * ActivityAdHelper calls. setRewardListener and setCallback register playback and download
 * listeners on the ad, and init shows it in the given activity, so listeners set before init
 * receive events from the start. init and both setters do nothing when the ad is null.
 */
package com.sdk.ad.csj.reward;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.sdk.ad.base.api.ActivityAdHelper;
import com.sdk.ad.base.listener.LifecycleCallback;
import com.sdk.ad.base.listener.RewardVideoListener;
import com.sdk.ad.csj.config.CSJAdSourceConfig;
import com.sdk.ad.csj.listener.CsjAppDownloadListener;
import com.sdk.ad.csj.listener.CsjRewardInteractionListener;

public class CsjRewardAd implements ActivityAdHelper {

    private TTRewardVideoAd ad;

    private CSJAdSourceConfig config;

    public CsjRewardAd(TTRewardVideoAd ad, CSJAdSourceConfig config) {
        this.ad = ad;
        this.config = config;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void init(Activity activity, Bundle bundle) {
        if (ad != null) {
            ad.showRewardVideoAd(activity);
        }
    }

    @Override
    public void setRewardListener(RewardVideoListener listener) {
        if (ad != null) {
            CsjRewardInteractionListener interactionListener = new CsjRewardInteractionListener(listener, config);
            ad.setRewardAdInteractionListener(interactionListener);
        }
    }

    @Override
    public boolean isPlaying() {
        return true;
    }

    @Override
    public void setCallback(LifecycleCallback callback) {
        // Each call installs a new download listener, whose start tracking begins from idle again.
        if (ad != null) {
            ad.setDownloadListener(new CsjAppDownloadListener(callback));
        }
    }
}
