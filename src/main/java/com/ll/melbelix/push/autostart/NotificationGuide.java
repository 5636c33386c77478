/*
 * Decides at startup whether to show the notification-permission guide, and builds the in-page
 * guide banner. show registers a NOTIFICATION_GUIDE startup task carrying a GuideStartCallback. It
 * then picks a guide by days since install: ThirdLaunchGuide under 3 days, EarlyLaunchGuide
 * otherwise. The guide either marks the task ready with its content and type, or completes it.
 * When the callback's handleStart runs, it stores a launch count of 4 and shows the dialog. A
 * separate flag makes the add-to-shelf prompt appear once.
 */
package com.ll.melbelix.push.autostart;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ll.melbelix.App;
import com.ll.melbelix.push.NotificationManager;
import com.ll.melbelix.startup.StartupManager;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.utils.ApkInstallUtils;
import com.ll.melbelix.utils.DateUtils2;
import com.ll.melbelix.utils.PrefsHelper;
import com.qihoo.ftreade.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NotificationGuide {

    private static final String LAUNCH_TIMES_KEY = "LAUNCH_TIMES";
    private static final String SHELF_SUCCESS_KEY = "NOTIFY_ON_ADD_SHELF_SUCCESS";
    /**
     * handleStart writes 4, one more than this cap. After the dialog has shown, neither guide
     * qualifies again, because ThirdLaunchGuide needs exactly 3 and EarlyLaunchGuide needs 3 or
     * less.
     */
    private static final int MAX_LAUNCH_TIMES = 3;
    /**
     * Loaded from prefs when the class loads, so the add-to-shelf prompt appears once per install.
     */
    private static boolean notifiedOnAddShelf = false;

    static {
        notifiedOnAddShelf = PrefsHelper.getInstance().getBoolean2(SHELF_SUCCESS_KEY, false);
    }

    public static void show(FragmentActivity activity, String title) {
        // Registered before the guide runs, so showGuide and dismissGuide can find the task by
        // name.
        StartupManager.getInstance().register("NOTIFICATION_GUIDE",
                94, new GuideStartCallback(activity), false);
        long installtimgInLong = ApkInstallUtils.getInstallTime(activity.getApplicationContext());
        // Both times are formatted as day strings, so the difference counts calendar days. An
        // install earlier today gives 0 and picks ThirdLaunchGuide.
        String installtime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(installtimgInLong));
        String currentTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        try {
            BaseGuide guide = (DateUtils2.daysBetween(installtime, currentTime) < 3) ?
                    new ThirdLaunchGuide(title) : new EarlyLaunchGuide(title);
            guide.onLaunch();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    //创建添加通知权限引导控件
    public static View createGuideView(final Activity activity, final android.view.View.OnClickListener listener, final int guideType) {
        if (activity == null) {
            return null;
        }
        View createGuideView = null;

        // Converts dp to pixels: 32 dp height, 16 dp side margins and 10 dp top and bottom
        // margins.
        final int mGuideHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, activity.getResources().getDisplayMetrics());
        final int mGuideHorizonalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
        final int mGuideVerticalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mGuideHeight);
        layoutParams.setMargins(mGuideHorizonalMargin, mGuideVerticalMargin, mGuideHorizonalMargin, mGuideVerticalMargin);
        layoutParams.gravity = Gravity.CENTER;

        createGuideView = LayoutInflater.from(activity).inflate(R.layout.layout_push_guide, null);
        View extensionCloseImg = createGuideView.findViewById(R.id.extension_close);
        if (listener != null) {
            extensionCloseImg.setOnClickListener(listener);
        } else {
            extensionCloseImg.setVisibility(View.GONE);
        }
        TextView contentTxt = createGuideView.findViewById(R.id.extension_content);
        String content = activity.getString(R.string.push_guide_extension_content);
        contentTxt.setText(content);

        TextView btnTxt = createGuideView.findViewById(R.id.extension_button);
        String btnContent = activity.getString(R.string.push_guide_extension_button);
        btnTxt.setText(btnContent);
        createGuideView.setOnClickListener((android.view.View v) -> {
                    NotificationManager.openAppNotificationSettings(activity);
                    ClickReporter.of("").put("attr", "").report();
                    NotificationManager.reportClick(activity, guideType * 10 + 1);
                }
        );
        createGuideView.setLayoutParams(layoutParams);
        NotificationManager.reportShow(activity, guideType);
        return createGuideView;
    }

    /**
     * Returns true without a dialog if the prompt was already shown. The first time, it saves the
     * flag before showing the dialog and returns false.
     */
    public static boolean notifyOnAddShelf(FragmentActivity activity,
                                           DialogInterface.OnCancelListener cancelListener, String title) {
        if (notifiedOnAddShelf) {
            return true;
        }
        notifiedOnAddShelf = true;
        PrefsHelper.getInstance().putBoolean3(SHELF_SUCCESS_KEY, true);
        NotificationManager.showNotificationPermissionDialog(
                activity, cancelListener, title, false);
        return false;
    }

    abstract static class BaseGuide {
        final String content;
        int launchType;

        BaseGuide(String content) {
            this.content = content;
        }

        void setLaunchType(int launchType) {
            this.launchType = launchType;
        }

        /**
         * Marks the task ready and passes the content and type to its callback. The cast relies on
         * the listener being the GuideStartCallback registered in show. If no task is found,
         * nothing happens.
         */
        void showGuide() {
            StartupManager.StartTask task =
                    StartupManager.getInstance().findTask("NOTIFICATION_GUIDE");
            if (task != null) {
                task.ready = true;
                String mContent = content;
                GuideStartCallback startCallback = (GuideStartCallback) task.listener;
                startCallback.setContent(mContent).setType(launchType);
            }
        }

        /**
         * Completes the task, so startup moves on without the dialog.
         */
        void dismissGuide() {
            StartupManager.getInstance().complete("NOTIFICATION_GUIDE");
        }

        abstract void onLaunch();
    }

    static class ThirdLaunchGuide extends BaseGuide {

        ThirdLaunchGuide(String content) {
            super(content);
            setLaunchType(3);
        }

        @Override
        void onLaunch() {
            // The count starts at 1 and rises by one per launch while below 3. For example,
            // launches read 1, 2 and 3. The guide shows at 3 only if notifications are off; if
            // they are on, the count stays at 3.
            int launchTimes = PrefsHelper.getInstance().getInt2(LAUNCH_TIMES_KEY, 1);
            if (launchTimes == 3 && !NotificationManager.areNotificationsEnabled2(App.getContext())) {
                showGuide();
            } else {
                if (launchTimes < MAX_LAUNCH_TIMES) {
                    PrefsHelper.getInstance().putInt3(LAUNCH_TIMES_KEY, launchTimes + 1);
                }
                dismissGuide();
            }
        }
    }

    static class EarlyLaunchGuide extends BaseGuide{

        EarlyLaunchGuide(String content) {
            super(content);
            setLaunchType(4);
        }

        @Override
        void onLaunch() {
            // Shows on every launch while notifications are off and the count is 3 or less. The
            // count is never raised here, so showing stops only when handleStart writes 4.
            int launchTimes = PrefsHelper.getInstance().getInt2(LAUNCH_TIMES_KEY, 1);
            if (!NotificationManager.areNotificationsEnabled2(App.getContext()) && launchTimes <= MAX_LAUNCH_TIMES) {
                showGuide();
            } else {
                dismissGuide();
            }
        }
    }

    private static class GuideStartCallback implements StartupManager.StartListener {
        /**
         * Weak, so a pending task does not keep the activity alive. If the activity is gone, no
         * dialog shows and the count stays unchanged.
         */
        private final Reference<FragmentActivity> activityRef;
        private String content;
        private int type;

        private GuideStartCallback(FragmentActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        GuideStartCallback setContent(String mContent) {
            this.content = mContent;
            return this;
        }

        /**
         * Receives the guide's launchType, 3 or 4, which is passed to the dialog as its type.
         */
        GuideStartCallback setType(int launchTimes) {
            this.type = launchTimes;
            return this;
        }

        @Override
        public void handleStart(String name) {
            final FragmentActivity activity = activityRef.get();
            if (activity != null) {
                // Storing 4 before the dialog shows blocks both guides on later launches, even if
                // the dialog is dismissed.
                PrefsHelper.getInstance().putInt3(LAUNCH_TIMES_KEY, 4);
                NotificationManager.showPushGuideDialog(activity, null, content, type);
            }
        }
    }
}
