package com.ll.melbelix;

import android.app.Application;
import android.content.Context;

import com.ll.melbelix.active.ActiveNoticeManager;
import com.ll.melbelix.broadcast.DateChangeReceiver;
import com.ll.melbelix.broadcast.NetworkChangeReceiver;
import com.ll.melbelix.broadcast.TimeTickReceiver;
import com.ll.melbelix.crash.CrashHandler;
import com.ll.melbelix.event.EventManager;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.pangolin.AdManager;
import com.ll.melbelix.pangolin.adconfig.AdConfigProvider;
import com.ll.melbelix.pangolin.adconfig.GlideImageLoader;
import com.ll.melbelix.utils.ApkInstallUtils;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ReportUtils;
import com.melbelix.webview.MelbeLixWebViewActivity;
import com.sdk.ad.AdSdk;

/**
 * The application: holds the application context for the code that has no other way to reach it.
 */
public class App extends Application {

    /** Read as {@code App.context} from Kotlin and through {@link #getContext()} from Java. */
    public static Context context;

    private static boolean eventsRegistered;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        LogUtils.init(this);
        CrashHandler.getInstance().init(this);
        // EventManager registers its processors once per process (a second registration throws); a host that creates
        // the application more than once in one process, as the tests do, gets it once.
        if (!eventsRegistered) {
            EventManager.registerLifecycle(this);
            eventsRegistered = true;
        }
        ReportUtils.init(this);
        ApkInstallUtils.initInstallTimeStamp();
        AdSdk.setConfigSource(new AdConfigProvider(this));
        AdSdk.setEventListener(new GlideImageLoader());
        AdSdk.setUrlCallback(MelbeLixWebViewActivity::start);
        AdSdk.init(this);
        AdManager.getInstance().init(this);
        com.pw.ad.loader.ConfigManager.getInstance().init(this);
        TimeTickReceiver.register(this);
        NetworkChangeReceiver.INSTANCE.register(this);
        ActiveNoticeManager.getInstance().init(PrefsHelper.getInstance());
        // a start on a new day resets the day's flags, as the date-changed broadcast does while the app runs
        DateChangeReceiver.checkDate();
        MelbeLixRepository.getInstance().reportActivation();
    }
}
