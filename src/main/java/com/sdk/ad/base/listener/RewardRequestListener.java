/*
 * Receives from requestRewardVideoAd an ActivityAdHelper for showing the video, or an error code
 * and message.
 */
package com.sdk.ad.base.listener;

import com.sdk.ad.base.api.ActivityAdHelper;
import com.sdk.ad.base.api.AdPlacement;

/**
 * 类描述：激励视频广告请求监听
 * <p>
 */

public interface RewardRequestListener {

    void onRequestSuccess(AdPlacement placement, ActivityAdHelper adHelper);

    /**
     * 广告加载失败
     */
    void onError(AdPlacement adPlacement, int errCode, String errMsg);

}
