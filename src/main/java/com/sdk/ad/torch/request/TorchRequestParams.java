/*
 * Builds the request config for the "torch" source, reading the card type and ad count from the
 * bundle.
 */
package com.sdk.ad.torch.request;

import android.os.Bundle;

import com.sdk.ad.base.config.AdSourceConfig;

/**
 * Torch请求参数
 *
 */

public class TorchRequestParams extends AdSourceConfig {

    public TorchRequestParams(String slotId, String adSource, Bundle params) {
        super("torch", slotId, adSource);
        // The bundle must not be null; a missing key defaults to 1 for both values.
        this.mCardType = params.getInt("card_type", 1);
        this.mAdCount = params.getInt("ad_count", 1);
    }

}
