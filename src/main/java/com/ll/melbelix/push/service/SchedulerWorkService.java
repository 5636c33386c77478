package com.ll.melbelix.push.service;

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

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class SchedulerWorkService extends JobService {

    private static final String TAG = "SchedulerWorkService";

    /**
     * Returns false: the wake-up call runs synchronously and the job counts as done at once.
     */
    @Override
    public boolean onStartJob(final JobParameters params) {
        PushManager.wakeUp(this, "JobScheduler");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    /**
     * 注册周期任务，已有同 id 的待执行任务时直接返回
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean schedulePeriodic(long delay) {
        LogUtils.error(TAG, "schedule: " + delay);

        try {
            JobScheduler jobScheduler = (JobScheduler) App.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // 202 is always cancelled. A pending 102 is left untouched, so a new delay only takes
            // effect once 102 is gone.
            jobScheduler.cancel(202);
            JobInfo job = null;
            if (DeviceUtils.isApiAtLeastN()) {
                job = jobScheduler.getPendingJob(102);
            } else {
                for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
                    if (jobInfo.getId() == 102) {
                        return true;
                    }
                }
            }

            if (job != null) {
                return true;
            }

            JobInfo.Builder builder = new JobInfo.Builder(102,
                    new ComponentName(App.getContext(), SchedulerWorkService.class));

            builder.setPeriodic(delay);
            if (DeviceUtils.isApiAtLeastN()) {
                // On N and up this overrides the call above with the platform minimum flex,
                // placing each run near the end of its period. Periods below the platform minimum
                // are raised by JobScheduler.
                builder.setPeriodic(delay, JobInfo.getMinFlexMillis());
            }
            // A zero initial backoff is clamped by the scheduler to its own minimum.
            builder.setBackoffCriteria(0, JobInfo.BACKOFF_POLICY_LINEAR);
            builder.setPersisted(true);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            builder.setRequiresDeviceIdle(false);
            builder.setRequiresCharging(false);
            jobScheduler.schedule(builder.build());
            return true;
        } catch (Exception e) {
            LogUtils.error(TAG, "scheduleJob() Exception: " + e.getMessage());
            return false;
        }
    }
}
