/*
 * Handles the result of a reward video request by wrapping the loaded ad in a CsjRewardAd and
 * handing it to a RewardRequestListener, leaving when and where to show it to the caller.
 * Failures, whether from the library or from the checks here, reach the same listener's onError
 * with this object as placement.
 */
package com.sdk.ad.csj.listener;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.sdk.ad.base.listener.RewardRequestListener;
import com.sdk.ad.csj.config.CSJAdSourceConfig;
import com.sdk.ad.csj.reward.CsjRewardAd;

public class CsjRewardRequestListener extends CsjPlacement implements TTAdNative.RewardVideoAdListener{

    private RewardRequestListener listener;

    private Activity activity;

    public CsjRewardRequestListener(Activity activity, CSJAdSourceConfig config, RewardRequestListener listener) {
        super(config);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onError(int code, String s) {
        if (listener != null) {
            listener.onError(this, code, s);
        }
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        if (ttRewardVideoAd == null) {
            if (listener != null) {
                listener.onError(this, -2, "no data");
            }
            return;
        }
        // Checked after the null-ad case, so a missing ad is reported as -2 even when the activity
        // is also missing.
        if (activity == null) {
            if (listener != null) {
                listener.onError(this, -5, "no activity");
            }
            return;
        }
        if (listener != null) {
            // With no listener, the loaded ad is not wrapped or passed anywhere.
            CsjRewardAd rewardAd = new CsjRewardAd(ttRewardVideoAd, config);
            listener.onRequestSuccess(this, rewardAd);
        }
    }

    @Override
    public void onRewardVideoCached() {

    }
}
