/*
 * Exposes a Torch native splash ad as an AdDescriptor of type 0, reading its title, description
 * and image URL from the ad's content by key.
 */
package com.sdk.ad.torch.binder;

import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.sdk.ad.base.api.AdDescriptor;

/**
 * 开屏广告配置
 *
 */

public class TorchSplashMaterial implements AdDescriptor {

    private TorchNativeSplashAd nativeAd;

    public TorchSplashMaterial(TorchNativeSplashAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getTitle() {
        if (nativeAd == null) return null;
        // A missing key yields null through the fallback argument, just as a null ad does.
        return nativeAd.getContent().optString("title", null);
    }

    @Override
    public String getDescription() {
        if (nativeAd == null) return null;
        return nativeAd.getContent().optString("desc", null);
    }

    @Override
    public String getImageUrl() {
        if (nativeAd == null) return null;
        return nativeAd.getContent().optString("contentimg", null);
    }

}
