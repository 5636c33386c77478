/*
 * Downloads an APK per package name into an apk folder under the app's files directory and starts
 * the system installer for it. download asks getStatus first, marks the package in running, then
 * streams the link on a background thread into a .part file that is renamed to the final name only
 * on success. Back on the main thread it reports failure, or tells the listener and calls
 * openDownloaded. One shared instance holds running, so later calls for a package see a download
 * in flight.
 */
package com.pw.ad.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;
import com.pw.bu.util.ThreadUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads the app of an ad (an APK named after its package, in the app's files) and opens the
 * system installer for it.
 */
public class DownloadManager {
    private static final String TAG = "";
    /** getStatus: nothing yet. */
    public static final int STATUS_NONE = 0;
    /** getStatus: downloaded, ready to install; download: it was, the installer can be opened. */
    public static final int STATUS_DOWNLOADED = 1;
    /** getStatus / download: a download is running. */
    public static final int STATUS_DOWNLOADING = 2;
    /** download: the link is missing. */
    public static final int STATUS_FAILED = 3;
    /** download: a download started. */
    public static final int STATUS_STARTED = 4;

    /**
     * Package names with a download in flight; only the keys are read. A concurrent map, since
     * background threads remove entries.
     */
    private final Map<String, Boolean> running = new ConcurrentHashMap<>();

    private static class Holder {
        /**
         * Created on the first getInstance call, and class initialization makes that happen once.
         */
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return Holder.INSTANCE;
    }

    public interface DownloadListener2 {
        void onProgress(int percent);

        void onFinished(String packageName, String apkPath);
    }

    private File apkFile(Context context, String packageName) {
        File dir = new File(context.getFilesDir(), "apk");
        // mkdirs runs on each call and its result is ignored; a folder that could not be made
        // shows up later as a write failure.
        dir.mkdirs();
        return new File(dir, packageName + ".apk");
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Throwable ignored) {
        }
    }

    public int getStatus(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return STATUS_NONE;
        }
        if (running.containsKey(packageName)) {
            return STATUS_DOWNLOADING;
        }
        // Only the final APK counts as downloaded; a leftover .part file is not checked.
        return apkFile(context, packageName).exists() ? STATUS_DOWNLOADED : STATUS_NONE;
    }

    public int download(final Context context, final String link, final String packageName,
                        final DownloadListener2 listener, final DownloadEvents events) {
        int status = getStatus(context, packageName);
        // Both statuses return without fetching; for STATUS_DOWNLOADED the caller can open the
        // installer with openDownloaded.
        if (status == STATUS_DOWNLOADED || status == STATUS_DOWNLOADING) {
            return status;
        }
        // An empty package name reaches here as STATUS_NONE from getStatus and ends as
        // STATUS_FAILED.
        if (TextUtils.isEmpty(link) || TextUtils.isEmpty(packageName)) {
            return STATUS_FAILED;
        }
        // Marked before the thread starts, so a call right after this one gets STATUS_DOWNLOADING.
        running.put(packageName, true);
        if (events != null) {
            events.onDownloadStarted(link);
        }
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final File target = apkFile(context, packageName);
                // Writing to .part keeps an interrupted download from looking finished to
                // getStatus.
                File part = new File(target.getPath() + ".part");
                boolean ok = false;
                HttpURLConnection conn = null;
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    conn = (HttpURLConnection) new URL(link).openConnection();
                    // This is -1 when the server sends no length, and progress is then not
                    // reported.
                    int total = conn.getContentLength();
                    in = conn.getInputStream();
                    out = new FileOutputStream(part);
                    byte[] buf = new byte[8192];
                    int n;
                    long done = 0;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0 && listener != null) {
                            // done is a long so done * 100 cannot overflow for large files; 4096
                            // of 8192 bytes gives 50.
                            listener.onProgress((int) (done * 100 / total));
                        }
                    }
                    // Closed before the rename so every byte is written; the second close in
                    // finally does nothing for these streams.
                    out.close();
                    in.close();
                    // A failed rename leaves ok false and is reported like an error.
                    ok = part.renameTo(target);
                } catch (Throwable e) {
                    Logger.error(TAG, StringDecoder.decode("") + e.toString());
                    // The partial file is removed on error.
                    part.delete();
                } finally {
                    closeQuietly(out);
                    closeQuietly(in);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Removed before the main-thread callback, so getStatus already reports downloaded
                // when the listeners run.
                running.remove(packageName);
                final boolean done = ok;
                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Failure reaches events with code 0 and no detail; the listener gets no
                        // call.
                        if (!done) {
                            if (events != null) {
                                events.onDownloadFailed(0);
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.onFinished(packageName, target.getPath());
                        }
                        openDownloaded(context, packageName, events);
                    }
                });
            }
        });
        return STATUS_STARTED;
    }

    /** Opens the system installer for the downloaded app of the package. */
    public void openDownloaded(Context context, String packageName, DownloadEvents events) {
        File apk = apkFile(context, packageName);
        if (!apk.exists()) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Up to API 23 a file Uri is used; later versions take a content Uri from a
            // FileProvider whose authority is the app's package name plus .download.provider.
            // getUriForFile throws if no such provider covers the file, and the catch below then
            // logs it and no event fires.
            intent.setDataAndType(Build.VERSION.SDK_INT <= 23 ? Uri.fromFile(apk) : FileProvider.getUriForFile(context,
                    context.getPackageName() + ".download.provider", apk), "application/vnd.android.package-archive");
            // NEW_TASK is needed because context need not be an Activity; the read grant lets the
            // installer open the content Uri.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            if (events != null) {
                events.onInstallStarted();
            }
        } catch (Throwable e) {
            Logger.error(TAG, StringDecoder.decode("") + e.toString());
        }
    }
}
