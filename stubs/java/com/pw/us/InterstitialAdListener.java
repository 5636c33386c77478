// Stand-in for the com.pw.us listener of interstitial ads (Setting.getInterstitialListener()).
package com.pw.us;

public interface InterstitialAdListener {
    void onLoaded(Setting setting);

    void onError(String message);

    void onShowed();

    void onClosed();

    void onDownloadStarted(String url);

    void onDownloadFinished(String url, String path);

    void onInstalled(String url, String path);
}
