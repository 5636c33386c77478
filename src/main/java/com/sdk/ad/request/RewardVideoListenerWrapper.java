/*
 * Forwards reward video events to a replaceable delegate and ignores them while the delegate is
 * null. Because it extends RequestRuleHolder it can carry the rule group or rule of the request
 * that produced the ad. Closing the ad is the one event that reports to them, through
 * cancelRule(), before forwarding.
 */
package com.sdk.ad.request;

import com.sdk.ad.base.api.AdPlacement;
import com.sdk.ad.base.listener.RewardVideoListener;

public class RewardVideoListenerWrapper extends RequestRuleHolder implements RewardVideoListener {
    private RewardVideoListener delegate;

    public RewardVideoListenerWrapper(RewardVideoListener listener) {
        this.delegate = listener;
    }

    /**
     * Can be swapped at any time; later events go to the new delegate.
     */
    public void setDelegate(RewardVideoListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAdError(AdPlacement placement, int errorCode, String message) {
        if (this.delegate != null) {
            this.delegate.onAdError(placement, errorCode, message);
        }
    }

    @Override
    public void onAdLoaded(AdPlacement placement) {
        if (this.delegate != null) {
            this.delegate.onAdLoaded(placement);
        }
    }

    @Override
    public void onAdShow(AdPlacement placement) {
        if (this.delegate != null) {
            this.delegate.onAdShow(placement);
        }
    }

    @Override
    public void onVideoComplete(AdPlacement placement) {
        if (this.delegate != null) {
            this.delegate.onVideoComplete(placement);
        }
    }

    @Override
    public void onAdSkip(AdPlacement placement) {
        if (this.delegate != null) {
            this.delegate.onAdSkip(placement);
        }
    }

    @Override
    public void onAdClick(AdPlacement placement) {
        if (this.delegate != null) {
            this.delegate.onAdClick(placement);
        }
    }

    @Override
    public void onAdClose(AdPlacement placement) {
        // Reports to the group if set, else to the rule, and does so even when no delegate is
        // attached.
        cancelRule();
        if (this.delegate != null) {
            this.delegate.onAdClose(placement);
        }
    }

    @Override
    public void onRewardVerify(AdPlacement placement, boolean success) {
        if (this.delegate != null) {
            this.delegate.onRewardVerify(placement, success);
        }
    }
}
