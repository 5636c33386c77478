/*
 * Adapts a TTNativeAd to AdData2 by reading the wrapped ad on every call; nothing is cached. Image
 * URLs come from the image list. Style and type derive from how many of those URLs exist. App
 * fields depend on the interaction type, and id and info reuse the title and description.
 */
package com.sdk.ad.csj.data;

import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.sdk.ad.base.api.AdData2;
import com.sdk.ad.base.model.AppInfoData;
import com.sdk.ad.base.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * What a CSJ native ad shows. Style: three or more images "2", otherwise one big image "1".
 * Interaction type 4 is an app download.
 */
public class CSJAdInfo implements AdData2 {
    private static final int INTERACTION_DOWNLOAD = 4;

    private final TTNativeAd nativeAd;

    public CSJAdInfo(TTNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public String getTitle() {
        return nativeAd.getTitle();
    }

    @Override
    public String getDescription() {
        return nativeAd.getDescription();
    }

    @Override
    public String getSource() {
        return nativeAd.getSource();
    }

    @Override
    public String getButtonText() {
        return nativeAd.getButtonText();
    }

    @Override
    public String getLogoName() {
        return "tt_ad_logo_small";
    }

    @Override
    public int[] getLogoSize() {
        // A square 20 dp logo, for example 60x60 px at density 3.
        return new int[]{DisplayUtils.dpToPx(20.0F), DisplayUtils.dpToPx(20.0F)};
    }

    @Override
    public String getIconUrl() {
        // No icon or picture size is taken from the ad; callers get null and 0.
        return null;
    }

    @Override
    public String getAppName() {
        // The ad's source text doubles as the app name, but only for download ads.
        return isAppAd() ? nativeAd.getSource() : null;
    }

    @Override
    public List<String> getImageUrls() {
        // A new list on each call; null images are skipped, and the result is empty rather than
        // null when the ad has no images.
        List<String> urls = new ArrayList<>();
        List<TTImage> images = nativeAd.getImageList();
        if (images != null) {
            for (TTImage image : images) {
                if (image != null) {
                    urls.add(image.getImageUrl());
                }
            }
        }
        return urls;
    }

    @Override
    public int getPicWidth() {
        return 0;
    }

    @Override
    public int getPicHeight() {
        return 0;
    }

    @Override
    public String getAdStyle() {
        // Counts URLs after nulls are dropped: four images with one null give 3, so "2"; two
        // images give "1".
        return getImageUrls().size() >= 3 ? "2" : "1";
    }

    @Override
    public AppInfoData getAppInfo() {
        return isAppAd() ? new AppInfoData(getAppName()) : null;
    }

    @Override
    public boolean isAppAd() {
        return nativeAd.getInteractionType() == INTERACTION_DOWNLOAD;
    }

    @Override
    public String getAdType() {
        // Type and style are the same value.
        return getAdStyle();
    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public String getDeepLink() {
        return null;
    }

    @Override
    public String getAdId() {
        // The title serves as the id, so two ads with the same title share an id.
        return getTitle();
    }

    @Override
    public String getAdInfo() {
        return getDescription();
    }
}
