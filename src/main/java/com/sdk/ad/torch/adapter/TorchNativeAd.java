/*
 * Adapts a TorchSemiNativeAd to AdData2, reading the wrapped ad on every call. Style is chosen
 * from the video flag, then the image list, then the image width. Images come from the list, or
 * else from the single content image. Source, button text and id come from the ad's source fields.
 */
package com.sdk.ad.torch.adapter;

import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.sdk.ad.base.api.AdData2;
import com.sdk.ad.base.model.AppInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * What a Torch semi-native ad shows (Java form of TorchNativeAd2). Style: video "3", an image list
 * "2", else by image width: up to 200 px small "0", wider big "1". Action type 2 is an app
 * download.
 */
public class TorchNativeAd implements AdData2 {
    private final TorchSemiNativeAd adData;

    public TorchNativeAd(TorchSemiNativeAd adData) {
        this.adData = adData;
    }

    @Override
    public String getTitle() {
        return adData.getTitle();
    }

    @Override
    public String getDescription() {
        return adData.getDescription();
    }

    @Override
    public String getSource() {
        return adData.getAdSourceName();
    }

    @Override
    public String getButtonText() {
        return adData.getButtonText();
    }

    /**
     * No logo, icon, app name, package or deep link is provided; logo size is zero.
     */
    @Override
    public String getLogoName() {
        return null;
    }

    @Override
    public int[] getLogoSize() {
        return new int[]{0, 0};
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public List<String> getImageUrls() {
        List<String> urls = new ArrayList<>();
        // A non-empty list is copied whole. Otherwise the result holds exactly one entry, the
        // content image, so it is never empty.
        if (adData.getImageList() != null && !adData.getImageList().isEmpty()) {
            urls.addAll(adData.getImageList());
        } else {
            urls.add(adData.getContentImg());
        }
        return urls;
    }

    @Override
    public int getPicWidth() {
        return adData.getImageWidth();
    }

    @Override
    public int getPicHeight() {
        return adData.getImageHeight();
    }

    @Override
    public String getAdStyle() {
        // Order matters: a video ad is "3" even when it also has an image list.
        if (adData.hasVideo()) {
            return "3";
        } else if (adData.getImageList() != null && adData.getImageList().size() > 0) {
            return "2";
        } else if (adData.getImageWidth() <= 200) {
            return "0";
        }
        return "1";
    }

    @Override
    public AppInfoData getAppInfo() {
        // Always null, even when isAppAd is true.
        return null;
    }

    @Override
    public boolean isAppAd() {
        // Compares the raw action type to 2; every other value counts as not an app ad.
        return adData.getActionType() == 2;
    }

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
        // The source id is the ad id here, not the title.
        return adData.getAdSourceId();
    }

    @Override
    public String getAdInfo() {
        return adData.getDescription();
    }
}
