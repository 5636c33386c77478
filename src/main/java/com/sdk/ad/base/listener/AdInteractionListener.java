/*
 * Callbacks for clicks, shows, errors, closes and "not interested" choices on a rendered ad, each
 * naming its AdPlacement.
 */
package com.sdk.ad.base.listener;

import android.view.View;

import com.sdk.ad.base.api.AdPlacement;

/**
 * 类描述：广告交互监听
 * <p>
 */

public interface AdInteractionListener {

    void onADClicked(AdPlacement placement, View view);

    void onAdCreativeClick(AdPlacement placement, View view);

    void onAdShow(AdPlacement placement, View view);

    void onError(AdPlacement placement, int errorCode, String message);

    void onAdClosed(AdPlacement placement, View view);

    void onDislikeItemSelected(AdPlacement placement, int position, String enforce);
}
