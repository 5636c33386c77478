// Stand-in for the GDT ad SDK (com.qq.e), which can't be had here.
// Holds the video of a self-rendered ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
