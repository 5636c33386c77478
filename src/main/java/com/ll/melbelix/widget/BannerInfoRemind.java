/*
 * Shows a short-lived banner strip at the top of whichever activity EventManager reports as
 * current, then handles taps on it. show picks an item of the requested type from
 * MainActivity.sPopularBooks and checks one-shot preference flags. initView fills the cached view,
 * which is added to the activity's decor view. startAnimation slides it in and out, and dismiss
 * removes it when the animation set ends. A tap opens a web page, starts login, or fetches
 * activity data (on the io scheduler, observed on the main thread) and shows an ImageFloatWindow
 * dialog, which can lead on to a reward dialog. One shared instance keeps the view, the current
 * item and the animator between calls.
 */
package com.ll.melbelix.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ll.melbelix.App;
import com.ll.melbelix.event.EventManager;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.login.model.local.LoginRequest;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.model.bean.BannerMsgBean;
import com.ll.melbelix.model.bean.StatusImageBean;
import com.ll.melbelix.modulation.model.bean.activity.ActivityBean;
import com.ll.melbelix.modulation.model.remote.ModulationRepository;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.utils.ApkInstallUtils;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ScreenUtils;
import com.ll.melbelix.utils.ServerUrls;
import com.ll.melbelix.utils.ToastUtils;
import com.melbelix.webview.MelbeLixWebViewActivity;
import com.ll.melbelix.widget.image.ImageFloatWindow;
import com.qihoo.ftreade.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class BannerInfoRemind {
    /**
     * Held in a static field, so the instance and its views live as long as the process;
     * getInstance always hands it the application context.
     */
    @SuppressLint("StaticFieldLeak")
    private static BannerInfoRemind sInstance;
    private Context context;
    private View rootView, lineAll, lineNoAll;
    private TextView titleView, desView, gotoView;
    private ImageView iconView;
    private RelativeLayout contentLayout, outerLayout;
    //当前banner提醒条
    private BannerMsgBean currentItem;
    private static final String emptyText = "";
    /**
     * Set on each initView from ScreenUtils.isLongScreen. It picks a slide distance of 101dp
     * instead of 92dp and decides which of the two divider lines is visible.
     */
    private boolean isCompact;
    //当前banner类型 默认为1
    private String currentType = "1", source = "";
    /**
     * Delay in milliseconds, measured from the start of the animation set, before the slide-out
     * begins.
     */
    private long DISPLAY_DURATION = 5000;
    /**
     * Rebuilt on every startAnimation. onBannerClick ends it, which fires the end listener and so
     * dismiss.
     */
    private AnimatorSet animatorSet = null;

    private BannerInfoRemind() {
    }

    private BannerInfoRemind(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance lazily. On later calls it only refreshes the stored context to
     * App.getContext().
     */
    public static BannerInfoRemind getInstance() {
        if (sInstance == null) {
            sInstance = new BannerInfoRemind(App.getContext());
        } else {
            setContext(App.getContext());
        }
        return sInstance;
    }

    private static void setContext(Context context) {
        sInstance.context = context;
    }

    /**
     * 对上方提醒条的赋值操作
     *
     * @param source 表明父调用的页面
     * @param value  type类型
     */
    public void show(String source, int value) {
        // Nothing is inflated or attached while the app is in the background.
        if (EventManager.isInBackground()) {
            return;
        }
        // Cleared first so an item from an earlier call is never shown again when no banner of
        // this type exists.
        currentItem = null;
        List<BannerMsgBean> bannerMsgBeans = MainActivity.sPopularBooks;
        // There is no break, so the last matching entry wins. For example, types ["2","1","1"]
        // with value 1 select index 2. A value other than 1, 2 or 3 matches nothing and show
        // returns.
        for (int i = 0; i < bannerMsgBeans.size(); i++) {
            String aaaType = bannerMsgBeans.get(i).getBannerMsgType();
            if (value == 1) {
                if (TextUtils.equals("1", aaaType)) {
                    currentItem = bannerMsgBeans.get(i);
                }
            } else if (value == 2) {
                if (TextUtils.equals("2", aaaType)) {
                    currentItem = bannerMsgBeans.get(i);
                }
            } else if (value == 3) {
                if (TextUtils.equals("3", aaaType)) {
                    currentItem = bannerMsgBeans.get(i);
                }

            }
        }
        //如果currentItem==null 则无banner
        if (currentItem == null) {
            return;
        }
        // 在线奖励类型的banner：仅在对应的悬浮提醒标记已设置时显示
        boolean isOneRewardFloat = TextUtils.equals(
                "3", currentItem.getBannerMsgType())
                && PrefsHelper.getInstance().getBoolean2("online_rewards_one_float", false)
                && (PrefsHelper.getInstance().getBoolean2("online_rewards_one_float", false)
                || PrefsHelper.getInstance().getBoolean2("online_rewards_two_float", false)
                || PrefsHelper.getInstance().getBoolean2("online_rewards_three_float", false));
        // Each branch consumes a flag before showing. Type 1 needs hb_float set and clears it.
        // Type 3 passes whenever online_rewards_one_float is true, and that flag is then cleared.
        // Type 2 shows only while reflect_float is false and then sets it, so it appears once. Any
        // other case returns without showing.
        if (TextUtils.equals("1", currentItem.getBannerMsgType())
                && PrefsHelper.getInstance().getBoolean2("hb_float", false)) {
            PrefsHelper.getInstance().putBoolean3("hb_float", false);
        } else if (isOneRewardFloat) {
            PrefsHelper.getInstance().putBoolean3("online_rewards_one_float", false);
        } else if (TextUtils.equals("2", currentItem.getBannerMsgType())
                && !PrefsHelper.getInstance().getBoolean2("reflect_float", false)) {
            PrefsHelper.getInstance().putBoolean3("reflect_float", true);
        } else {
            return;
        }

        this.source = source;
        // Must run after currentItem is known to be non-null, because initView reads its title,
        // description, button text and icon.
        initView();

        // Without a live, unfinished activity the view is filled but not attached, and no
        // animation or display report happens.
        if (null != EventManager.getInstance().currentActivity
                && !EventManager.getInstance().currentActivity.isFinishing()) {
            //添加view
            ((ViewGroup) EventManager.getInstance().currentActivity
                    .getWindow()
                    .getDecorView())
                    .addView(rootView);
            //开始动画
            startAnimation();
        }
    }

    /**
     * Timeline: the slide-in runs 0–500 ms. Because animator2 follows both the slide-in and the
     * 5000 ms delay, the slide-out runs 5000–5500 ms. The end listener then calls dismiss.
     */
    public void startAnimation() {
        if (rootView == null) {
            return;
        }
        // Distance in pixels from dpToPx. For example, at density 3 the compact distance is 303 px
        // and the normal one is 276 px.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(rootView, "translationY",
                0, -dpToPx(isCompact ? 101 : 92)).setDuration(500);
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "translationY", -dpToPx(isCompact ? 101 : 92), 0).setDuration(500);
        animatorSet = new AnimatorSet();
        animatorSet.play(animator2).after(animator).after(DISPLAY_DURATION);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismiss();
            }
        });
        animatorSet.start();
        // The display report is sent when the animation starts, with the banner type and
        // currentType.
        ClickReporter.ofClick(emptyText).page(PAGE_ID)
                .put("curpage_id", currentItem.getBannerMsgType())
                .put("type", currentType)
                .report();
    }

    /**
     * Uses the system display density and truncates. For example, 92dp at density 2.75 gives 253
     * px.
     */
    private static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @SuppressLint("InflateParams")
    private View initView() {
        isCompact = ScreenUtils.isLongScreen(App.getContext());
        if (rootView == null) {
            rootView = LayoutInflater.from(App.getContext())
                    .inflate(R.layout.layout_banner_info_remind, null);
            titleView = rootView.findViewById(R.id.layout_banner_info_remind_title);
            desView = rootView.findViewById(R.id.layout_banner_info_remind_des);
            gotoView = rootView.findViewById(R.id.layout_banner_info_remind_goto);
            iconView = rootView.findViewById(R.id.layout_banner_info_remind_iv);
            contentLayout = rootView.findViewById(R.id.layout_banner_info_remind_rl);
            outerLayout = rootView.findViewById(R.id.layout_banner_info_remind_rl_out);
            lineAll = rootView.findViewById(R.id.layout_banner_info_line_all);
            lineNoAll = rootView.findViewById(R.id.layout_banner_info_line_no_all);
        }
        if (isCompact) {
            lineNoAll.setVisibility(View.GONE);
            lineAll.setVisibility(View.VISIBLE);
        } else {
            lineNoAll.setVisibility(View.VISIBLE);
            lineAll.setVisibility(View.GONE);
        }
        titleView.setText(currentItem.getTitle());
        desView.setText(currentItem.getDesc());
        gotoView.setText(currentItem.getButtonText());

        // context is the application context set by getInstance, so the Glide request is not tied
        // to an activity lifecycle.
        Glide.with(context)
                .load(currentItem.getIcon())
                .into(iconView);
        // Re-bound on every initView so the handler reads the current currentItem.
        contentLayout.setOnClickListener(this::onBannerClick);
        return rootView;
    }

    private void onBannerClick(View v) {
        if (currentItem == null) return;
        // A banner whose type equals currentType is gated by login. Signed-out users go to login
        // with the item's URL as the follow-up target, and hb_banner_pop is set. Signed-in users
        // get the activity lookup. Other types open the item's URL in a web view.
        if (TextUtils.equals(currentType, currentItem.getBannerMsgType())) {
            if (!LoginManager.getInstance().isLoggedIn()) {
                LoginRequest loginRequest =
                        new LoginRequest.Builder()
                                .setRouterUrl("success_router_jump")
                                .setActivityName(currentItem.getActUrl()).build();
                LoginManager.login(v.getContext(), loginRequest);
                PrefsHelper.getInstance().putBoolean3("hb_banner_pop", true);
            } else {
                loadActivities();
            }
        } else {
            MelbeLixWebViewActivity.start(context, currentItem.getActUrl());
        }
        // Ending the set fires onAnimationEnd, which already calls dismiss. The dismiss below then
        // finds rootView null, indexOfChild returns -1 and nothing more is removed. currentItem
        // stays set, so the click report can still read it.
        animatorSet.end();
        ClickReporter.of(emptyText).page(PAGE_ID)
                .put("curpage_id", currentItem.getBannerMsgType())
                .put("type", currentType)
                .put("attr", emptyText)
                .report();
        dismiss();
    }

    /**
     * Page id attached to every report sent from this class.
     */
    private static final String PAGE_ID = "commyy";

    /**
     * Install time is sent with the request. The returned Disposable is not kept (hence
     * CheckResult), so the request cannot be cancelled from here. Errors go to onActivitiesError,
     * which does nothing.
     */
    @SuppressLint("CheckResult")
    public void loadActivities() {
        long installTime = ApkInstallUtils.getInstallTime(App.getContext());
        ModulationRepository.getInstance()
                .getActivitiesInfo(installTime)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleActivities, BannerInfoRemind::onActivitiesError);
    }

    /**
     * Takes the first activity whose id equals currentType, stores it and shows its dialog. The
     * break keeps it to one dialog. With no match a toast is shown instead.
     */
    private void handleActivities(List<ActivityBean> activityBeans) throws Exception {
        activityBean = null;
        for (int i = 0; i < activityBeans.size(); i++) {
            if (TextUtils.equals(activityBeans.get(i).getId(), currentType)) {
                activityBean = activityBeans.get(i);
                showActivityDialog(activityBean);
                break;
            }
        }
        if (activityBean == null) {
            ToastUtils.showToastAsync("");
        }
    }

    private static void onActivitiesError(Throwable error) throws Exception {
    }

    /**
     * Last activity matched by handleActivities; written nowhere else.
     */
    private ActivityBean activityBean = null;

    /**
     * Builds a dialog showing the activity image at 312×390dp converted to pixels. The click,
     * close and show listeners capture the bean. The dialog is built even when there is no current
     * activity, but it is only shown when one exists. The current activity must be a
     * FragmentActivity for the cast to succeed.
     */
    private static void showActivityDialog(ActivityBean bean) {
        if (bean == null) {
            return;
        }
        ImageFloatWindow imageFloatWindow = new ImageFloatWindow();
        Bundle bundle = new Bundle();

        imageFloatWindow.setContentClickListener(view -> handleActivityClick(bean, emptyText, "", imageFloatWindow, view));
        imageFloatWindow.setCloseClickListener(view -> onActivityDialogClose(imageFloatWindow, bean, "", view));

        bundle.putString("content_image_url", bean.getImageUrl());
        bundle.putInt("image_width", (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 312f, App.getContext().getResources().getDisplayMetrics()));
        bundle.putInt("image_height", (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 390f, App.getContext().getResources().getDisplayMetrics()));
        imageFloatWindow.setArguments(bundle);
        imageFloatWindow.setOnShowListener(dialog -> logActivityShow(bean, "", dialog));
        if (EventManager.getInstance().currentActivity == null) return;
        imageFloatWindow.loadAndShow(((FragmentActivity) EventManager.getInstance().currentActivity).getSupportFragmentManager(), true);
    }

    /**
     * The emptyText parameter hides the static field of the same name; showActivityDialog passes
     * the static value. When getIsLogon is 1, a signed-in user whose activity id equals it gets
     * the reward dialog, and any other id is dispatched by URL. A signed-out user goes to login
     * with the id in the extras bundle. Otherwise the URL is dispatched directly. The click is
     * reported and the dialog dismissed on every path.
     */
    private static void handleActivityClick(ActivityBean bean, String emptyText, String status, ImageFloatWindow imageFloatWindow, View view) {
        if (bean.getIsLogon() == 1) {
            boolean isLogin = LoginManager.getInstance().isLoggedIn();
            if (isLogin) {
                if (TextUtils.equals(bean.getId(), emptyText)) {
                    loadRewardDialog();
                } else {
                    UrlDispatcher.dispatch(view.getContext(), bean.getActUrl(), null);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("", bean.getId());
                LoginRequest loginRequest =
                        new LoginRequest.Builder()
                                .setRouterUrl("success_router_jump")
                                .setActivityName(bean.getActUrl())
                                .setExtras(bundle)
                                .build();
                LoginManager.login(view.getContext(), loginRequest);
            }
        } else {
            UrlDispatcher.dispatch(view.getContext(), bean.getActUrl(), null);
        }
        ClickReporter.of("").page(PAGE_ID)
                .put("curpage_id", bean.getId())
                .put("type", status)
                .put("attr", "")
                .report();
        imageFloatWindow.dismiss();
    }

    /**
     * Closes the activity dialog and reports the close with the activity id.
     */
    private static void onActivityDialogClose(ImageFloatWindow imageFloatWindow, ActivityBean bean, String status, View view) {
        imageFloatWindow.dismiss();
        ClickReporter.of(emptyText).page(PAGE_ID)
                .put("curpage_id", bean.getId())
                .put("type", status)
                .put("attr", emptyText)
                .report();
    }

    /**
     * Reports the activity dialog being shown. The dialog argument is only there to fit the
     * show-listener signature.
     */
    private static void logActivityShow(ActivityBean bean, String status, DialogInterface d) {
        ClickReporter.ofClick(emptyText).page(PAGE_ID)
                .put("curpage_id", bean.getId())
                .put("type", status)
                .report();
    }


    /**
     * Fetches the remaining free time on the io scheduler and handles it on the main thread.
     * Failures go to onRewardError, which does nothing.
     */
    @SuppressLint("CheckResult")
    private static void loadRewardDialog() {
        MelbeLixRepository.getInstance().getRemainingFreeTime()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BannerInfoRemind::onRewardLoaded, BannerInfoRemind::onRewardError);
    }

    private static void onRewardError(Throwable throwable) throws Exception {
        //加载失败
    }

    private static void onRewardLoaded(StatusImageBean data) throws Exception {
        showRewardInfo(data);
    }

    private static final String emptyValue = "";

    /**
     * Status 2 shows a toast and no dialog. Any other status shows a dialog with the image from
     * getOneHbImage, sized the same 312×390dp as the activity dialog.
     */
    private static void showRewardInfo(StatusImageBean data) {
        if (data.getStatus() == 2) {
            ToastUtils.showToastAsync("");
            return;
        }

        ImageFloatWindow imageFloatWindow = new ImageFloatWindow();
        Bundle bundle = new Bundle();

        imageFloatWindow.setContentClickListener(view -> onRewardConfirm(imageFloatWindow, view));
        imageFloatWindow.setCloseClickListener(view -> onRewardDismiss(imageFloatWindow, view));
        bundle.putString("content_image_url", data.getOneHbImage());
        bundle.putInt("image_width", (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 312, App.getContext().getResources().getDisplayMetrics()));
        bundle.putInt("image_height", (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 390, App.getContext().getResources().getDisplayMetrics()));
        imageFloatWindow.setArguments(bundle);
        imageFloatWindow.setOnShowListener(BannerInfoRemind::logRewardShow);
        if (EventManager.getInstance().currentActivity == null) return;
        imageFloatWindow.loadAndShow(((FragmentActivity) EventManager.getInstance().currentActivity).getSupportFragmentManager(), true);
    }

    /**
     * Reports the tap first. Signed-out users go to login with the cash-out URL as the follow-up;
     * signed-in users open that URL in a web view. Both use the application context.
     */
    private static void onRewardConfirm(ImageFloatWindow imageFloatWindow, View view) {
        ClickReporter.of(emptyValue).page(PAGE_ID)
                .put("curpage_id", emptyValue)
                .put("type", "2")
                .put("attr", emptyValue)
                .report();
        if (!LoginManager.getInstance().isLoggedIn()) {
            LoginRequest loginRequest =
                    new LoginRequest.Builder()
                            .setRouterUrl("success_router_jump")
                            .setActivityName(ServerUrls.getCashOutUrl()).build();
            LoginManager.login(App.getContext(), loginRequest);
        } else {
            MelbeLixWebViewActivity.start(App.getContext(), ServerUrls.getCashOutUrl());
        }
        imageFloatWindow.dismiss();
    }

    /**
     * Reports the close with the same fixed type value "2" used for the other reward dialog
     * reports, then dismisses.
     */
    private static void onRewardDismiss(ImageFloatWindow imageFloatWindow, View view) {
        ClickReporter.of(emptyValue).page(PAGE_ID)
                .put("curpage_id", emptyValue)
                .put("type", "2")
                .put("attr", emptyValue)
                .report();
        imageFloatWindow.dismiss();
    }

    private static void logRewardShow(DialogInterface d) {
        ClickReporter.ofClick(emptyValue).page(PAGE_ID)
                .put("curpage_id", emptyValue)
                .put("type", "2")
                .report();
    }

    /**
     * Only the current activity's decor view is checked, and the view is removed only if it is a
     * child there. rootView is cleared in every case, so isShowing turns false and the next show
     * inflates a new view.
     */
    public void dismiss() {
        if (null != EventManager.getInstance().currentActivity
                && !EventManager.getInstance().currentActivity.isFinishing()) {

            ViewGroup decorView = (ViewGroup) EventManager.getInstance().currentActivity
                    .getWindow().getDecorView();
            if (decorView.indexOfChild(rootView) != -1) {
                decorView.removeView(rootView);
            }
        }
        rootView = null;

    }

    /**
     * True from initView until dismiss, whether or not the view was actually attached.
     */
    public boolean isShowing() {
        return rootView != null;
    }


}
