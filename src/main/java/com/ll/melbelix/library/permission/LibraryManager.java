/*
 * Reports and opens permission settings by op number. checkPermission reads the notification
 * switch through NotificationManagerCompat, and from Android P reads background restriction
 * through ActivityManager; every other case reports allowed. openPermissionSetting picks the most
 * specific settings screen the running Android version offers, and otherwise falls back to the app
 * details page.
 */
package com.ll.melbelix.library.permission;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.ll.melbelix.App;

/**
 * Checks and opens the system settings of the permissions the push code asks for, by operation number:
 * 11 auto start, 12 running in the background, 28 notifications. Status: 0 allowed (or not known), 2 denied.
 */
public class LibraryManager {
    public static final int OP_AUTO_START = 11;
    public static final int OP_BACKGROUND = 12;
    public static final int OP_NOTIFICATION = 28;

    public static final int STATUS_ALLOWED = 0;
    public static final int STATUS_DENIED = 2;

    private static final LibraryManager INSTANCE = new LibraryManager();

    public static LibraryManager getInstance() {
        return INSTANCE;
    }

    public int checkPermission(int op) {
        Context context = App.getContext();
        switch (op) {
            case OP_NOTIFICATION:
                // Example: op 28 with notifications switched off for the app yields 2; with them
                // on, it yields 0.
                return NotificationManagerCompat.from(context).areNotificationsEnabled() ? STATUS_ALLOWED : STATUS_DENIED;
            case OP_BACKGROUND:
                // isBackgroundRestricted exists only from API 28; older systems have no such
                // restriction to read, so 0 is returned.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    return am != null && am.isBackgroundRestricted() ? STATUS_DENIED : STATUS_ALLOWED;
                }
                return STATUS_ALLOWED;
            default:
                // auto start has no system API to read
                return STATUS_ALLOWED;
        }
    }

    public void openPermissionSetting(int op) {
        Context context = App.getContext();
        Intent intent = new Intent();
        // The per-app notification settings action needs API 26; on older versions op 28 falls
        // through to the app details page.
        if (op == OP_NOTIFICATION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (op == OP_BACKGROUND && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // The context may not be an activity, and starting an activity from a non-activity context
        // without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
