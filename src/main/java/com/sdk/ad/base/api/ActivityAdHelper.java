/*
 * Drives a reward video ad inside an Activity: init it with the Activity and a Bundle, attach the
 * lifecycle and reward listeners, then query isReady and isPlaying.
 */
package com.sdk.ad.base.api;

import android.app.Activity;
import android.os.Bundle;

import com.sdk.ad.base.listener.LifecycleCallback;
import com.sdk.ad.base.listener.RewardVideoListener;

public interface ActivityAdHelper {
    void init(Activity activity, Bundle bundle);

    void setCallback(LifecycleCallback callback);

    void setRewardListener(RewardVideoListener rewardListener);

    boolean isReady();

    boolean isPlaying();
}
