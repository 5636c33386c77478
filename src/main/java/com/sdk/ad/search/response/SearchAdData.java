/*
 * Adapts a parsed AdItem to AdData2, reading the item on every call. Style comes from the item's
 * image-type string. Images come from its image list, the download flag drives isAppAd, and the
 * summary fills both description and info. Logo, icon, app name and app info are never provided.
 */
package com.sdk.ad.search.response;

import com.sdk.ad.base.api.AdData2;
import com.sdk.ad.base.model.AppInfoData;
import com.sdk.ad.response.AdImage;
import com.sdk.ad.response.AdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What a search ad shows, read from its AdItem. Style follows the item's image type: "multi" three
 * images "2", "single" one big image "1", none a small text ad "0".
 */
public class SearchAdData implements AdData2 {
    private final AdItem item;

    public SearchAdData(AdItem item) {
        this.item = item;
    }

    @Override
    public String getTitle() {
        return item.getTitle();
    }

    @Override
    public String getDescription() {
        return item.getSummary();
    }

    @Override
    public String getSource() {
        return item.getSource();
    }

    @Override
    public String getButtonText() {
        return null;
    }

    @Override
    public String getLogoName() {
        return null;
    }

    @Override
    public int[] getLogoSize() {
        // No logo, so the size is zero in both directions.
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
        // A new list on each call; null images are skipped, and no images give an empty list.
        List<String> urls = new ArrayList<>();
        List<AdImage> images = item.getImages();
        if (images != null) {
            for (AdImage image : images) {
                if (image != null) {
                    urls.add(image.getUrl());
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
        // Calling equals on the constant means a null image type does not throw and falls through
        // to "0".
        if (AdItem.IMAGE_TYPE_MULTI.equals(item.getImageType())) {
            return "2";
        } else if (AdItem.IMAGE_TYPE_SINGLE.equals(item.getImageType())) {
            return "1";
        }
        return "0";
    }

    @Override
    public AppInfoData getAppInfo() {
        // Always null, even when isAppAd reports a download item.
        return null;
    }

    @Override
    public boolean isAppAd() {
        return item.isDownload();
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
        // The item id is turned into text with String.valueOf for the String-typed interface.
        return String.valueOf(item.getAdId());
    }

    @Override
    public String getAdInfo() {
        return item.getSummary();
    }
}
