package com.sdk.ad.base.listener;

import android.os.Bundle;

public interface LifecycleCallback {

    /**
     * Reports the download state of an app ad, each step with a Bundle. onInstalled carries the
     * installed app's name and onDownloadProgress the percentage.
     */
    void onDownloadStarted(Bundle bundle);

    void onDownloadPaused(Bundle bundle);

    void onDownloadCanceled(Bundle bundle);

    void onDownloadContinued(Bundle bundle);

    void onDownloadFailed(Bundle bundle);

    void onDownloadCompleted(Bundle bundle);

    /**
     * 状态回调
     *
     * @param event 状态值
     * @param data  附加数据
     */
    void onInstalled(String event, Bundle data);

    /**
     * 生命周期回调
     *
     * @param action 状态值
     * @param data   附加数据
     */
    void onDownloadProgress(int action, Bundle data);

}
