/*
 * Download callbacks for an APK. On completion, the task's target path goes to
 * ApkInstallUtils.installApk; a failed download is only logged. Subclasses may check the file
 * before calling completed here.
 */
package com.ll.melbelix.download;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.ll.melbelix.utils.ApkInstallUtils;
import com.ll.melbelix.utils.LogUtils;

/**
 * Opens the system installer on the APK once its download completes.
 */
public class ApkDownloadListener extends FileDownloadSampleListener {

    protected final Context context;

    public ApkDownloadListener(Context context) {
        // The application context is kept, so a listener held by a running download keeps no
        // activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        ApkInstallUtils.installApk(context, task.getTargetFilePath());
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        LogUtils.error(e);
    }
}
