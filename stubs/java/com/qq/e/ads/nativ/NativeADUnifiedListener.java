// Stand-in for the GDT ad SDK (com.qq.e), which can't be had here.
// Result of a NativeUnifiedAD load.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> ads);

    void onNoAD(AdError error);
}
