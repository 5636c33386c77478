/*
 * Holds this ad source's load options, read once from a Bundle in the constructor and exposed
 * through getters. The superclass receives "csj", the code id and the raw config string. It also
 * supplies the logo drawable and a 20dp square logo size.
 */
package com.sdk.ad.csj.config;

import android.os.Bundle;

import com.sdk.ad.base.config.AdSourceConfig;
import com.sdk.ad.base.util.DisplayUtils;

public class CSJAdSourceConfig extends AdSourceConfig {

    private boolean mSupportDeepLink = true;
    private boolean mSetAdSize = false;
    //开屏广告加载超时时间
    private int mSplashTimeout = 5000;

    //激励视频的奖励名称
    private String mRewardName = null;
    //激励视频的奖励数量
    private int mRewardAmount = 1;
    //用户的id
    private String mRewardUserId = null;

    //额外的参数
    private String mMediaExtra = null;

    // 1 为竖屏，2 为横屏
    private int mOrientation = 1;

    public CSJAdSourceConfig(String codeId, String advanceConfigString, Bundle advanceConfig) {
        super("csj", codeId, advanceConfigString);

        // With a null Bundle, the local fields keep their declared defaults, and the inherited
        // size, count and type fields keep whatever AdSourceConfig set.
        if (advanceConfig != null) {
            mAdPosType = advanceConfig.getInt("ad_pos_type", 0);
            mSupportDeepLink = advanceConfig.getBoolean("support_deeplink", true);
            mAdWidth = advanceConfig.getInt("ad_width", 0);
            mAdHeight = advanceConfig.getInt("ad_height", 0);
            // needSetAdSize is true only when both sides are positive. For example, width 300 with
            // height 0 gives false.
            if ((mAdWidth > 0) && (mAdHeight > 0)) {
                mSetAdSize = true;
            } else {
                mSetAdSize = false;
            }
            mSplashTimeout = advanceConfig.getInt("splash_timeout", 5000);

            mAdCount = advanceConfig.getInt("ad_count", 1);
            // Absent string keys stay null, so callers of these getters must handle null.
            mRewardName = advanceConfig.getString("reward_name", null);
            mRewardAmount = advanceConfig.getInt("reward_amount", 1);
            mRewardUserId = advanceConfig.getString("reward_user_id", null);
            mMediaExtra = advanceConfig.getString("media_extra", null);
            // Any value other than 2 is normalized to 1, so 0 or 3 both become 1 and
            // getOrientation only ever returns 1 or 2.
            final int orientation = advanceConfig.getInt("orientation", 1);
            if (orientation == 2) {
                mOrientation = 2;
            } else {
                mOrientation = 1;
            }
            mCardType = advanceConfig.getInt("card_type", 1);
        }
    }

    public boolean isSupportDeepLink() {
        return mSupportDeepLink;
    }

    public boolean needSetAdSize() {
        return mSetAdSize;
    }

    public int getSplashTimeout() {
        return mSplashTimeout;
    }

    public String getRewardName() {
        return mRewardName;
    }

    public int getRewardAmount() {
        return mRewardAmount;
    }

    public String getRewardUserId() {
        return mRewardUserId;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public String getMediaExtra() {
        return mMediaExtra;
    }

    @Override
    public int getAdLogoResId() {
        return com.qihoo.ftreade.R.drawable.tt_ad_logo_small;
    }

    @Override
    public int[] getAdLogoSize() {
        // Converted on each call, so the pixel size follows the current display density.
        int logo_width = DisplayUtils.dpToPx(20.0F);
        int logo_height = DisplayUtils.dpToPx(20.0F);
        return new int[]{logo_width, logo_height};
    }

}
