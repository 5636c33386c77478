// Stand-in for the com.pw.us listener of splash ads (Setting.getSplashAdListener()).
package com.pw.us;

import com.pw.ad.loader.SplashAdView;

public interface SplashAdListener {
    void onLoaded(SplashAdView view, Setting setting);

    void onError(String message);

    void onShowed();

    void onClicked();

    void onSkip();

    void onTimeOver();
}
