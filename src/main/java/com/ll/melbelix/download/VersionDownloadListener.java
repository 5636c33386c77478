package com.ll.melbelix.download;

import android.content.Context;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.ll.melbelix.update.data.bean.VersionInfo;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.Md5Utils;

import java.io.File;
import java.math.BigInteger;

/**
 * Listener of the silent download of a new version: installs the APK only when it matches the
 * version's md5 (when the server gave one); a mismatching file is deleted.
 */
public class VersionDownloadListener extends ApkDownloadListener {

    private final VersionInfo versionInfo;

    public VersionDownloadListener(Context context, VersionInfo versionInfo) {
        super(context);
        this.versionInfo = versionInfo;
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        File file = new File(task.getTargetFilePath());
        String expected = versionInfo.getMd5();
        if (!TextUtils.isEmpty(expected)) {
            String actual = Md5Utils.md5File(file);
            // md5File drops leading zeros, so the two are compared as numbers.
            if (actual == null || !new BigInteger(actual, 16).equals(new BigInteger(expected, 16))) {
                LogUtils.error("md5 mismatch for " + file);
                file.delete();
                return;
            }
        }
        super.completed(task);
    }
}
