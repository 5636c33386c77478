/*
 * Turns an SDK name, slot id and extras Bundle into a TorchRequestParams, passing all three
 * through unchanged.
 */
package com.sdk.ad.torch;

import android.os.Bundle;

import com.sdk.ad.base.api.AdConfigFactory;
import com.sdk.ad.base.config.AdSourceConfig;
import com.sdk.ad.torch.request.TorchRequestParams;

public class TorchConfigImpl implements AdConfigFactory {
    @Override
    public AdSourceConfig createAdConfig(String sdkName, String slotId, Bundle extra) {
        return new TorchRequestParams(sdkName, slotId, extra);
    }
}
