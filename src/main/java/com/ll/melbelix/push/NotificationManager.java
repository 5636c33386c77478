/*
 * Shows server push notifications and runs the notification-permission dialogs and their usage
 * reports. The singleton creates the notification channel once on Oreo and later. showNotification
 * posts each entity whose pushId is not yet in the persisted id set, wires its click and dismiss
 * PendingIntents to NotificationEventService, bumps the launcher badge and reports arrival and
 * display. Static helpers check whether notifications are enabled, open the app's system settings
 * screen, and build the permission, push-guide, background-limit and auto-start dialogs. The
 * permission and push-guide dialogs report shows and clicks. The shown-id set and the one-time
 * background-dialog flag are kept in PrefsHelper.
 */
package com.ll.melbelix.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.util.ArraySet;
import android.view.Gravity;
import android.widget.TextView;

import com.ll.melbelix.App;
import com.ll.melbelix.active.ActiveNoticeKt;
import com.ll.melbelix.library.permission.LibraryManager;
import com.ll.melbelix.push.service.NotificationEventService;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.tip.activity.NotificationGuideActivity;
import com.ll.melbelix.ui.dialog.CommonBaseDialog;
import com.ll.melbelix.ui.dialog.CommonDialogFragment;
import com.ll.melbelix.utils.DeviceUtils;
import com.ll.melbelix.utils.DialogController;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ReportUtils;
import com.qihoo.ftreade.R;

import java.util.HashMap;
import java.util.Set;

/**
 * 系统消息管理类
 */
public class NotificationManager {

    private static final String TAG = "NotificationManager";

    private static final int DEFAULT_LIMIT = 100;

    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a reference to a partly built instance.
     */
    private static volatile NotificationManager instance;

    /**
     * 通知渠道ID
     */
    private static final String CHANNEL_ID = "MelbeLix";

    private static final String KEY_PERMISSION_REQUESTED = "HAS_REQUESTED_PERMISSION";

    /**
     * The application context is kept so the long-lived singleton does not hold on to whichever
     * Activity or Service first called getInstance.
     */
    private final Context appContext;
    private final NotificationManagerCompat notificationManagerCompat;

    /**
     * 已展示推送id集合的存储key
     */
    public static final String EXTRA_PUSH_ID = "PUSH_ID";

    private static final String KEY_PUSH_DATE = "PUSH_DATE";

    /**
     * 行为栏点击、关闭 跳转的key
     */
    private static final String KEY_ACTION = "action";


    /**
     *  推送权限统计tag
     */
    private static final String PERMISSION_TAG = "quanxian";

    /**
     *  无当前页时的统计page
     */
    private static final String NO_CUR_PAGE = "nocurpage";


    /**
     * 未开启通知权限时上报展示统计
     *
     * @param context
     */
    public static void showPermissionReminder(Context context) {
        // Nothing is shown to the user here. When notifications are off, only a show event with
        // attr 1 is reported.
        boolean isPermissionEnabled = areNotificationsEnabled2(context);
        if (!isPermissionEnabled) {
            reportShow(context,1);
        }
    }


    /**
     * 展示统计
     */

    public static void reportShow(Context context, int attr){
        reportEvent(context, "show",attr);
    }


    /**
     * 点击统计
     */

    public static void reportClick(Context context, int attr){
        reportEvent(context, "click",attr);
    }

    /**
     *
     * @param context
     * @param act 动作
     * @param attr
     **/

    private static void reportEvent(Context context, String act, int attr){
        HashMap<String, String> params = new HashMap<>();
        params.put("attr", String.valueOf(attr));
        // With act "show" this builds the event name nocurpage_quanxian_0_show. attr goes out as a
        // string parameter, for example "1" from showPermissionReminder.
        String event = String.format("%s_%s_0_%s", NO_CUR_PAGE, PERMISSION_TAG, act);
        ReportUtils.count(context, event, params);
    }
    /**
     * Payload for one notification, passed between components as a Parcelable. pushId drives
     * de-duplication and reporting, while notifyId is both the system notification id and the
     * PendingIntent request code.
     */
    public static class NotificationEntity implements Parcelable {
        /**
         * 推送id，每条推送只展示一次
         */
        public int pushId;
        public String title;
        /**
         * 通知子标题
         */
        public String subText;
        public String content;
        public String extra;
        public String link;
        /**
         * 用于显示通知构造时的ID和后续点击和删除通知跳转的区分
         */
        public int notifyId;
        public String from;
        public int type;

        public NotificationEntity() {
        }

        /**
         * Fields must be read in exactly the order writeToParcel writes them, including type
         * before from. Changing one side without the other shifts every later field.
         */
        protected NotificationEntity(Parcel in) {
            this.pushId = in.readInt();
            this.title = in.readString();
            this.subText = in.readString();
            this.content = in.readString();
            this.extra = in.readString();
            this.link = in.readString();
            this.notifyId = in.readInt();
            this.type = in.readInt();
            this.from = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.pushId);
            dest.writeString(this.title);
            dest.writeString(this.subText);
            dest.writeString(this.content);
            dest.writeString(this.extra);
            dest.writeString(this.link);
            dest.writeInt(this.notifyId);
            dest.writeInt(this.type);
            dest.writeString(this.from);
        }

        public final static Parcelable.Creator<NotificationEntity> CREATOR = new Parcelable.Creator<NotificationEntity>() {
            @Override
            public NotificationEntity createFromParcel(Parcel in) {
                return new NotificationEntity(in);
            }

            @Override
            public NotificationEntity[] newArray(int size) {
                return new NotificationEntity[size];
            }
        };
    }

    /**
     * Checks and records in one step. It returns true only the first time a pushId is seen, adding
     * its decimal string to the persisted set, so a repeated id is rejected even after a restart.
     * The set gains one entry per new id.
     */
    private static boolean isNewPushId(int pushId) {
        String pushStr = String.valueOf(pushId);
        Set<String> pushIdSet = PrefsHelper.getInstance().getStringSet2(EXTRA_PUSH_ID, new ArraySet<>());
        if (pushIdSet.contains(pushStr)) {
            return false;
        }
        pushIdSet.add(pushStr);
        PrefsHelper.getInstance().putStringSet2(EXTRA_PUSH_ID, pushIdSet);
        return true;
    }

    private NotificationManager(Context context) {
        appContext = context.getApplicationContext();
        notificationManagerCompat = NotificationManagerCompat.from(appContext);
        // On Oreo and later a notification posted to a channel that does not exist is not
        // displayed, so the channel is created here before any showNotification call can use
        // CHANNEL_ID.
        if (DeviceUtils.isOreoOrAbove()) {
            String name = appContext.getString(R.string.app_name);
            int importance = android.app.NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.setBypassDnd(true);
            mChannel.setShowBadge(true);
            android.app.NotificationManager mNotificationManager = (android.app.NotificationManager) appContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    /**
     * Only the context from the first call is used. Once instance is set, the context passed by
     * later callers is ignored.
     */
    public static NotificationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationManager.class) {
                if (instance == null) {
                    instance = new NotificationManager(context);
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    public void showNotification(NotificationEntity notificationEntity) {
        if (notificationEntity == null) {
            return;
        }
        // A duplicate pushId returns here with no notification, no badge change and no report. The
        // id is recorded before anything is built or posted.
        if (!isNewPushId(notificationEntity.pushId)) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID);
        builder.setSmallIcon(com.qihoo.ftreade.R.drawable.ic_launcher);
        builder.setContentTitle(notificationEntity.title);
        builder.setContentText(notificationEntity.content);
        builder.setSubText(notificationEntity.subText);
        builder.setTicker(notificationEntity.title);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        // Priority and defaults take effect only below Oreo. On Oreo and later, the channel's
        // importance, sound and lights apply instead.
        builder.setPriority(Notification.PRIORITY_HIGH);

        if (DeviceUtils.isLollipopOrAbove()) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        builder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
        builder.setWhen(System.currentTimeMillis());
        // 通知点击事件
        Intent contentIntent = new Intent(appContext, NotificationEventService.class);
        contentIntent.putExtra(KEY_ACTION, "click");
        contentIntent.putExtra("android.intent.extra.TITLE", notificationEntity.title);
        contentIntent.putExtra("notification_link", notificationEntity.link);
        contentIntent.putExtra(NotificationManager.KEY_PUSH_ID, notificationEntity.pushId);
        contentIntent.putExtra("type", notificationEntity.type);
        contentIntent.putExtra("from", notificationEntity.from);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
        // reposting with the same notifyId carries the new entity's data.
        PendingIntent pendingIntent = PendingIntent.getService(appContext, notificationEntity.notifyId, contentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // 通知删除事件
        Intent deleteIntent = new Intent(appContext, NotificationEventService.class);
        deleteIntent.putExtra(KEY_ACTION, "close");
        deleteIntent.putExtra(KEY_PUSH_ID, notificationEntity.pushId);
        // The delete PendingIntent uses the negated notifyId as its request code so it differs
        // from the click one. Intents that differ only in extras resolve to the same
        // PendingIntent.
        PendingIntent deletePendingIntent = PendingIntent.getService(appContext, -notificationEntity.notifyId,
                deleteIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setDeleteIntent(deletePendingIntent);
        Notification notification = builder.build();
        // Posting with a notifyId that is already showing replaces that notification instead of
        // adding a second one.
        notificationManagerCompat.notify(notificationEntity.notifyId, notification);


        // Badge errors are logged and swallowed so the reports below still run. increment persists
        // the count, capped at 99.
        try {
            BadgeManager.getInstance().increment(appContext);
            BadgeManager.getInstance().applyToNotification(appContext, notification);
        } catch (Throwable e) {
            LogUtils.error(e.getMessage());
        }

        boolean active = ActiveNoticeKt.fromActive(notificationEntity.type);

        // 送达时上报服务端
        if (!active) {
            // "arrive" is reported for every non-active push whatever the permission state. The
            // "pop" report, or the "show" report for active notices, follows only when
            // notifications are enabled.
            reportPush("arrive", notificationEntity.pushId);
        }

        boolean isPermissionEnabled = areNotificationsEnabled2(appContext);
        if (isPermissionEnabled) {
            // 展示上报
            if (active) {
                NotificationEventService.reportNotice("show", notificationEntity.from, notificationEntity.type, notificationEntity.title);
            } else {
                reportPush("pop", notificationEntity.pushId);
            }
        }
    }

    public static boolean areNotificationsEnabled2(Context context) {
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
        return managerCompat.areNotificationsEnabled();
    }

    public static boolean isNotificationEnabled(Context context) {
        return areNotificationsEnabled2(context);
    }

    /**
     * Picks the settings screen by API level. Oreo and later open the per-app notification screen,
     * keyed by EXTRA_APP_PACKAGE. Lollipop to Nougat use the same action with app_package and
     * app_uid extras. Older versions open the app details screen.
     */
    public static void openAppNotificationSettings(Activity activity) {
        try {
            Intent intent = new Intent();
            if (DeviceUtils.isOreoOrAbove()) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            } else if (DeviceUtils.isLollipopOrAbove()) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            } else if (DeviceUtils.isKitKatOrAbove()) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            }

            // REQUEST_CODE_SETTINGS (3) lets the calling activity recognise the return from
            // settings in onActivityResult.
            activity.startActivityForResult(intent, REQUEST_CODE_SETTINGS);
        } catch (Exception e) {
            // If the chosen screen cannot be started, this falls back to LibraryManager's settings
            // opener with 28.
            LibraryManager.getInstance().openPermissionSetting(28);
        } finally {
            // This runs after either path, success or failure, so the guide activity starts
            // whenever isNotificationGuideNeeded says it is needed.
            if (NotificationGuideActivity.isNotificationGuideNeeded()) {
                Intent intent = new Intent(activity, NotificationGuideActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Delegates unchanged to showNotificationPermissionDialog with the same arguments.
     */
    public static void showNotificationGuide(FragmentActivity activity, DialogInterface.OnCancelListener listener, String from, boolean isFake) {
        showNotificationPermissionDialog(activity, listener, from, isFake);
    }

    /**
     * 显示申请通知权限对话框
     *
     * @param activity
     * @param listener
     * @param from     来源
     */
    public static void showNotificationPermissionDialog(FragmentActivity activity, DialogInterface.OnCancelListener listener, String from, boolean isFake) {
        // When notifications are already on, no dialog is built and the listener is called at once
        // with a null dialog, so listeners must accept null.
        if (areNotificationsEnabled2(activity)) {
            if (listener != null) {
                listener.onCancel(null);
            }
            return;
        }

        CommonDialogFragment dialogFragment = new CommonDialogFragment();
        dialogFragment.setTitleText("提示");

        TextView textView = new TextView(activity);
        // isFake picks the text and button labels and the report attrs. true gives show 2,
        // settings 21 and cancel 22; false gives 5, 51 and 52.
        if(isFake){
            textView.setText(activity.getString(com.qihoo.ftreade.R.string.notification_permission_desc));
        }else {
            textView.setText(activity.getString(com.qihoo.ftreade.R.string.notification_permission_add_shelf_desc));
        }
        textView.setTextSize(14);
        textView.setTextColor(activity.getResources().getColor(com.qihoo.ftreade.R.color.common_text_dark));
        textView.setGravity(Gravity.CENTER);

        // The text is 100dp tall, inset 20dp on each side, and placed between the dialog's title
        // and its positive button. Start and end are tied to 0, ConstraintLayout's parent id, so
        // MATCH_CONSTRAINT fills the width.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, DisplayUtils.dip2px(100));
        layoutParams.leftMargin = DisplayUtils.dip2px(20);
        layoutParams.rightMargin = DisplayUtils.dip2px(20);
        layoutParams.topToBottom = com.qihoo.ftreade.R.id.common_title;
        layoutParams.bottomToTop = com.qihoo.ftreade.R.id.common_positive;
        layoutParams.startToStart = 0;
        layoutParams.endToEnd = 0;

        dialogFragment.setCustomViewWithParams(textView, layoutParams);
        dialogFragment.setNegativeText(isFake?"退出":"取消");
        dialogFragment.setNegativeClickListener(view -> {
            reportClick(view.getContext(), isFake ? 22 : 52);
            dialogFragment.dismiss();
            if (listener != null) {
                listener.onCancel(dialogFragment.getDialog());
            }
        });
        dialogFragment.setPositiveText(isFake?"去设置" : "打开消息通知");
        // Only the negative button calls the listener. Choosing settings dismisses the dialog and
        // opens settings without notifying it.
        dialogFragment.setPositiveClickListener(view -> {
            reportClick(view.getContext(), isFake ? 21 : 51);
            dialogFragment.dismiss();
            openAppNotificationSettings(activity);
            ClickReporter.of(PERMISSION_PAGE).from(from).report();
        });
        // Both the ClickReporter show event and the attr show report fire each time the dialog is
        // shown.
        dialogFragment.setOnShowListener((DialogInterface dialog) -> {
            ClickReporter.ofShow(PERMISSION_PAGE).from(from).report();
            reportShow(activity, isFake ? 2 :5);
        });

        DialogController.show(activity.getSupportFragmentManager(), dialogFragment);
    }

    /**
     * 后台启动受限且未请求过时显示后台受限对话框
     *
     * @param activity
     * @param listener
     */
    private static void showBackgroundLimitDialogIfNeeded(FragmentActivity activity, DialogInterface.OnCancelListener listener) {
        // The flag is stored before the dialog opens, so the dialog appears at most once across
        // launches, and only while op 12 is restricted.
        if (isRestricted(12) && !hasRequestedPermission()) {
            markPermissionRequested();
            showBackgroundLimitDialog(activity, listener);
        }
    }

    /**
     * 显示后台受限对话框
     *
     * @param activity
     * @param listener
     */
    public static void showBackgroundLimitDialog(FragmentActivity activity, DialogInterface.OnCancelListener listener) {
        CommonBaseDialog commonBaseDialog = new CommonBaseDialog();
        commonBaseDialog.setTitle("提示");
        commonBaseDialog.setContent(activity.getString(com.qihoo.ftreade.R.string.background_limit_desc));
        commonBaseDialog.setLeftText("退出");
        commonBaseDialog.setLeftListener(v -> {
            commonBaseDialog.dismiss();
            if (listener != null) {
                listener.onCancel(commonBaseDialog.getDialog());
            }
        });
        commonBaseDialog.setRightText("去设置");
        // The right button opens settings for 12. If 11 is restricted at that moment, it goes
        // straight on to the auto-start dialog with the same listener. The listener is cancelled
        // only from a left button.
        commonBaseDialog.setRightListener(v -> {
            commonBaseDialog.dismiss();
            LibraryManager.getInstance().openPermissionSetting(12);
            if (isRestricted(11)) {
                showAutoStartLimitDialog(activity, listener);
            }
        });
        commonBaseDialog.attach(activity.getSupportFragmentManager());
    }

    /**
     * 显示自启动受限对话框
     *
     * @param activity
     * @param listener
     */
    public static void showAutoStartLimitDialog(FragmentActivity activity, DialogInterface.OnCancelListener listener) {
        CommonBaseDialog commonBaseDialog = new CommonBaseDialog();
        commonBaseDialog.setTitle(activity.getString(com.qihoo.ftreade.R.string.dialog_hint));
        commonBaseDialog.setContent(activity.getString(com.qihoo.ftreade.R.string.auto_start_limit_desc));
        commonBaseDialog.setLeftText(activity.getString(com.qihoo.ftreade.R.string.dialog_quit));
        commonBaseDialog.setLeftListener(v -> {
            commonBaseDialog.dismiss();
            if (listener != null) {
                listener.onCancel(commonBaseDialog.getDialog());
            }
        });
        commonBaseDialog.setRightText(activity.getString(com.qihoo.ftreade.R.string.dialog_setting));
        commonBaseDialog.setRightListener(v -> {
            commonBaseDialog.dismiss();
            LibraryManager.getInstance().openPermissionSetting(11);
        });
        commonBaseDialog.attach(activity.getSupportFragmentManager());
    }

    /**
     * checkPermission statuses 2, 3, 5 and 8 count as restricted; every other status does not.
     */
    private static boolean isRestricted(int op) {
        int status = LibraryManager.getInstance().checkPermission(op);
        if (status != 5 && status != 8) {
            switch (status) {
                case 2:
                case 3:
                    break;
                default:
                    return false;
            }
        }
        return true;
    }


    private static boolean hasRequestedPermission() {
        // The flag lives in PrefsHelper, so it survives restarts until those preferences are
        // cleared.
        return PrefsHelper.getInstance().getBoolean2(KEY_PERMISSION_REQUESTED, false);
    }

    private static void markPermissionRequested() {
        PrefsHelper.getInstance().putBoolean3(KEY_PERMISSION_REQUESTED, true);
    }

    /**
     * 服务端推送接收相关统计
     *
     * @param action 行为
     * @param pushId 每条push的唯一标识，小于0时不上报
     */
    public static void reportPush(String action, int pushId) {
        // For example, reportPush("arrive", 7) sends action=arrive and push_id=7 under
        // __YE_PUSH__. With pushId -1 only action is sent.
        HashMap<String, String> params = new HashMap<>(2);
        params.put(KEY_ACTION, action);
        if (pushId >= 0) {
            params.put(KEY_PUSH_ID, String.valueOf(pushId));
        }
        ReportUtils.count(App.getContext(), "__YE_PUSH__", params);
    }

    /**
     * 服务端推送接收相关统计
     *
     * @param action     行为
     * @param wakeUpType 唤醒类型状况
     */
    public static void reportPushWakeUp(String action, String wakeUpType) {
        // Shares the __YE_PUSH__ event name with reportPush and is told apart by its wake_up_type
        // parameter instead of push_id.
        HashMap<String, String> params = new HashMap<>(2);
        params.put(KEY_ACTION, action);
        params.put("wake_up_type", wakeUpType);
        ReportUtils.count(App.getContext(), "__YE_PUSH__", params);
    }

    public static final int REQUEST_CODE_SETTINGS = 3;
    /**
     * The same key is used for the pushId extra in both the click and delete intents and as the
     * parameter name in reportPush.
     */
    public static final String KEY_PUSH_ID = "push_id";
    public static final String PERMISSION_PAGE = "notificationpermission";

    /**
     * 推送引导流统计tag
     */
    private static final String PUSH_GUIDE_PAGE = "tztc";


    /**
     * 展示消息通知开启引导弹窗
     *
     * @param activity
     * @param listener
     * @param from     上报from，从哪进入的
     * @param isFake   统计attr基数
     */
    public static void showPushGuideDialog(FragmentActivity activity, DialogInterface.OnCancelListener listener, String from, int isFake) {
        // Same early exit as the permission dialog: the listener gets a null dialog and nothing is
        // shown.
        if (areNotificationsEnabled2(activity)) {
            if (listener != null) {
                listener.onCancel(null);
            }
            return;
        }

        CommonDialogFragment dialogFragment = new CommonDialogFragment();
        dialogFragment.setTitleText(activity.getString(com.qihoo.ftreade.R.string.dialog_push_guide_title));
        dialogFragment.setCustomLayoutId(com.qihoo.ftreade.R.layout.layout_push_guide_content);

        dialogFragment.setNegativeText(activity.getString(com.qihoo.ftreade.R.string.dialog_cancel));
        dialogFragment.setPositiveText(activity.getString(com.qihoo.ftreade.R.string.dialog_setting));
        dialogFragment.setNegativeClickListener(view -> {
            // The click attr is isFake*10 plus 2 for cancel and plus 1 for settings, while the
            // show report uses isFake itself. With isFake 3 these are 32, 31 and 3.
            reportClick(view.getContext(), isFake*10+2);
            dialogFragment.dismiss();
            if (listener != null) {
                listener.onCancel(dialogFragment.getDialog());
            }
            ClickReporter.of(PUSH_GUIDE_PAGE).from(from)
                    .put("attr", "取消").report();
        });
        // As in the permission dialog, the positive path dismisses and opens settings without
        // calling the listener.
        dialogFragment.setPositiveClickListener(view -> {
            reportClick(view.getContext(), isFake*10+1);
            dialogFragment.dismiss();
            openAppNotificationSettings(activity);
            ClickReporter.of(PUSH_GUIDE_PAGE).from(from)
                    .put("attr", "去开启").report();
        });
        dialogFragment.setOnShowListener((DialogInterface dialog) -> {
            ClickReporter.ofShow(PUSH_GUIDE_PAGE).from(from).report();
            reportShow(activity, isFake);
        });
        DialogController.show(activity.getSupportFragmentManager(), dialogFragment);
    }
}
