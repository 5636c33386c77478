/*
 * Receives ready-made ad views from the view-returning loadAd, or an error code and message.
 */
package com.sdk.ad.base.listener;

import android.view.View;

import com.sdk.ad.base.api.AdPlacement;

import java.util.List;

/**
 * 类描述：广告加载监听
 * <p>
 */

public interface AdLoadListener {

    void onLoadedView(AdPlacement placement, List<View> views);

    void onError(AdPlacement placement, int errorCode, String message);
}
