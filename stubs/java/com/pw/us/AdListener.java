// Stand-in for the com.pw.us listener of native ads (Setting.getAdListener()).
package com.pw.us;

public interface AdListener {
    void onLoaded(AdInfo info, Setting setting);

    void onError(String message);

    void onShowed();

    void onClicked();

    void onDownloadStarted();

    void onDownloadFinished(String path);

    void onInstalled();
}
