package com.ll.melbelix.pangolin;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.ll.melbelix.pangolin.config.DrainageConfig;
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
     * Requests the reward video of a position (show: play it once loaded). No reward video slot id
     * is held in this copy (the ad rule config carries none), so every request ends as a no-fill:
     * nothing is played and no RewardVideoEvent is posted.
     */
    public void preload(Activity activity, int pos, boolean show) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
        LogUtils.error(TAG, "No reward video slot for position " + pos + ", nothing to load");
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
