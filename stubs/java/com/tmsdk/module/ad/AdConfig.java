// Stand-in for the TMSDK (Tencent) ad request com.tmsdk.module.ad.AdConfig: position id plus extras keyed by AD_KEY names.
package com.tmsdk.module.ad;

import android.os.Bundle;

public class AdConfig {
    public enum AD_KEY {
        AD_NUM,
        AD_CHANNEL_NO
    }

    final int positionId;
    final Bundle extras;

    public AdConfig(int positionId, Bundle extras) {
        this.positionId = positionId;
        this.extras = extras;
    }
}
