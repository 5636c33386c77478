/*
 * The common contract for an ad source: init it with an AppConfig and a FileUriConverter, then
 * load native, splash or reward video ads for an AdSourceConfig, with results reported through
 * listener objects, and call destroy to release it.
 */
package com.sdk.ad.base.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.sdk.ad.base.config.AdSourceConfig;
import com.sdk.ad.base.config.AppConfig;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.listener.AdLoadCallback;
import com.sdk.ad.base.listener.AdLoadListener;
import com.sdk.ad.base.listener.RewardRequestListener;
import com.sdk.ad.base.listener.RewardVideoListener;
import com.sdk.ad.base.listener.SplashAdListener;

/**
 * 类描述：广告加载器统一接口
 * <p>
 */

public interface AdLoader {

    void init(Context context, AppConfig config, FileUriConverter converter);

    int getAdRenderType(final AdSourceConfig config);

    /**
     * This overload reports ready views through AdLoadListener and sends clicks and shows to the
     * AdInteractionListener.
     */
    void loadAd(Context context, AdSourceConfig config, AdLoadListener loadCallback, AdInteractionListener renderListener);

    /**
     * This overload returns NativeAdHandler objects for the caller to render.
     */
    void loadAd(Context context, AdSourceConfig config, AdLoadCallback loadListener);

    void loadSplashAd(Context context, AdSourceConfig config, ViewGroup container, SplashAdListener listener);

    void loadRewardVideoAd(Activity activity, AdSourceConfig config, RewardVideoListener listener);

    /**
     * Unlike loadRewardVideoAd, this hands back an ActivityAdHelper through RewardRequestListener
     * instead of reporting playback events directly.
     */
    void requestRewardVideoAd(Activity activity, AdSourceConfig config, RewardRequestListener listener);

    void destroy();

}
