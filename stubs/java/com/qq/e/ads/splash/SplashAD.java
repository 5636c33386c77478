// Stand-in for the GDT ad SDK (com.qq.e), which can't be had here.
// A splash ad; fetching it ends in onNoAD and nothing is added to the container.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.NoFill;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipView, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        NoFill.post(new NoFill.Callback() {
            @Override
            public void onNoAD(AdError error) {
                listener.onNoAD(error);
            }
        });
    }
}
