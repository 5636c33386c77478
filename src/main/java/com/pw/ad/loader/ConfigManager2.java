package com.pw.ad.loader;

import android.content.Context;
import android.text.TextUtils;

import com.pw.bu.util.Logger;
import com.pw.bu.util.PermissionUtil;
import com.pw.bu.util.StringDecoder;
import com.pw.bu.util.ThreadUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ConfigManager2 {
    private static String TAG = "";
    private static final String CONFIG_URL = StringDecoder.decode("");
    private Context appContext;
    private Set<Listener> listeners;
    private RemoteConfig config;
    private AlarmScheduler.Listener alarmListener = new AlarmScheduler.Listener() {
        @Override
        public void onAlarm() {
            refreshIfStale();
        }
    };

    private static class Holder {
        private static ConfigManager2 instance = new ConfigManager2();
    }

    public static ConfigManager2 getInstance() {
        return Holder.instance;
    }

    private void refreshIfStale() {
        try {
            long lastTime = PrefStore.getLastRequestTime(this.appContext);
            long elapsed = System.currentTimeMillis() - lastTime;
            if (elapsed > 28800000L) {
                String key = AdUtils.getDeviceKey(this.appContext);
                Logger.info(TAG, StringDecoder.decode("") + key);
                fetchRemote(this.appContext);
            } else {
                Logger.debug(TAG, StringDecoder.decode(""));
            }
        } catch (Throwable t) {
        }
    }

    private void fetchRemote(Context context) {
        ConfigFetchTask task = new ConfigFetchTask(context, CONFIG_URL, new AsyncRequest.Callback() {
            @Override
            public void onResult(String raw) {
                if (TextUtils.isEmpty(raw)) {
                    return;
                }
                PrefStore.setCachedConfig(context, raw);
                AdUtils.saveResponseDelay(appContext, raw);
                boolean ok = PermissionUtil.check(appContext, raw);
                if (ok) {
                    PrefStore.setLastRequestTime(context, System.currentTimeMillis());
                }
                config = new RemoteConfig(raw);
                Iterator<Listener> it = listeners.iterator();
                while (it.hasNext()) {
                    Listener l = it.next();
                    l.onConfigLoaded(raw);
                }
            }
        });

        task.executeOnExecutor(ThreadUtils.fixedPool, new Void[0]);
    }

    public void init(Context context) {
        if (this.listeners == null) {
            this.listeners = new HashSet<Listener>();
        }

        this.appContext = context.getApplicationContext();
        refreshIfStale();
        AlarmScheduler scheduler = AlarmScheduler.getInstance();
        scheduler.addListener(this.alarmListener);
    }

    public String getRawConfig(Context context) {
        return PrefStore.getCachedConfig(context);
    }

    public RemoteConfig getConfig(Context context) {
        if (this.config == null) {
            this.config = new RemoteConfig(getRawConfig(context));
        }
        return this.config;
    }

    public interface Listener {
        void onConfigLoaded(String content);
    }
}
