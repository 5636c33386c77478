/*
 * Keeps the reader's screen brightness in step with the system brightness settings while the
 * hosting activity is started. Through addLifecycleObserver it joins the lifecycle of an
 * AppCompatActivity. On ON_START it registers one ContentObserver for three system brightness
 * URIs, and on ON_STOP it unregisters it. Changes are handled only when the reader config is set
 * to auto brightness, and they are handed to the activity's UI thread. The activity is held
 * through a WeakReference, and every step returns early once it is gone.
 */
package com.ll.melbelix.reader.layer.imp;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.utils.BrightnessUtils;
import com.ll.melbelix.utils.LogUtils;

import java.lang.ref.WeakReference;

class ReaderPopupSettingsPresenter implements LifecycleObserver {
    private static final String TAG = "ReaderPopupSettingsPresenter";
    /**
     * The observer is registered for these three URIs. Its handler compares the incoming uri
     * against them to pick a branch.
     */
    private final Uri brightnessModeUri = Settings.System.getUriFor("screen_brightness_mode");
    private final Uri brightnessUri = Settings.System.getUriFor("screen_brightness");
    private final Uri autoBrightnessUri = Settings.System.getUriFor("screen_auto_brightness_adj");
    private ReaderPopupSettingsLayer layer;
    private WeakReference<Activity> activityRef;
    private BrightnessObserver brightnessObserver;

    ReaderPopupSettingsPresenter(ReaderPopupSettingsLayer layer, Activity activity) {
        this.layer = layer;
        activityRef = new WeakReference<Activity>(activity);
        brightnessObserver = new BrightnessObserver();
    }

    /**
     * Only an AppCompatActivity exposes a Lifecycle here. With any other activity no lifecycle
     * events arrive, so the brightness observer is never registered.
     */
    void addLifecycleObserver() {
        if (activityRef.get() instanceof AppCompatActivity) {
            ((AppCompatActivity) activityRef.get()).getLifecycle().addObserver(this);
        }
    }

    void removeLifecycleObserver() {
        if (activityRef.get() instanceof AppCompatActivity) {
            ((AppCompatActivity) activityRef.get()).getLifecycle().removeObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onActivityStart() {
        registerBrightnessObserver();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onActivityStop() {
        unregisterBrightnessObserver();
    }

    private void registerBrightnessObserver() {
        if (activityRef.get() == null) {
            return;
        }
        try {
            ContentResolver resolver = activityRef.get().getContentResolver();
            // Unregistering first removes every earlier registration of this observer, so a
            // repeated ON_START does not leave duplicate callbacks for the same URIs.
            resolver.unregisterContentObserver(brightnessObserver);
            resolver.registerContentObserver(brightnessModeUri, false, brightnessObserver);
            resolver.registerContentObserver(brightnessUri, false, brightnessObserver);
            resolver.registerContentObserver(autoBrightnessUri, false, brightnessObserver);
        } catch (Throwable e) {
            LogUtils.error(TAG, "register mBrightObserver error! " + e);
        }

    }

    private void unregisterBrightnessObserver() {
        if (activityRef.get() == null) {
            return;
        }
        try {
            activityRef.get().getContentResolver().unregisterContentObserver(brightnessObserver);
        } catch (Throwable e) {
            LogUtils.error(TAG, "unregister BrightnessObserver error! " + e);
        }
    }

    private class BrightnessObserver extends ContentObserver {
        public BrightnessObserver() {
            // Passing a null Handler makes the platform deliver onChange off the main thread. That
            // is why the handler below switches to the UI thread.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            // The one-argument callback forwards with a null uri. A null uri matches none of the
            // three URIs, so it ends in the final log-only branch.
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, final Uri uri) {
            super.onChange(selfChange);
            // Self-made changes, and any change while the reader config is not in auto-brightness
            // mode, are ignored.
            if (selfChange || !ReaderConfig.getInstance().isBrightnessAuto()) {
                return;
            }
            if (activityRef.get() == null) {
                return;
            }
            // The reference is read once into a local so that the same activity is checked and
            // used, even if the weak reference is cleared meanwhile.
            Activity currentActivity = activityRef.get();
            if (currentActivity != null && !currentActivity.isFinishing()) {
                currentActivity.runOnUiThread(() -> handleBrightnessChange(uri, currentActivity));
            }
        }

        private void handleBrightnessChange(Uri uri, Activity currentActivity) {
            // A change of brightness mode is only logged. The branches below then act on later
            // value changes according to the new mode.
            if (brightnessModeUri.equals(uri)) {
                LogUtils.debug(TAG, "亮度模式改变");
            } else if (brightnessUri.equals(uri) && !BrightnessUtils.isAutoBrightness(currentActivity)) {
                LogUtils.debug(TAG, "亮度模式为手动模式 值改变");
                BrightnessUtils.setBrightness(currentActivity, BrightnessUtils.getScreenBrightness(currentActivity));
            } else if (autoBrightnessUri.equals(uri) && BrightnessUtils.isAutoBrightness(currentActivity)) {
                LogUtils.debug(TAG, "亮度模式为自动模式 值改变");
                BrightnessUtils.followSystemBrightness(currentActivity);
            } else {
                LogUtils.debug(TAG, "亮度调整 其他");
            }
        }
    }

}
