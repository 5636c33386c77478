/*
 * Checks and requests runtime permissions, and starts an installed app by its package name. A null
 * permission array gives false or does nothing, and launchApp turns any platform failure into
 * false.
 */
package com.pw.bu.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** Runtime-permission checks and requests, and starting an installed app by its package name. */
public class PermissionUtil {
    private static final int REQUEST_CODE = 1001;

    /** True when every named permission is granted. */
    public static boolean check(Context context, String... permissions) {
        // A null array gives false, while an empty array skips the loop and gives true.
        if (permissions == null) {
            return false;
        }
        for (String p : permissions) {
            if (TextUtils.isEmpty(p)
                    || context.checkCallingOrSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks the user for those of the permissions that are not granted yet. */
    public static void requestPermissions(Activity activity, String[] permissions) {
        // Below API 23 permissions are granted at install time and Activity.requestPermissions
        // does not exist, so nothing is asked.
        if (Build.VERSION.SDK_INT < 23 || activity == null || permissions == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!TextUtils.isEmpty(p) && !check(activity, p)) {
                missing.add(p);
            }
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public static boolean launchApp(Context context, String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // A package that is not installed or has no launcher activity gives a null intent, and
            // then false.
            if (intent == null) {
                return false;
            }
            // NEW_TASK lets a context that is not an activity start the app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Throwable ignore) {
            return false;
        }
    }
}
