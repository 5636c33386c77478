// Stand-in for the com.pw.us listener of reward video ads (Setting.getIRewardAdListener()).
package com.pw.us;

public interface IRewardAdListener {
    void onLoaded(Setting setting);

    void onError(String message);

    void onShowed();

    void onVideoComplete();

    void onClosed();

    void onDownloadStarted(String url);

    void onDownloadFinished(String url, String path);

    void onInstalled(String url, String path);
}
