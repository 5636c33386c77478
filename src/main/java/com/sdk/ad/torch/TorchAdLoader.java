/*
 * Loads semi-native ads from the Torch SDK and hands them to the host's AdLoadCallback. init must
 * run first: it initialises the SDK, stores the app key in TorchSettings and routes the SDK's
 * file-to-Uri requests to the given converter. loadAd builds an ad space from the config and
 * creates a semi-native loader bound to an activity. A private TorchLoadListener then turns the
 * results into TorchDataBinder handlers or errors.
 */
package com.sdk.ad.torch;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import com.ak.torch.base.listener.FileProviderAdapter;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.loader.semi.TorchSemiNativeAdLoader;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;
import com.sdk.ad.base.api.AdLoader;
import com.sdk.ad.base.api.AdPlacement;
import com.sdk.ad.base.api.FileUriConverter;
import com.sdk.ad.base.config.AdSourceConfig;
import com.sdk.ad.base.config.AppConfig;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.listener.AdLoadCallback;
import com.sdk.ad.base.listener.AdLoadListener;
import com.sdk.ad.base.listener.RewardRequestListener;
import com.sdk.ad.base.listener.RewardVideoListener;
import com.sdk.ad.base.listener.SplashAdListener;
import com.sdk.ad.base.util.ActivityFinder;
import com.sdk.ad.torch.binder.TorchDataBinder;

import java.io.File;
import java.util.List;

public class TorchAdLoader implements AdLoader {
    /**
     * Holds the loader from the latest loadAd call. A new call replaces it without destroying the
     * previous one, and destroy releases only the current one.
     */
    private TorchSemiNativeAdLoader loader;

    @Override
    public void init(Context context, AppConfig config, final FileUriConverter converter) {
        TorchAd.initSdk(context, config.getAppKey(), config.isDebug(), config.isTestMode());
        TorchSettings.appKey = config.getAppKey();
        TorchAd.setLockScreenDisplay(true);
        TorchAd.setFileProviderAdapter(new FileProviderAdapter() {
            @Override
            public Uri getUriForFile(File file) {
                // Without a converter the adapter returns null for every file.
                if (converter != null) {
                    return converter.toUri(file);
                }
                return null;
            }
        });
    }

    @Override
    public void loadAd(Context context, AdSourceConfig adConfig, AdLoadCallback callback) {
        TorchAdSpace adSpace = new TorchAdSpace(adConfig.getCodeId());
        adSpace.setAdNum(adConfig.getAdCount());
        Activity activity;
        // Uses the context itself when it is an Activity; otherwise it falls back to the activity
        // ActivityFinder reports as current.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = ActivityFinder.getCurrentActivity();
        }
        loader = TorchAd.getSemiNativeAdLoader(activity, new TorchLoadListener(callback, adConfig), adSpace);
        // Videos auto-play with sound off; the option is set before loadAds starts the request.
        loader.setVideoOption(new TorchVideoOption.Builder().setAutoPlay(true).setSound(false).build());
        loader.loadAds();
    }

    @Override
    public void loadAd(Context context, AdSourceConfig adConfig, AdLoadListener listener, AdInteractionListener interactionListener) {

    }

    @Override
    public void loadSplashAd(Context context, AdSourceConfig adConfig, ViewGroup container, SplashAdListener listener) {

    }

    @Override
    public void loadRewardVideoAd(Activity activity, AdSourceConfig adConfig, RewardVideoListener listener) {

    }

    @Override
    public void requestRewardVideoAd(Activity activity, AdSourceConfig adConfig, RewardRequestListener listener) {

    }

    @Override
    public void destroy() {
        if (loader != null) {
            // Clearing the field makes a second destroy call do nothing.
            loader.destroy();
            loader = null;
        }
    }

    @Override
    public int getAdRenderType(AdSourceConfig adConfig) {
        // Returns render type 1 for every config.
        return 1;
    }

    /**
     * Per-request listener that reports itself to the callback as the placement: id "torch", with
     * the slot id taken from its config's code id.
     */
    private class TorchLoadListener implements TorchAdLoaderListener, AdPlacement {
        private AdLoadCallback callback;
        private AdSourceConfig adConfig;

        public TorchLoadListener(AdLoadCallback callback, AdSourceConfig adConfig) {
            this.callback = callback;
            this.adConfig = adConfig;
        }

        public void dispatchAds(List<TorchSemiNativeAd> list) {
            if (callback != null) {
                // Null or empty results become error -2 "no data". Nothing happens without a
                // callback.
                if (null == list || 0 >= list.size()) {
                    callback.onLoadError(this, -2, "no data");
                } else {
                    callback.onLoadSuccess(this, TorchDataBinder.createBinders(list, adConfig));
                }
            }
        }

        @Override
        public void onAdLoadSuccess(Object object) {
            // The result arrives as a plain Object and is cast, unchecked, to a list of
            // semi-native ads.
            dispatchAds((List<TorchSemiNativeAd>) object);
        }

        @Override
        public void onAdLoadFailed(int errorCode, String errorMsg) {
            if (callback != null) {
                callback.onLoadError(this, errorCode, errorMsg);
            }
        }

        @Override
        public String getSlotId() {
            return adConfig == null ? null : adConfig.getCodeId();
        }

        @Override
        public String getPlacementId() {
            return "torch";
        }
    }
}
