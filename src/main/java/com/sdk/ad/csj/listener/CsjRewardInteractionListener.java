/*
 * Forwards reward video playback events to a RewardVideoListener, passing itself as the placement
 * so the receiver can read the slot id from the config. Every event is dropped when the listener
 * is null.
 */
package com.sdk.ad.csj.listener;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.sdk.ad.base.listener.RewardVideoListener;
import com.sdk.ad.csj.config.CSJAdSourceConfig;

//激励视频监听
public class CsjRewardInteractionListener extends CsjPlacement implements TTRewardVideoAd.RewardAdInteractionListener {

    private RewardVideoListener listener;

    public CsjRewardInteractionListener(RewardVideoListener listener, CSJAdSourceConfig config) {
        super(config);
        this.listener = listener;
    }

    @Override
    public void onAdShow() {
        if (listener != null) {
            listener.onAdShow(this);
        }
    }

    @Override
    public void onAdVideoBarClick() {
        // A tap on the video's bar is reported as an ordinary ad click.
        if (listener != null) {
            listener.onAdClick(this);
        }
    }

    @Override
    public void onAdClose() {
        if (listener != null) {
            listener.onAdClose(this);
        }
    }
    /**
     * 视频播放完毕
     */
    @Override
    public void onVideoComplete() {
        if (listener != null) {
            listener.onVideoComplete(this);
        }
    }

    @Override
    public void onVideoError() {
        if (listener != null) {
            // The library gives no detail here, so errors are reported as code -4 with a fixed
            // message.
            listener.onAdError(this, -4, "Reward Video Error");
        }
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        // Only the verification flag is passed on; rewardAmount and rewardName are not forwarded.
        if (listener != null) {
            listener.onRewardVerify(this, rewardVerify);
        }
    }

    @Override
    public void onSkippedVideo() {
        if (listener != null) {
            listener.onAdSkip(this);
        }
    }
}
