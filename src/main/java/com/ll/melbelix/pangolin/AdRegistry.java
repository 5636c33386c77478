package com.ll.melbelix.pangolin;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.pangolin.config.DrainageConfig;
import com.ll.melbelix.pangolin.csj.AdInitializer;
import com.ll.melbelix.pangolin.csj.RewardVideoEvent;
import com.ll.melbelix.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Registry of the reader's reward videos (position 1 coins, 2 link reward, 3 ad-free time,
 * 4 double ad-free time) and of the drainage entries of the ad rule config. getAdHolder() holds
 * the subscriptions of running reward requests, for the main screen to dispose.
 */
public class AdRegistry {
    private static final String TAG = "AdRegistry";

    private static final AdRegistry instance = new AdRegistry();

    private final CompositeDisposable adHolder = new CompositeDisposable();
    private List<DrainageConfig> drainageConfigs = new ArrayList<>();
    @Nullable
    private WeakReference<Activity> activityRef;

    private AdRegistry() {
    }

    public static AdRegistry getInstance() {
        return instance;
    }

    /**
     * Requests the CSJ reward video of a position (show: play it once loaded). When played, a
     * RewardVideoEvent of that position is posted on RxBus with status 2 (played) and, once the
     * network verifies the reward, status 3. A load error (no fill) posts nothing.
     */
    public void preload(Activity activity, int pos, boolean show) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
        Activity target = activityRef != null ? activityRef.get() : null;
        if (target == null) {
            return;
        }
        AdInitializer.init(target);
        AdSlot slot = new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL)
                .setMediaExtra(String.valueOf(pos))
                .build();
        AdInitializer.getAdManager().createAdNative(target).loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.error(TAG, "Reward video of position " + pos + " failed: " + code + " " + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ad.setRewardAdInteractionListener(new RewardListener(pos));
                Activity current = activityRef != null ? activityRef.get() : null;
                if (show && current != null) {
                    ad.showRewardVideoAd(current);
                }
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    private static class RewardListener implements TTRewardVideoAd.RewardAdInteractionListener {
        private final int pos;

        RewardListener(int pos) {
            this.pos = pos;
        }

        private void post(int status) {
            RewardVideoEvent event = new RewardVideoEvent();
            event.setRewardType(pos);
            event.setStatus(status);
            RxBus.getInstance().post(event);
        }

        @Override
        public void onVideoComplete() {
            post(2);
        }

        @Override
        public void onRewardVerify(boolean verify, int amount, String name) {
            if (verify) {
                post(3);
            }
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdVideoBarClick() {
        }

        @Override
        public void onAdClose() {
        }

        @Override
        public void onVideoError() {
        }

        @Override
        public void onSkippedVideo() {
        }
    }

    public Disposable getAdHolder() {
        return adHolder;
    }

    public void onActivityAttached(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setDrainageConfigs(List<DrainageConfig> configs) {
        drainageConfigs = new ArrayList<>(configs);
    }
}
