/*
 * Turns the openadsdk download events for one ad into LifecycleCallback calls for start, progress,
 * pause, failure, finish and install. A private state field records the last event, so a start is
 * reported only when progress arrives after idle. The state advances even when the callback is
 * null, and onInstalled leaves it unchanged.
 */
package com.sdk.ad.csj.listener;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.sdk.ad.base.AdConfig2;
import com.sdk.ad.base.listener.LifecycleCallback;
import com.sdk.ad.base.util.Logger;

/**
 * Maps download events onto the download callback: start, progress, pause, failure, finish and
 * install (with the app name).
 */
public class CsjAppDownloadListener implements TTAppDownloadListener {
    private static final int STATE_IDLE = 0;//闲置状态
    private static final int STATE_ACTIVE = 1;//下载中
    private static final int STATE_PAUSED = 2;//下载暂停
    private static final int STATE_FAILED = 3;//下载失败
    private static final int STATE_FINISHED = 4;//下载完成

    /**
     * Starts at STATE_IDLE, so the very first progress event of a fresh listener counts as a
     * start; only onIdle returns it there.
     */
    private int state = STATE_IDLE;
    private LifecycleCallback callback;

    public CsjAppDownloadListener(LifecycleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onIdle() {
        state = STATE_IDLE;
    }

    @Override
    public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
        if (callback != null) {
            // onDownloadStarted fires only on the first progress after idle. Resuming after a pause or
            // failure does not call it again.
            if (state == STATE_IDLE) {
                //开始下载
                callback.onDownloadStarted(null);
            }
            // Progress is a whole percent: 512 of 2048 bytes gives 51200 / 2048 = 25. A zero or
            // negative total leaves it at 0 instead of dividing by zero, and the product is taken
            // in long before the cast.
            int progress = 0;
            if (totalBytes > 0) {
                progress = (int) (currentBytes * 100 / totalBytes);
            }
            if (AdConfig2.debug) {
                Logger.logDebug("tt_download_progress:" + progress);
            }
            callback.onDownloadProgress(progress,null);
        }
        // Set after the idle check above, so the check sees the previous state; setting it first
        // would suppress every start event.
        state = STATE_ACTIVE;
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
        state = STATE_PAUSED;
        //下载暂停
        if (callback != null) {
            callback.onDownloadPaused(null);
        }
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
        state = STATE_FAILED;
        //下载失败
        if (callback != null) {
            callback.onDownloadFailed(null);
        }
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        state = STATE_FINISHED;
        //下载结束
        if (callback != null) {
            callback.onDownloadCompleted(null);
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        //安装完成
        if (callback != null) {
            callback.onInstalled(appName,null);
        }
    }
}
