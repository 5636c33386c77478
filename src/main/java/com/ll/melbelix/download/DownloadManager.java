package com.ll.melbelix.download;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.ll.melbelix.App;
import com.ll.melbelix.download.info.DownloadInfo;

import java.io.File;

/**
 * Single instance over FileDownloader. A download without a path is saved under files/download
 * (shared by the download FileProvider), named after the info's name or else the url; a download
 * that is not resumable starts over instead of continuing a partial file.
 */
public class DownloadManager {

    private static DownloadManager instance;

    private DownloadManager() {
        FileDownloader.setup(App.getContext());
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public int enqueue(DownloadInfo info, FileDownloadListener listener) {
        return download(info, listener);
    }

    public int download(DownloadInfo info, FileDownloadListener listener) {
        return FileDownloader.getImpl().create(info.getUrl())
                .setPath(targetPath(info))
                .setForceReDownload(!info.isResumable())
                .setListener(listener)
                .start();
    }

    private static String targetPath(DownloadInfo info) {
        if (!TextUtils.isEmpty(info.getPath())) {
            return info.getPath();
        }
        String name = TextUtils.isEmpty(info.getName())
                ? URLUtil.guessFileName(info.getUrl(), null, null) : info.getName();
        return new File(new File(App.getContext().getFilesDir(), "download"), name).getAbsolutePath();
    }
}
