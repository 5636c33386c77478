// Stand-in for the Torch ad SDK (com.ak.torch), which can't be had here.
// Answers a load on the main thread with onAdLoadFailed (no fill), as the real SDK does when it
// has no ad.
package com.ak.torch.core.loader;

import android.os.Handler;
import android.os.Looper;

import com.ak.torch.base.listener.TorchAdLoaderListener;

public class NoFill {
    public static final int NO_FILL = 70001;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(final TorchAdLoaderListener listener) {
        if (listener == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed(NO_FILL, "no ad fill");
            }
        });
    }
}
