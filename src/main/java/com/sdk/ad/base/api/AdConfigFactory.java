/*
 * Builds an AdSourceConfig for a provider and scene id from a Bundle of extras. The keys constants
 * name the entries that Bundle can carry: card type, position type, count, size, splash timeout,
 * deeplink support, reward data, media extra and orientation.
 */
package com.sdk.ad.base.api;

import android.os.Bundle;

import com.sdk.ad.base.config.AdSourceConfig;

public interface AdConfigFactory {

    String KEY_CARD_TYPE = "card_type";
    String KEY_AD_POS_TYPE = "ad_pos_type";
    String KEY_AD_COUNT = "ad_count";
    String KEY_AD_WIDTH = "ad_width";
    String KEY_AD_HEIGHT = "ad_height";
    String KEY_SPLASH_TIMEOUT = "splash_timeout";
    String KEY_SUPPORT_DEEPLINK = "support_deeplink";
    String KEY_REWARD_NAME = "reward_name";
    String KEY_REWARD_AMOUNT = "reward_amount";
    String KEY_REWARD_USER_ID = "reward_user_id";
    String KEY_MEDIA_EXTRA = "media_extra";
    String KEY_ORIENTATION = "orientation";
    int VIEW_TYPE_SINGLE = 1;
    int VIEW_TYPE_MULTI = 2;

    AdSourceConfig createAdConfig(String adProvider, String sceneId, Bundle extras);

}
