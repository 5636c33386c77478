/*
 * Receives native ad load results from the SDK and forwards them to an AdLoadCallback. Each
 * returned ad is wrapped in a GdtAdDataBinder that shares this listener's config. The listener
 * passes itself to the callback as the placement, with placement id "gdt_native" instead of the
 * inherited "gdt".
 */
package com.sdk.ad.gdt.adapter;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.sdk.ad.base.api.NativeAdHandler;
import com.sdk.ad.base.listener.AdLoadCallback;
import com.sdk.ad.gdt.binder.GdtAdDataBinder;
import com.sdk.ad.gdt.config.GdtAdConfig;

import java.util.ArrayList;
import java.util.List;

public class GdtNativeListener extends GdtAdSource implements NativeADUnifiedListener {
    private final AdLoadCallback callback;

    public GdtNativeListener(AdLoadCallback callback, GdtAdConfig adConfig) {
        super(adConfig);
        this.callback = callback;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        if (callback != null) {
            // A null or empty list is reported as error -2 "no data", not as an empty success.
            // Nothing is reported when the callback is null.
            if (list != null && !list.isEmpty()) {
                List<NativeAdHandler> adDataBinders = new ArrayList<>();
                for (NativeUnifiedADData data : list) {
                    adDataBinders.add(new GdtAdDataBinder(data, adConfig));
                }
                callback.onLoadSuccess(this, adDataBinders);
            } else {
                callback.onLoadError(this, -2, "no data");
            }
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        if (callback != null) {
            // The SDK's error code and message are passed through unchanged.
            callback.onLoadError(this, adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public String getPlacementId() {
        return "gdt_native";
    }
}
