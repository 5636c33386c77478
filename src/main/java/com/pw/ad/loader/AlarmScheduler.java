package com.pw.ad.loader;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AlarmScheduler {
    private static String TAG = "";
    public static final String ACTION_SYNC_8H = StringDecoder.decode("");
    public static final String ACTION_SYNC_4H = StringDecoder.decode("");
    private Context appContext;
    private Set<Listener> listeners;
    private Set<Listener> secondaryListeners;
    private AlarmManager alarmManager;

    private static class Holder {
        private static AlarmScheduler instance = new AlarmScheduler();
    }

    public static AlarmScheduler getInstance() {
        return Holder.instance;
    }

    private void registerReceiver() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger.debug(TAG, StringDecoder.decode("") + action);
                if (ACTION_SYNC_8H.equals(action)) {
                    Logger.info(TAG, StringDecoder.decode(""));
                    Iterator<Listener> it = listeners.iterator();
                    while (it.hasNext()) {
                        Listener l = it.next();
                        l.onAlarm();
                    }
                }
                if (ACTION_SYNC_4H.equals(action)) {
                    Logger.info(TAG, StringDecoder.decode(""));
                    Iterator<Listener> it = secondaryListeners.iterator();
                    while (it.hasNext()) {
                        Listener l = it.next();
                        l.onAlarm();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SYNC_8H);
        filter.addAction(ACTION_SYNC_4H);
        appContext.registerReceiver(receiver, filter);
    }

    public void init(Context context) {
        this.appContext = context.getApplicationContext();
        if (this.listeners == null) {
            this.listeners = new HashSet<Listener>();
        }

        if (this.secondaryListeners == null) {
            this.secondaryListeners = new HashSet<Listener>();
        }

        this.alarmManager = (AlarmManager)context.getSystemService(StringDecoder.decode(""));
        scheduleSync8h();
        scheduleSync4h();
        registerReceiver();
    }

    public void addListener(Listener listener) {
        if (this.listeners == null) {
            this.listeners = new HashSet<Listener>();
        }
        this.listeners.add(listener);
    }

    public void scheduleSync8h() {
        Intent intent = new Intent();
        intent.setAction(ACTION_SYNC_8H);
        try {
            PendingIntent pending = PendingIntent.getBroadcast(this.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            this.alarmManager.setInexactRepeating(0, System.currentTimeMillis(), 28800000L, pending);
        } catch (Throwable e) {
        }
    }

    public void addSecondaryListener(Listener listener) {
        if (this.secondaryListeners == null) {
            this.secondaryListeners = new HashSet<Listener>();
        }
        this.secondaryListeners.add(listener);
    }

    public void scheduleSync4h() {
        Intent intent = new Intent();
        intent.setAction(ACTION_SYNC_4H);
        try {
            PendingIntent pending = PendingIntent.getBroadcast(this.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            this.alarmManager.setInexactRepeating(0, System.currentTimeMillis(), 14400000L, pending);
        } catch (Throwable e) {
        }
    }

    public interface Listener {
        void onAlarm();
    }
}
