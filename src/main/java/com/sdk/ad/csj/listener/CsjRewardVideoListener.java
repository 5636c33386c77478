/*
 * Loads a reward video and shows it at once in the given activity, reporting load errors and then
 * playback events to one RewardVideoListener. Unlike the request listener, no ad object is
 * returned to the caller.
 */
package com.sdk.ad.csj.listener;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.sdk.ad.base.listener.RewardVideoListener;
import com.sdk.ad.csj.config.CSJAdSourceConfig;

public class CsjRewardVideoListener extends CsjPlacement implements TTAdNative.RewardVideoAdListener{

    private RewardVideoListener listener;

    private Activity activity;

    public CsjRewardVideoListener(Activity activity, CSJAdSourceConfig config, RewardVideoListener listener) {
        super(config);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onError(int code, String s) {
        if (listener != null) {
            listener.onAdError(this, code, s);
        }
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        if (ttRewardVideoAd == null) {
            if (listener != null) {
                listener.onAdError(this, -2, "no data");
            }
            return;
        }
        // Checked after the null-ad case; either failure returns before anything is shown.
        if (activity == null) {
            if (listener != null) {
                listener.onAdError(this, -5, "no activity");
            }
            return;
        }
        // onAdLoaded is reported before the interaction listener is set and playback starts.
        if (listener != null) {
            listener.onAdLoaded(this);
        }
        // The same listener receives playback events; if it is null the ad is still shown, but its
        // events are dropped.
        ttRewardVideoAd.setRewardAdInteractionListener(new CsjRewardInteractionListener(listener, config));
        ttRewardVideoAd.showRewardVideoAd(activity);
    }

    @Override
    public void onRewardVideoCached() {

    }
}
