package com.ll.melbelix.active;

import android.content.Context;

import com.ll.melbelix.push.NotificationManager;

/**
 * Helpers shared by the notice-bar and push code (named like the facade of a Kotlin file ActiveNotice.kt, as its
 * callers use it). Notification types: 0 = server push, 1 = the persistent active notification, 2 = a notice-bar
 * item posted as a notification; types above 0 come from the active-notice side and are reported as notices.
 */
public class ActiveNoticeKt {
    public static final int TYPE_ACTIVE = 1;
    public static final int TYPE_NOTICE = 2;
    private static final String FROM_NOTICE = "Active";

    private ActiveNoticeKt() {
    }

    public static boolean fromActive(int type) {
        return type == TYPE_ACTIVE || type == TYPE_NOTICE;
    }

    /** Posts a notice-bar item as a notification, once per push id (NotificationManager keeps the shown ids). */
    public static void notifyNoticeData(Context context, NoticeData data) {
        NotificationManager.NotificationEntity entity = new NotificationManager.NotificationEntity();
        int id = String.valueOf(data.getPushId()).hashCode();
        entity.pushId = id;
        entity.notifyId = id;
        entity.title = data.getTitle();
        entity.content = data.getBrief();
        entity.link = data.getActionUrl();
        entity.extra = data.getImageUrl();
        entity.type = TYPE_NOTICE;
        entity.from = FROM_NOTICE;
        NotificationManager.getInstance(context).showNotification(entity);
    }
}
