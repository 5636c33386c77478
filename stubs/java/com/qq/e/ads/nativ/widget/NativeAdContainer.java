// Stand-in for the GDT ad SDK (com.qq.e), which can't be had here.
// The container a self-rendered ad is bound to.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
