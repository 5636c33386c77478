// Stand-in for the Torch ad SDK (com.ak.torch), which can't be had here.
// Download events of an app ad.
package com.ak.torch.common.presenter;

public interface TorchDownloadListener {
    void onDownloadStart(Object ad);

    void onDownloadProgress(Object ad, int progress);

    void onDownloadCompleted(Object ad);

    void onDownloadFailed(Object ad);

    void onDownloadCanceled(Object ad);

    void onDownloadPaused(Object ad);

    void onDownloadContinued(Object ad);

    void onInstallCompleted(Object ad, String packageName);
}
