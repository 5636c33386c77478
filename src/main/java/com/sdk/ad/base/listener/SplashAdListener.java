package com.sdk.ad.base.listener;

import android.view.View;

import com.sdk.ad.base.api.AdPlacement;

/**
 * 类描述：开屏广告监听
 * <p>
 */

public interface SplashAdListener {

    /**
     * 广告拉取成功
     */
    void onAdLoaded(AdPlacement placement);

    /**
     * 广告位渲染成功
     */
    void onAdRendered(AdPlacement placement, View adView);

    /**
     * 广告位错误
     */
    void onError(AdPlacement placement, int errCode, String errMsg);

    /**
     * 广告关闭
     */
    void onAdClosed(AdPlacement placement);

    /**
     * 广告点击
     */
    void onAdClicked(AdPlacement placement, View view);

    /**
     * 广告展示
     */
    void onAdShow(AdPlacement placement);

    /**
     * 广告跳过
     */
    void onAdSkip(AdPlacement placement);
}
