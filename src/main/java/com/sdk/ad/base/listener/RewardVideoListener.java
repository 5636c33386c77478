package com.sdk.ad.base.listener;

import com.sdk.ad.base.api.AdPlacement;

/**
 * 类描述：激励视频广告监听
 * <p>
 */

public interface RewardVideoListener {

    /**
     * 广告展示
     */
    void onAdShow(AdPlacement adPlacement);

    /**
     * 广告加载成功
     */
    void onAdLoaded(AdPlacement adPlacement);

    /**
     * 激励校验成功
     */
    void onRewardVerify(AdPlacement adPlacement, boolean verify);

    /**
     * 视频播放完毕
     */
    void onVideoComplete(AdPlacement adPlacement);

    /**
     * 广告跳过
     */
    void onAdSkip(AdPlacement adPlacement);

    /**
     * 广告点击
     */
    void onAdClick(AdPlacement adPlacement);

    /**
     * 广告关闭
     */
    void onAdClose(AdPlacement adPlacement);

    /**
     * 广告错误
     */
    void onAdError(AdPlacement adPlacement, int errCode, String errMsg);
}
