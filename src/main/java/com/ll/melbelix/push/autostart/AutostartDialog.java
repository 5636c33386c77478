/*
 * Shows a non-cancelable alert for each guide item whose intent resolves on this device; the
 * positive button opens that item's screen. The items come from the brand-specific guide on the
 * first successful lookup and are then kept for the life of the process.
 */
package com.ll.melbelix.push.autostart;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AlertDialog;

import com.ll.melbelix.App;

import java.util.List;

public class AutostartDialog {

    /**
     * Filled once a guide is found. While no guide exists it stays null, so every show repeats the
     * lookup.
     */
    private static List<VendorGuide.GuideItem> guideItems;

    public static void show(Activity activity, String title) {
        if (guideItems == null) {
            VendorGuide guide = GuideFactory.getGuide();
            if (guide == null) {
                return;
            }
            guideItems = guide.getGuideItems();
        }

        // Each resolvable item gets its own dialog, so several dialogs can stack at once.
        for (VendorGuide.GuideItem item : guideItems) {
            if (isResolvable(item.intent)) {
                new AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setTitle(item.getTitle())
                        .setMessage(title + item.getDesc())
                        .setPositiveButton("",
                                (DialogInterface dialog, int which) ->
                                        onPositiveClick(activity, item, dialog, which))
                        .show();
            }
        }
    }

    private static void onPositiveClick(Activity activity,
                                          VendorGuide.GuideItem item, DialogInterface dialog, int which) {
        startActivitySafely(activity, item.intent);
    }


    /**
     * MATCH_DEFAULT_ONLY limits the results to activities that accept CATEGORY_DEFAULT, which
     * implicit startActivity calls need. Items whose screen does not exist on this device are
     * skipped.
     */
    public static boolean isResolvable(Intent intent) {
        final PackageManager packageManager = App.getContext().getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && list.size() > 0;
    }

    /**
     * Any launch failure is printed and swallowed, so a vanished screen does not crash the dialog
     * callback.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
