package com.sdk.ad.base.api;

import com.sdk.ad.base.model.AppInfoData;

import java.util.List;

/**
 * What one loaded ad shows, the same for every ad source. getAdStyle picks the template:
 * "0" small image, "1" big image, "2" three images, "3" video.
 */
public interface AdData2 {
    String getTitle();

    String getDescription();

    String getSource();

    String getButtonText();

    /**
     * Name of the source's logo drawable, or null.
     */
    String getLogoName();

    /**
     * Logo width and height in px.
     */
    int[] getLogoSize();

    String getIconUrl();

    String getAppName();

    List<String> getImageUrls();

    int getPicWidth();

    int getPicHeight();

    String getAdStyle();

    AppInfoData getAppInfo();

    boolean isAppAd();

    String getAdType();

    String getPackageName();

    String getDeepLink();

    String getAdId();

    /**
     * A one-line text about the ad (shown where a description view has no text of its own).
     */
    String getAdInfo();
}
