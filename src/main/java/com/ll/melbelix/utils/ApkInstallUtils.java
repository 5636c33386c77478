/*
 * Launches the system package installer for an APK file and reports whether the launch went
 * through. It also keeps an install time that comes from PackageManager, falling back to a
 * timestamp saved in preferences on first run; that fallback is 0 until initInstallTimeStamp has
 * run.
 */
package com.ll.melbelix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

public class ApkInstallUtils
{
    private static long installTimeStamp;

    /**
     * 根据APK存放的路径提供安装功能
     *
     * @param path APK路径
     * @return 是否成功启动安装
     */
    public static boolean installApk(Context context, String path)
    {
        // An empty or null path returns false without building an intent.
        if (TextUtils.isEmpty(path))
        {
            return false;
        }

        File file = new File(path);
        String canonicalPath = file.getAbsolutePath();
        String storagePath = StorageUtils.getAppStoragePath(context);
        //位于App存储目录内的文件，权限设为755
        if (canonicalPath.startsWith(storagePath))
        {
            // The prefix test compares absolute paths as plain strings; mode 755 lets processes
            // other than this app read the file, and files outside the app storage path keep their
            // mode.
            FileUtils.chmod(file, "755");
        }
        boolean result;
        Intent intent = new Intent(Intent.ACTION_VIEW);

        Uri uri;
        if (Build.VERSION.SDK_INT <= 23)
        {
            uri = Uri.parse("file://" + path);
        }else
        {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".download.provider",
                    new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws.
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Any failure, such as no app handling the intent, becomes false.
        try
        {
            context.startActivity(intent);
            result = true;
        }
        catch (Exception e)
        {
            result = false;
        }

        return result;
    }

    public static void initInstallTimeStamp()
    {
        // A stored 0 means nothing saved yet; the first call stores the current time and later
        // calls reuse it.
        installTimeStamp = PrefsHelper.getInstance().getLong("INSTALL_TIME_STAMP", 0L);
        if (installTimeStamp == 0)
        {
            //首次记录的时间
            installTimeStamp = System.currentTimeMillis();
            PrefsHelper.getInstance().putLong("INSTALL_TIME_STAMP", installTimeStamp);
        }
    }


    public static long getInstallTime(Context context)
    {
        long time;
        try
        {
            PackageInfo pi = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            time = pi.firstInstallTime;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            time = installTimeStamp;
        }
        return time;
    }

}
