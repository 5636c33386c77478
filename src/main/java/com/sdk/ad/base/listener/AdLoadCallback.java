/*
 * Receives the result of the loadAd overload that takes an AdLoadCallback: handlers to render, or
 * an error.
 */
package com.sdk.ad.base.listener;

import com.sdk.ad.base.api.AdPlacement;
import com.sdk.ad.base.api.NativeAdHandler;

import java.util.List;

/**
 * 类描述：广告加载监听
 * <p>
 */

public interface AdLoadCallback {

    void onLoadSuccess(AdPlacement placement, List<NativeAdHandler> ads);

    void onLoadError(AdPlacement placement, int errLevel, String message);

}
