package com.ll.melbelix.push.service;

import android.annotation.SuppressLint;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.ll.melbelix.App;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.push.NotificationManager;
import com.ll.melbelix.push.PushManager;
import com.ll.melbelix.utils.DeviceUtils;
import com.ll.melbelix.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PushService extends JobIntentService {

    public static final String WAKE_UP_TYPE_EXTRA = "wake_up_type";
    private static final String TAG = "PushService";

    /**
     * All work shares job id 681. On devices flagged by shouldCancelJobs, the pending 681 is
     * cancelled first. Failures are only logged.
     */
    public static void enqueue(Context context, Intent intent) {
        try {
            if (DeviceUtils.shouldCancelJobs()) {
                JobScheduler jobScheduler = (JobScheduler) App.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                jobScheduler.cancel(681);
            }
            enqueueWork(context, PushService.class, 681, intent);
        } catch (Exception e) {
            LogUtils.error(TAG, e.getMessage());
        }
    }

    /**
     * 拉取通知并展示，成功或失败后都 stopSelf
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Reported before the pull check, so a wake-up counts even when pulling is not allowed.
        NotificationManager.reportPushWakeUp("prepare", intent.getStringExtra(WAKE_UP_TYPE_EXTRA));
        if (!PushManager.canPullPush()) {
            return;
        }

        // Returns as soon as the request is subscribed. The result arrives later on the main
        // thread.
        sendPush(this::onPushSuccess, this::onPushError);
    }

    private void onPushSuccess(List pushEntities) throws Exception {
        stopSelf();
    }

    private void onPushError(Throwable t) throws Exception {
        stopSelf();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        logEnd();
        super.onTaskRemoved(rootIntent);
    }

    private void logEnd() {
        LogUtils.error(TAG, "onEnd: ");
    }

    @Override
    public void onDestroy() {
        logEnd();
        super.onDestroy();
    }

    @SuppressLint("CheckResult")
    public static void sendPush(Consumer<List> resultCallback, Consumer<Throwable> errorCallback) {
        NotificationManager.reportPush("send", -1);
        MelbeLixRepository.getInstance()
                .getPushInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<NotificationManager.NotificationEntity> pushEntities1) -> {
                    saveAndNotify(resultCallback, pushEntities1);
                }, (Throwable t) -> notifyError(errorCallback, t));

    }

    /**
     * Reports the entity count as "receive". An empty list shows nothing but still calls back. A
     * throw here is routed by RxJava to the error consumer, so notifyError runs instead.
     */
    private static void saveAndNotify(Consumer callback, List pushEntities) throws Exception {
        NotificationManager.reportPush("receive", pushEntities.size());
        for (Object list : pushEntities) {
            NotificationManager.getInstance(App.getContext()).showNotification((NotificationManager.NotificationEntity) list);
        }
        if (callback != null) {
            callback.accept(pushEntities);
        }
    }

    private static void notifyError(Consumer<Throwable> callback, Throwable t) throws Exception {
        LogUtils.error(TAG, t.getMessage());
        NotificationManager.reportPush("error", -1);
        if (callback != null) {
            callback.accept(t);
        }
    }
}
