/*
 * Fetches the configured activity popups and records which activity ids are current. Each popup is
 * checked against daily and total display caps kept in preferences, and those that pass are shown
 * one at a time in an ImageFloatWindow on the FragmentActivity last passed to resume. start() runs
 * the request on the io scheduler. Every candidate reports through startMethod, which readies or
 * unregisters the "activitys_info" startup task on the main thread. resume and pause maintain
 * curActivity, and popups arriving while it is null are dropped. A shown popup updates its stored
 * counters; id "1" has its own path, a withdrawal popup through getWithdrawal and a one-time
 * "one_yuan_dialog" marker.
 */
package com.ll.melbelix.modulation.cloudactivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;
import android.util.TypedValue;

import com.ll.melbelix.App;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.login.activity.UserLoginNewActivity;
import com.ll.melbelix.login.model.local.LoginRequest;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.model.bean.StatusImageBean;
import com.ll.melbelix.modulation.model.bean.activity.ActivityBean;
import com.ll.melbelix.modulation.model.local.LocalActivityInfo;
import com.ll.melbelix.modulation.model.remote.ModulationRepository;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.startup.StartupManager;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.ApkInstallUtils;
import com.ll.melbelix.utils.DateUtils2;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ServerUrls;
import com.ll.melbelix.utils.ToastUtils;
import com.melbelix.webview.MelbeLixWebViewActivity;
import com.ll.melbelix.widget.image.ImageFloatWindow;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ConfigurationController {
    /**
     * Preference file holding the set of known ids under PREF_KEY_ACTIVITIES_SET, plus one JSON
     * LocalActivityInfo per id stored under the id itself.
     */
    private static final String SP_NAME = "ConfigActivities";
    private static final String PREF_KEY_ACTIVITIES_SET = "ACTIVITIES_SET";
    private static final String REPORT_PAGE = "commyy";
    private static final String REPORT_MODEL = "";
    private static final String REPORT_SEG_CURRENT_ID = "curpage_id";
    private static final String REPORT_SEG_ATTR = "attr";
    private static final String REPORT_SEG_NEW_USER_WITHDRAW = "";
    /**
     * Listener for the startup task that only advances the queue; setData does nothing.
     */
    public static class ShowActivitysDialogStart implements StartupManager.StartListener {

        @Override
        public void handleStart(String taskName) {
            StartupManager.getInstance().runNext();
        }

        public void setData() {
        }
    }

    private static final String TAG = "ConfigurationController";
    // 暂存当前的 activity
    private static FragmentActivity curActivity;

    /**
     * Lint is silenced because the Disposable returned by subscribe is dropped. concatMap delays
     * each bean by its afterSecondsPop and starts the next only after the previous one is emitted,
     * so delays add up: beans with 3 and 5 seconds pop at about 3 and 8 seconds. Any stream error
     * unregisters the task.
     */
    @SuppressLint("CheckResult")
    public static void start() {
        // Snapshot of the ids saved by the previous run; the filter compares against this and not
        // against the set rewritten in doOnNext.
        Set<String> setIds = PrefsHelper.getInstance()
                .getStringSetIn(SP_NAME, PREF_KEY_ACTIVITIES_SET, new ArraySet<String>());
        ModulationRepository.getInstance().getActivitiesInfo(ApkInstallUtils.getInstallTime(App.getContext()))
                .subscribeOn(Schedulers.io())
                .doOnNext((Consumer<List<ActivityBean>>) list -> {
                    // An empty list unregisters the task but does not return, so the loops below
                    // still delete every stored record and save an empty set.
                    if (list.size() ==0){
                        startMethod(false);
                    }
                    // Example: stored {"1","2"}, server list ["2","3"]; remove ends as {"1"},
                    // record "1" is deleted and the set {"2","3"} is saved.
                    Set<String> remove = new ArraySet<>(setIds);
                    Set<String> newList = new ArraySet<>(list.size());
                    for (ActivityBean bean : list) {
                        remove.remove(bean.getId());
                        newList.add(bean.getId());
                    }
                    for (String id : remove) {
                        PrefsHelper.getInstance().removeIn(SP_NAME,id);
                    }
                    PrefsHelper.getInstance().putStringSetIn(SP_NAME,PREF_KEY_ACTIVITIES_SET,newList);
                })
                .flatMap(list -> Observable.fromArray(list.toArray(new ActivityBean[list.size()])))
                .filter((Predicate<ActivityBean>) bean -> {
                    // Ids not in the previous set have no record yet, so they skip the caps and
                    // always pass.
                    if (setIds.contains(bean.getId())) {
                        // Once id "1" has been shown, its marker is set, so it is rejected from
                        // then on; the task is unregistered only when "1" was the sole stored id.
                        if (TextUtils.equals(bean.getId(),"1") && !TextUtils.isEmpty(PrefsHelper.getInstance().getString2("one_yuan_dialog"))){
                            if (setIds.size() == 1){
                                startMethod(false);
                            }
                            return false;
                        }
                        // A missing record gives info == null, which counts as never shown.
                        LocalActivityInfo info = LocalActivityInfo.fromJson(PrefsHelper.getInstance().getStringInOrEmpty(SP_NAME, bean.getId()));
                        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                        // A record from an earlier day has its daily count reset to 0 here, but
                        // the reset is saved only if the popup is actually shown.
                        boolean unInit = info == null || DateUtils2.daysBetween(info.getLastDate(),today)!=0;
                        if (unInit && info != null) info.setTodayShownTimes(0);
                        // Attached to the bean so the show listener increments these counts
                        // instead of starting from zero.
                        bean.setInfo(info);
                        // 每日次数在新的一天已清零，总次数上限始终生效
                        boolean show = info == null || !(info.getTodayShownTimes()>= bean.getEverydayShowTimes() || info.getTotalShownTimes()>=bean.getTotalShowTimes());
                        // Example: everyday cap 2, total cap 5, stored today 2 and total 3; on the
                        // same day 2 >= 2 hides it, and on the next day today resets to 0 and 3 <
                        // 5, so it shows.
                        startMethod(show);
                        return show;
                    } else {
                        startMethod(true);
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(bean ->  Observable.just(bean).delay(bean.getAfterSecondsPop(), TimeUnit.SECONDS, AndroidSchedulers.mainThread()))
                .subscribe((Consumer<ActivityBean>) bean -> popActivity(bean), e -> startMethod(false));
    }
    /**
     * Posted to the main thread because the filter calls this on the io thread. true readies the
     * task and runs the next one if the task still exists; false unregisters it first. It is
     * called once per candidate, so several beans can ready or unregister the task in turn.
     */
    private static void startMethod(Boolean show) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (show) {
                StartupManager.StartTask task = StartupManager.getInstance()
                        .findTask("activitys_info");
                if (task != null) {
                    task.ready = true;
                    StartupManager.getInstance().runNext();
                }
            } else {
                StartupManager.getInstance().unregister("activitys_info");
                StartupManager.getInstance().runNext();
            }
        });
    }

    /**
     * Dropped when no host screen is tracked, after pause or while a reading or login screen is in
     * front.
     */
    private static void popActivity(ActivityBean bean) {
        if (curActivity == null) {
            return;
        }
        ImageFloatWindow imageFloatWindow = new ImageFloatWindow();
        Bundle bundle = new Bundle();
        imageFloatWindow.setContentClickListener(v -> {
            // isLogon == 1 requires login. A logged-in user goes to the withdrawal flow for id
            // "1", or to the activity URL for other ids. Otherwise login starts with the activity
            // URL as its target and the id in its extras.
            if(bean.getIsLogon() ==1){
                if (LoginManager.getInstance().isLoggedIn()){
                    if (TextUtils.equals(bean.getId(),"1")) {
                        getWithdrawal(bean.getId());
                    }else {
                        UrlDispatcher.dispatch(v.getContext(), bean.getActUrl(), null);
                    }
                }else {
                    Bundle extras = new Bundle();
                    extras.putString(REPORT_SEG_NEW_USER_WITHDRAW,bean.getId());
                    LoginRequest request = new LoginRequest.Builder()
                            .setRouterUrl("success_router_jump")
                            .setActivityName(bean.getActUrl())
                            .setExtras(extras)
                            .build();
                    LoginManager.startLogin(v.getContext(), request);
                }
            }else {
                UrlDispatcher.dispatch(v.getContext(), bean.getActUrl(), null);
            }
            ClickReporter.of(REPORT_MODEL)
                    .page(REPORT_PAGE)
                    .put(REPORT_SEG_CURRENT_ID,bean.getId())
                    .put(REPORT_SEG_ATTR, REPORT_SEG_NEW_USER_WITHDRAW)
                    .report();
            imageFloatWindow.dismiss();
        });
        imageFloatWindow.setCloseClickListener(v ->{
            imageFloatWindow.dismiss();
            ClickReporter.of(REPORT_MODEL)
                    .page(REPORT_PAGE)
                    .put(REPORT_SEG_CURRENT_ID,bean.getId())
                    .put(REPORT_SEG_ATTR, REPORT_SEG_NEW_USER_WITHDRAW)
                    .report();
        });
        bundle.putString("content_image_url", bean.getImageUrl());
        // 312 × 390 dp converted to pixels for the current screen; at density 3 that is 936 × 1170
        // px.
        bundle.putInt("image_width", (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,312, curActivity.getResources().getDisplayMetrics()));
        bundle.putInt("image_height", (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,390, curActivity.getResources().getDisplayMetrics()));
        imageFloatWindow.setArguments(bundle);
        // Counts change only when the window really shows: today's date is stored, both counters
        // rise by one and the record is saved as JSON under the id. For id "1" the marker is
        // written and the record removed, so the filter's marker check handles it from then on.
        imageFloatWindow.setOnShowListener(dialog -> {
            ClickReporter.ofShow(REPORT_MODEL)
                    .page(REPORT_PAGE)
                    .put(REPORT_SEG_CURRENT_ID,bean.getId())
                    .report();
            LocalActivityInfo info = bean.getInfo();
            if (info == null) {
                info = new LocalActivityInfo();
            }
            info.setLastDate(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
            info.setTodayShownTimes(info.getTodayShownTimes() + 1);
            info.setTotalShownTimes(info.getTotalShownTimes() + 1);
            PrefsHelper.getInstance().putStringIn(SP_NAME, bean.getId(), LocalActivityInfo.toJson(info));
            if (TextUtils.equals(bean.getId(),"1")){
                PrefsHelper.getInstance().putString2("one_yuan_dialog",bean.getId());
                PrefsHelper.getInstance().removeIn(SP_NAME, bean.getId());
            }

        });
        imageFloatWindow.loadAndShow(curActivity.getSupportFragmentManager(), false);
    }

    /**
     * Errors from the request are swallowed, so a failed call shows nothing.
     */
    @SuppressLint("CheckResult")
    public static void getWithdrawal(String id) {
        MelbeLixRepository.getInstance().getRemainingFreeTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<StatusImageBean>) result ->{
                    popActivity(result,id);
                },(Consumer<Throwable>) e->{});
    }

    private static void popActivity(StatusImageBean statusBean,String id) {
        if (curActivity == null) {
            return;
        }
        // Status 2 shows a toast and no popup.
        if (statusBean.getStatus() == 2){
            ToastUtils.showToastAsync("");
            return;
        }
        ImageFloatWindow imageFloatWindow = new ImageFloatWindow();
        Bundle bundle = new Bundle();
        imageFloatWindow.setContentClickListener(v -> {
            ClickReporter.of(REPORT_MODEL)
                    .page(REPORT_PAGE)
                    .put(REPORT_SEG_CURRENT_ID,REPORT_SEG_NEW_USER_WITHDRAW)
                    .put(REPORT_SEG_ATTR, REPORT_SEG_NEW_USER_WITHDRAW)
                    .report();
            // A logged-out user is sent to login with the cash-out page as its target; a logged-in
            // user gets that page directly in the web view. Both use the application context.
            if (!LoginManager.getInstance().isLoggedIn()) {
                LoginRequest request = new LoginRequest.Builder()
                        .setRouterUrl("success_router_jump")
                        .setActivityName(ServerUrls.getCashOutUrl())
                        .build();
                LoginManager.startLogin(App.getContext(), request);
            } else {
                MelbeLixWebViewActivity.start(App.getContext(), ServerUrls.getCashOutUrl());
            }
            imageFloatWindow.dismiss();
        });
        imageFloatWindow.setCloseClickListener(v ->{
            ClickReporter.of(REPORT_MODEL)
                    .page(REPORT_PAGE)
                    .put(REPORT_SEG_CURRENT_ID,REPORT_SEG_NEW_USER_WITHDRAW)
                    .put(REPORT_SEG_ATTR, REPORT_SEG_NEW_USER_WITHDRAW)
                    .report();
            imageFloatWindow.dismiss();
        });
        bundle.putString("content_image_url", statusBean.getOneHbImage());
        bundle.putInt("image_width", (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,312, curActivity.getResources().getDisplayMetrics()));
        bundle.putInt("image_height", (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,390, curActivity.getResources().getDisplayMetrics()));
        imageFloatWindow.setArguments(bundle);
        imageFloatWindow.setOnShowListener(dialog -> {
            ClickReporter.ofShow(REPORT_MODEL)
                    .page(REPORT_PAGE)
                    .put(REPORT_SEG_CURRENT_ID,REPORT_SEG_NEW_USER_WITHDRAW)
                    .report();
        });
        imageFloatWindow.loadAndShow(curActivity.getSupportFragmentManager(), true);
    }

    /**
     * Reading and login screens are never kept as the host, so popups never attach to them; for
     * these screens the previously tracked value is left as it is.
     */
    public static void resume(FragmentActivity fragmentActivity) {
        if (fragmentActivity instanceof ReadActivity || fragmentActivity instanceof UserLoginNewActivity) {
            return;
        }
        curActivity = fragmentActivity;
    }

    /**
     * Cleared on pause so delayed popups arriving in the background are dropped and the paused
     * screen is not retained.
     */
    public static void pause() {
        curActivity = null;
    }
}
