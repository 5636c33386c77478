// Stand-in for the GDT ad SDK (com.qq.e), which can't be had here.
// Answers a load on the main thread with the SDK's no-fill error, as the real SDK does when it
// has no ad.
package com.qq.e.ads;

import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class NoFill {
    public static final int NO_FILL = 5004;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onNoAD(AdError error);
    }

    public static void post(final Callback callback) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onNoAD(new AdError(NO_FILL, "no ad fill"));
            }
        });
    }
}
