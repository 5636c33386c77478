/*
 * Adapts a NativeUnifiedADData to AdData2, reading the wrapped ad on every call. The pattern type
 * decides both the style and whether the image list or the single image URL is used. App fields
 * depend on the ad's own isAppAd. Id and info reuse the title and description.
 */
package com.sdk.ad.gdt.material;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.sdk.ad.base.api.AdData2;
import com.sdk.ad.base.model.AppInfoData;
import com.sdk.ad.base.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * What a GDT self-rendered ad shows. Style follows the SDK's pattern type: 2 video "3", 3 three
 * images "2", 4 small image "0", others one big image "1".
 */
public class GdtAdMaterial implements AdData2 {
    private static final int PATTERN_VIDEO = 2;
    private static final int PATTERN_THREE_IMAGES = 3;
    private static final int PATTERN_SMALL_IMAGE = 4;

    private final NativeUnifiedADData adData;

    public GdtAdMaterial(NativeUnifiedADData adData) {
        this.adData = adData;
    }

    @Override
    public String getTitle() {
        return adData.getTitle();
    }

    @Override
    public String getDescription() {
        return adData.getDesc();
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public String getButtonText() {
        return null;
    }

    @Override
    public String getLogoName() {
        return "gdt_ad_logo";
    }

    @Override
    public int[] getLogoSize() {
        // A 35x11 dp logo, for example 70x22 px at density 2.
        return new int[]{DisplayUtils.dpToPx(35.0F), DisplayUtils.dpToPx(11.0F)};
    }

    @Override
    public String getIconUrl() {
        // The icon and picture size come straight from the ad; source, button text, package and
        // deep link are always null.
        return adData.getIconUrl();
    }

    @Override
    public String getAppName() {
        // For app ads the title stands in as the app name.
        return isAppAd() ? adData.getTitle() : null;
    }

    @Override
    public List<String> getImageUrls() {
        List<String> urls = new ArrayList<>();
        // Only the three-image pattern reads the list. A three-image ad with a null list falls
        // back to the single URL. Any other pattern yields at most one URL, or none when that URL
        // is null.
        if (adData.getAdPatternType() == PATTERN_THREE_IMAGES && adData.getImgList() != null) {
            urls.addAll(adData.getImgList());
        } else if (adData.getImgUrl() != null) {
            urls.add(adData.getImgUrl());
        }
        return urls;
    }

    @Override
    public int getPicWidth() {
        return adData.getPictureWidth();
    }

    @Override
    public int getPicHeight() {
        return adData.getPictureHeight();
    }

    @Override
    public String getAdStyle() {
        // A video pattern gives "3" even though getImageUrls still returns at most the single
        // image URL.
        switch (adData.getAdPatternType()) {
            case PATTERN_VIDEO:
                return "3";
            case PATTERN_THREE_IMAGES:
                return "2";
            case PATTERN_SMALL_IMAGE:
                return "0";
            default:
                return "1";
        }
    }

    @Override
    public AppInfoData getAppInfo() {
        // Built from the title via getAppName, and null for non-app ads.
        return isAppAd() ? new AppInfoData(getAppName()) : null;
    }

    @Override
    public boolean isAppAd() {
        return adData.isAppAd();
    }

    /**
     * Type and style are the same value.
     */
    @Override
    public String getAdType() {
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
        return adData.getTitle();
    }

    @Override
    public String getAdInfo() {
        return adData.getDesc();
    }
}
