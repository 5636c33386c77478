/*
 * Sorts a list of cloud-configured activities and feeds the results into the startup task queue
 * for two new-user popups, tasks "new_user_grift" and "new_user_read_gift". handleActivities keeps
 * the last NewUserGiftActivity and the last NewUserReadGiftActivity in the list, and posts every
 * RecommendFloatWidgetActivity to RxBus at once. If a type is absent, its task is completed so the
 * queue does not wait for it. For the gift popup, checkAndShowActivityPopup marks the task ready,
 * hands the fragment manager and data to its ShowNewUserGriftStart listener, and advances the
 * queue; that listener later shows an ImageFloatWindow that leads to login. The read gift is only
 * announced by an RxBus event; ShowNewUserReadGiftStart shows its dialog from data set through
 * setData.
 */
package com.ll.melbelix.modulation.cloudactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.ll.melbelix.RxBus;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.login.model.local.LoginRequest;
import com.ll.melbelix.modulation.cloudactivity.event.CommonCloudActivityEvent;
import com.ll.melbelix.modulation.model.bean.activity.AbstractActivity;
import com.ll.melbelix.modulation.model.bean.activity.NewUserGiftActivity;
import com.ll.melbelix.modulation.model.bean.activity.NewUserReadGiftActivity;
import com.ll.melbelix.modulation.model.bean.activity.RecommendFloatWidgetActivity;
import com.ll.melbelix.startup.StartupManager;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.Reporter;
import com.ll.melbelix.ui.dialog.NewUserReadGiftDialog;
import com.ll.melbelix.utils.DialogController;
import com.ll.melbelix.utils.ReportUtils;
import com.ll.melbelix.utils.UIUtils;
import com.ll.melbelix.widget.image.ImageFloatWindow;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 云活动控制类（处理弹窗、活动规则）
 */

public class CloudActivityHelper {

    /**
     * Cleared on the first call made while logged out, even when no fragment manager was given, so
     * every later call falls through to unregistering the task.
     */
    private static boolean showNewUserGiftPopup = true;

    /**
     * 检查是否弹出新用户红包弹窗
     */
    private static void checkAndShowActivityPopup(Context context, FragmentManager fragmentManager, NewUserGiftActivity activity) {
        // When the activity is null, the flag is already cleared or the user is logged in, control
        // drops to the unregister below, so the queue moves on without this popup.
        if (activity != null && showNewUserGiftPopup) {
            if (!LoginManager.getInstance().isLoggedIn()) {
                if (fragmentManager != null) {
                    StartupManager.StartTask task = StartupManager.getInstance()
                            .findTask("new_user_grift");
                    if (task != null) {
                        task.ready = true;
                        ((ShowNewUserGriftStart)(task.listener)).setData(fragmentManager, activity);
                        StartupManager.getInstance().runNext();
                    }
                }
                showNewUserGiftPopup = false;
                return;
            }
        }
        // The task is removed before runNext, so the queue skips it instead of waiting for it to
        // become ready.
        StartupManager.getInstance().unregister("new_user_grift");
        StartupManager.getInstance().runNext();
    }

    /**
     * 浮窗活动解析
     */
    private static void handleRecommendFloatWidgetActivity(RecommendFloatWidgetActivity activity) {
        CommonCloudActivityEvent event = new CommonCloudActivityEvent("show_bookstore_float_widget");
        event.setObjParams(activity);
        RxBus.getInstance().post(event);
    }

    /**
     * 解析活动列表
     *
     * @param list 活动列表
     */
    public static void handleActivities(Context context, List<AbstractActivity> list, @Nullable FragmentManager manager) {

        NewUserGiftActivity newUserGiftActivity = null;
        NewUserReadGiftActivity newUserReadGiftActivity = null;

        // Later matches overwrite earlier ones, so the last gift and the last read-gift activity
        // win, while each float widget activity is posted as it is met.
        for (AbstractActivity activity : list) {
            if (activity instanceof NewUserGiftActivity) {
                newUserGiftActivity = ((NewUserGiftActivity) activity);
            }
            if (activity instanceof RecommendFloatWidgetActivity) {
                handleRecommendFloatWidgetActivity((RecommendFloatWidgetActivity) activity);
            }
            if (activity instanceof NewUserReadGiftActivity) {
                newUserReadGiftActivity = ((NewUserReadGiftActivity) activity);
            }
        }
        //新用户红包
        if (newUserGiftActivity == null) {
            // With no gift activity, the task is completed directly rather than shown.
            StartupManager.getInstance().complete("new_user_grift");
        } else {
            checkAndShowActivityPopup(context, manager, newUserGiftActivity);
        }
        /**阅读大礼包*/
        if (newUserReadGiftActivity == null) {
            StartupManager.getInstance().complete("new_user_read_gift");
        } else {
            handleNewUserReadGift(newUserReadGiftActivity);
        }
    }

    /**
     * Posts the event only while the task is still registered; this method neither readies the
     * task nor advances the queue, which is left to the event's subscribers.
     */
    private static void handleNewUserReadGift(NewUserReadGiftActivity newUserReadGiftActivity) {

        final StartupManager.StartTask task = StartupManager.getInstance()
                .findTask("new_user_read_gift");
        if (task != null && newUserReadGiftActivity != null) {
            CommonCloudActivityEvent event = new CommonCloudActivityEvent("show_new_user_read_gift");
            event.setObjParams(newUserReadGiftActivity);
            RxBus.getInstance().post(event);
        }
    }

    /**
     * Holds the context only weakly, so a task still waiting in the queue does not keep a finished
     * screen alive.
     */
    public static class ShowNewUserReadGiftStart implements StartupManager.StartListener {
        private WeakReference<Context> mContextRef;
        private NewUserReadGiftActivity mBean;

        public void setData(Context context, NewUserReadGiftActivity bean) {
            mContextRef = new WeakReference<>(context);
            mBean = bean;
        }

        @Override
        public void handleStart(String taskName) {
            // mBean is tested first, so a listener whose setData never ran leaves before it
            // touches the still-null mContextRef.
            if (mBean != null && mBean.getBookBean() != null && mContextRef.get() != null) {
                try {
                    // If no Activity can be found from the context, the exception below is caught
                    // and the dialog is simply not shown.
                    Activity activity = UIUtils.findActivity(mContextRef.get());
                    if (activity.isFinishing()) {
                        return;
                    }
                    NewUserReadGiftDialog dialog = new NewUserReadGiftDialog(activity);
                    dialog.setActivity(mBean);
                    DialogController.show(null, dialog);
                } catch (UIUtils.ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 新用户红包弹窗
     */
    public static class ShowNewUserGriftStart implements StartupManager.StartListener {

        /**
         * Weak reference, so a pending task does not hold on to the fragment manager of a
         * destroyed screen.
         */
        private WeakReference<FragmentManager> mFragmentManagerRef;
        private NewUserGiftActivity mDataBean;

        public void setData(FragmentManager fragmentManager, NewUserGiftActivity bean) {
            mFragmentManagerRef = new WeakReference<>(fragmentManager);
            mDataBean = bean;
        }

        @Override
        public void handleStart(String taskName) {
            // Nothing is shown when setData never ran or the manager was collected, and the queue
            // is not advanced from here.
            if (mFragmentManagerRef == null || mFragmentManagerRef.get() == null) {
                return;
            }
            ImageFloatWindow imageFloatWindow = new ImageFloatWindow();
            // A tap starts login with the activity URL as the page to open after login, closes the
            // window and reports the click.
            imageFloatWindow.setContentClickListener(v -> {
                LoginRequest request = new LoginRequest.Builder()
                        .setRouterUrl("success_router_jump")
                        .setActivityName(mDataBean.getActUrl())
                        .build();
                LoginManager.startLogin(v.getContext(), request);
                imageFloatWindow.dismiss();
                ClickReporter.of("")
                        .page("library")
                        .put("curpage_id", ReportUtils.sCurrentBookStoreCategory)
                        .report();
            });

            Bundle bundle = new Bundle();
            bundle.putString("content_image_url", mDataBean.getGiftPopBanner());
            imageFloatWindow.setArguments(bundle);
            // Reports once the window is shown, tagged with the current bookstore category.
            imageFloatWindow.setOnShowListener((dialog) -> {
                Reporter.ofClick("")
                        .page("library")
                        .put("curpage_id", ReportUtils.sCurrentBookStoreCategory)
                        .report();
            });
            imageFloatWindow.loadAndShow(mFragmentManagerRef.get(), true);
        }
    }
}
