// Stand-in for the GDT ad SDK (com.qq.e), which can't be had here.
// The view of one loaded express ad (never handed out by the stand-in).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
    private final AdData boundData;

    public NativeExpressADView(Context context, AdData boundData) {
        super(context);
        this.boundData = boundData;
    }

    public AdData getBoundData() {
        return boundData;
    }

    public void render() {
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
    }

    public void destroy() {
    }
}
