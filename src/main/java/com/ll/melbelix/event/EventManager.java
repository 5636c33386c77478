/*
 * Keeps, per activity class name, a map from config key to Processor, and ties each Processor's
 * subscriptions to the activity lifecycle. ActivityCallbacks binds a class's processors when an
 * activity is created and unbinds them when it is destroyed. registerProcessors fills the table
 * once at startup. Screens later call dispatchEvent with their own context and a key to attach
 * callbacks. registerLifecycle must run first: it installs the callbacks and, through init,
 * registers all processors and binds the ones keyed to App at once. The callbacks also track the
 * resumed activity and a started-activity count.
 */
package com.ll.melbelix.event;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.ll.melbelix.App;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.active.ActiveNoticeManager;
import com.ll.melbelix.login.event.LoginEvent;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.widget.BannerInfoRemind;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.security.InvalidParameterException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 事件管理器
 */
public class EventManager {

    /**
     * Outer key is a fully qualified activity or App class name, and inner key is a ConfigKeys
     * value. Each inner entry holds its own SimpleProcessor.
     */
    private final Map<String, Map<String, Processor>> processors = new ArrayMap<>();

    private static volatile EventManager instance;

    /**
     * Registered on the Application by registerLifecycle and removed by unregisterLifecycle.
     */
    private final ActivityCallbacks lifecycleCallbacks = new ActivityCallbacks();

    /**
     * 当前activity
     */
    public Activity currentActivity;

    /**
     * 是否在前台标志
     */
    private static int foregroundCount;

    private EventManager() {
    }

    public static EventManager getInstance() {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager();
                }
            }
        }
        return instance;
    }

    /**
     * 注册activity声明周期监听
     */
    public static void registerLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(getInstance().lifecycleCallbacks);
        // Registration happens after the callbacks are installed. Calling init a second time would
        // throw, because registerProcessor rejects a key already present for the same class.
        init();
    }

    /**
     * 初始化操作
     */
    public static void init() {
        getInstance().registerProcessors();
        // App is not an Activity, so the lifecycle callbacks never bind it; its processors are
        // subscribed here instead.
        getInstance().bindActivity(App.class.getName());
    }

    /**
     * 取消注册activity生命周期监听
     */
    public static void unregisterLifecycle(Application application) {
        application.unregisterActivityLifecycleCallbacks(getInstance().lifecycleCallbacks);
        getInstance().unbindActivity(App.class.getName());
    }

    /**
     * 绑定activity中事件订阅
     */
    void bindActivity(String clz) {
        Map<String, Processor> processors = this.processors.get(clz);
        if (processors == null) {
            return;
        }
        // A null processor ends the whole loop with return, so processors after it in iteration
        // order are not subscribed.
        for (Processor processor : processors.values()) {
            if (processor == null) {
                return;
            }
            processor.subscribeAll();
        }
    }

    /**
     * 解绑activity中事件订阅
     */
    void unbindActivity(String clz) {
        Map<String, Processor> processors = this.processors.get(clz);
        if (processors == null) {
            return;
        }
        for (Processor processor : processors.values()) {
            if (processor == null) {
                return;
            }
            processor.unsubscribeAll();
        }
    }

    /**
     * 注册事件处理器
     */
    @SuppressLint("CheckResult")
    void registerProcessors() {
        // Each loader is called at registration time to obtain its Single, but that Single is
        // subscribed only when the owning class is bound. The three share keys are all backed by
        // the same getHongbaoUrl call.
        registerProcessor(App.class.getName(), ConfigKeys.NOTICE_BAR_CONFIG,
                ActiveNoticeManager.getInstance().loadNotices());
        registerProcessor("com.ll.melbelix.ui.activity.MainActivity", ConfigKeys.SHELF_SHARE_CONFIG,
                MelbeLixRepository.getInstance().getHongbaoUrl());
        registerProcessor("com.ll.melbelix.bookdetail.activity.BookDetailActivity", ConfigKeys.DETAIL_SHARE_CONFIG,
                MelbeLixRepository.getInstance().getHongbaoUrl());
        registerProcessor("com.ll.melbelix.ui.activity.ReadActivity", ConfigKeys.READ_SHARE_CONFIG,
                MelbeLixRepository.getInstance().getHongbaoUrl());
        //是否在指定时间显示悬浮框
        Observable.interval(0, 1, TimeUnit.SECONDS).take(30).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    // interval(0, 1s).take(30) emits 0 through 29, one per second starting
                    // immediately, so this branch runs once, 29 seconds after registration.
                    if (29 - aLong == 0) {
                        PrefsHelper.getInstance().putBoolean3("hb_float", true);
                        //显示红包 若红包弹窗正在显示
                        if (BannerInfoRemind.getInstance().isShowing()) {
                            // If the banner is already showing, waits for emission 4 (about 4
                            // seconds later) before showing the float over the current activity.
                            Observable.interval(0, 1, TimeUnit.SECONDS).take(5).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    if (4 - aLong == 0 && currentActivity != null) {
                                        com.ll.melbelix.widget.BannerInfoRemind.getInstance().show(currentActivity.getLocalClassName(), 1);
                                    }
                                }
                            });
                        }else if (currentActivity != null) {
                            // Skipped when no activity is resumed, such as while the app is in the
                            // background, and is not retried.
                            BannerInfoRemind.getInstance().show(currentActivity.getLocalClassName(),1);
                        }
                    }
                });
        //登录后刷新大红包列表
        RxBus.getInstance().observe(LoginEvent.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((LoginEvent device) -> {
                    // Only reloads when a login event arrives and the "hb_banner_pop" preference
                    // was set. That preference is reset first, so the reload happens once per
                    // setting.
                    if (device.isLogin() && PrefsHelper.getInstance().getBoolean2("hb_banner_pop", false)) {
                        PrefsHelper.getInstance().putBoolean3("hb_banner_pop", false);
                        BannerInfoRemind.getInstance().loadActivities();
                    }
                });
    }

    /**
     * 接收配置数据
     */
    public <T> void registerProcessor(String clz, String key, Single<T> observable) {
        // Creates the per-class map on first use. A second registration of the same key for the
        // same class throws instead of replacing the first.
        Map<String, Processor> processors = this.processors.get(clz);
        if (processors == null) {
            processors = new ArrayMap<>();
            this.processors.put(clz, processors);
        } else if (processors.get(key) != null) {
            throw new RuntimeException("Processor: " + key + " has been registered");
        }

        Processor processor = new SimpleProcessor();
        processor.register(key, observable);
        processors.put(key, processor);
    }

    /**
     * @param context 对应activity context
     * @param key     事件key
     */
    public <T> void dispatchEvent(Context context, String key, Callback<T>... callbacks) {
        // Only Application and Activity contexts are accepted, because the lookup below uses the
        // context's runtime class name as the table key.
        if (!(context instanceof Application) && !(context instanceof Activity)) {
            throw new InvalidParameterException("Context must be instance of Application or Activity.");
        }

        // An Application context matches only when its runtime class is exactly App. An unknown
        // class or key returns silently without calling any callback.
        Map<String, Processor> processors = this.processors.get(context.getClass().getName());
        if (processors == null) {
            return;
        }

        Processor processor = processors.get(key);
        if (processor == null) {
            return;
        }

        processor.observe(key, callbacks);
    }

    /**
     * Bridges activity lifecycle events to bind and unbind, to the current-activity field and to
     * the foreground counter.
     */
    class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            bindActivity(activity.getClass().getName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            foregroundCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The phone login screen is never recorded as current, so the float banner is not
            // shown over it.
            if (TextUtils.equals("com.ll.melbelix.login.activity.PhoneLoginActivity", activity.getLocalClassName())) {
                return;
            }
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Cleared on every pause, so currentActivity is non-null only between a resume and the
            // next pause.
            currentActivity = null;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            foregroundCount--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Unbinding disposes the subscriptions and drops waiting callbacks for every processor
            // registered to this activity's class.
            unbindActivity(activity.getClass().getName());
        }
    }

    /**
     * 是否在后台
     */
    public static boolean isInBackground() {
        // Counts activities between onStart and onStop. For example, after two starts and two
        // stops the count is 0, which is reported as background.
        return foregroundCount <= 0;
    }
}
