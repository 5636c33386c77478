package com.ll.melbelix.push.keepalive.jobscheduler;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.ll.melbelix.App;
import com.ll.melbelix.push.PushManager;
import com.ll.melbelix.utils.DeviceUtils;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.ReportUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class KeepAliveService extends JobService {
    private static final String TAG = "KeepAliveService";
    /**
     * Computed once at class load: one minute minus ten seconds (60,000 − 10,000 = 50,000 ms), or
     * ten minutes on low-power devices (600,000 − 10,000 = 590,000 ms).
     */
    private static long keepAliveDelay = TimeUnit.MINUTES.toMillis(DeviceUtils.isLowPowerDevice() ? 10 : 1)
            - TimeUnit.SECONDS.toMillis(10);

    @Override
    public boolean onStartJob(final JobParameters params) {
        LogUtils.info(TAG, "onStartJob:" + params.getJobId());
        // Job 206 is held open by returning true until finishJob runs on the main thread after
        // keepAliveDelay. Any other id is rescheduled and reported as done at once.
        if (params.getJobId() == 206) {
            AndroidSchedulers.mainThread().scheduleDirect(() -> finishJob(params), keepAliveDelay, TimeUnit.MILLISECONDS);
            return true;
        }
        scheduleJob(params.getJobId());
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    /**
     * Ends the held job without retry, then schedules 206 again, so 206 repeats about every 10 s
     * of latency plus keepAliveDelay. The reschedule runs even when jobFinished throws.
     */
    private void finishJob(JobParameters params) {
        try {
            jobFinished(params, false);
        } catch (Exception e) {
            LogUtils.error(TAG, e.getMessage());
        }
        scheduleJob(206);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean scheduleAllJobs() {
        scheduleJob(206);
        scheduleJob(203);
        scheduleJob(204);
        scheduleJob(205);
        return true;
    }

    /**
     * Replaces any pending job with the same id. Unknown ids return before anything is scheduled.
     * Before API N there is no single-job lookup, so the pending list is scanned.
     */
    private static void scheduleJob(int id) {
        JobScheduler jobScheduler;
        JobInfo job = null;

        try {
            jobScheduler = (JobScheduler) App.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                job = jobScheduler.getPendingJob(id);
            } else {
                for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
                    if (jobInfo.getId() == id) {
                        job = jobInfo;
                    }
                }
            }

            if (job != null) {
                jobScheduler.cancel(id);
            }
            JobInfo.Builder builder = new JobInfo.Builder(id,
                    new ComponentName(App.getContext(), KeepAliveService.class));

            switch (id) {
                case 206:
                    // Minimum latency equal to the override deadline pins the run to about 10 s
                    // from now.
                    builder.setMinimumLatency(10 * 1000);
                    builder.setOverrideDeadline(10 * 1000);
                    builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                    builder.setRequiresDeviceIdle(false);
                    builder.setRequiresCharging(false);
                    break;
                case 204:
                    builder.setMinimumLatency(keepAliveDelay);
                    builder.setRequiresCharging(true);
                    break;
                case 203:
                    builder.setMinimumLatency(keepAliveDelay);
                    builder.setRequiresDeviceIdle(true);
                    break;
                case 205:
                    builder.setMinimumLatency(keepAliveDelay);
                    builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
                    break;
                default:
                    return;
            }

            // Persisted jobs survive reboot. This needs the boot-completed permission, or schedule
            // throws and the catch below logs and counts it.
            builder.setPersisted(true);

            jobScheduler.schedule(builder.build());
        } catch (Exception e) {
            LogUtils.error(TAG, "scheduleKeepAliveJob() Exception: " + e.getMessage());
            ReportUtils.count(App.getContext(), "keepalive_schedule_0_catch");
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each time this job service is created, the core is started with type 1.
        PushManager.startCoreWithType(1);
    }
}
