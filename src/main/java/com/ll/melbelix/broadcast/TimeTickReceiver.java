package com.ll.melbelix.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ll.melbelix.active.ActiveNoticeKt;
import com.ll.melbelix.active.ActiveNoticeManager;
import com.ll.melbelix.active.ActiveService;
import com.ll.melbelix.active.NoticeData;
import com.ll.melbelix.event.EventManager;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.model.bean.BannerMsgBean;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.OnlineRewardUtils;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.widget.BannerInfoRemind;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Minute-tick driver for two kinds of prompts. On each tick, time change or timezone change it
 * first shows scheduled fixed notices whose pop time fell within the last 30 minutes, at most one
 * batch per day. Then, while the app is in the foreground and the online reward is available, it
 * shows the banner reminder, fetching the banner message list first when the cached list has no
 * entry of type "3". The in-memory fixedNoticeShown flag mirrors a preference, and
 * DateChangeReceiver clears both through resetNoticeState at each new day.
 */
public class TimeTickReceiver extends BroadcastReceiver {
    private static final String TAG = "TimeTickReceiver";
    private static final String readPushKey = "READ_PUSH";
    private static final String signInPushKey = "SIGN_IN_PUSH";
    private static final String fixedNoticeKey = "FIXED_NOTICE";
    private static final String lastTimeKey = "LAST_TIME";

    /**
     * A single private instance, so that register, unregister and resetNoticeState all act on the
     * same receiver and flag.
     */
    private static TimeTickReceiver INSTANCE = new TimeTickReceiver();

    private boolean readyFlag = false;
    private boolean busyFlag = false;
    /**
     * Read from preferences when the class loads, so a notice shown earlier the same day stays
     * suppressed after a process restart.
     */
    private boolean fixedNoticeShown = PrefsHelper.getInstance().getBoolean2(fixedNoticeKey, false);

    private TimeTickReceiver() {
    }

    public static void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // ACTION_TIME_TICK is delivered once a minute only to receivers registered at runtime like
        // this one, so the checks run every minute while it is registered.
        context.registerReceiver(INSTANCE, intentFilter);
    }

    public static void unregister(Context context) {
        context.unregisterReceiver(INSTANCE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every action in the filter leads to the same full check.
        checkNotifications(context);
    }

    /**
     * Throttles the notice to one success every 600 seconds. The timestamp is in seconds and is
     * updated only when notifyPENotice returns true, so a failed attempt is retried on the next
     * call. For example, with a stored 1000 and now 1500 the gap is 500, so nothing happens.
     */
    public void refreshLastTime(Context context) {
        int lastTime = PrefsHelper.getInstance().getInt2(lastTimeKey, 0);
        int now = (int) (System.currentTimeMillis() / 1000);
        if (now - lastTime >= 10 * 60) {
            if (ActiveService.notifyPENotice(context, true)) {
                PrefsHelper.getInstance().putInt3(lastTimeKey, now);
            }
        }
    }

    public void checkNotifications(Context context) {
        // Hour and minute come from the local calendar and feed both the pop-time check and the
        // banner countdown.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int min = Calendar.getInstance().get(Calendar.MINUTE);
        if (LogUtils.enabled) {
            LogUtils.debug(TAG, "onReceive " + hour + " " + min);
        }

        List<NoticeData> noticeData = ActiveNoticeManager.getInstance().getNotices();
        // Every matching notice in this batch is shown, because the flag is checked only here.
        // Once set, the flag blocks all later ticks until resetNoticeState runs.
        if (!fixedNoticeShown && noticeData != null) {
            Observable.fromArray(noticeData.toArray(new NoticeData[noticeData.size()]))
                    .filter(data -> isWithinPopTime(hour, min, data))
                    .subscribe((data) -> {
                        showFixedNotice(context, data);
                    }, throwable -> {
                        handleError(throwable);
                    });
        }
        // The fixed-notice check above still runs in the background; only the banner logic below
        // requires the foreground.
        if (EventManager.isInBackground()) {
            return;
        }
        boolean hasRedPacket = false;
        // The loop only records whether any cached banner message has type "3"; it does not stop
        // at the first match.
        for (int i = 0; i < MainActivity.sPopularBooks.size(); i++) {
            if (TextUtils.equals(MainActivity.sPopularBooks.get(i).getBannerMsgType(), "3")) {
                hasRedPacket = true;
            }
        }
        if (hasRedPacket) {
            if (OnlineRewardUtils.isOnlineRewardAvailable()) {
                startCountdown(context, hour, min);
            }
        } else {
            if (OnlineRewardUtils.isOnlineRewardAvailable()) {
                // The fetch runs on the io scheduler and delivers on the main thread, which the
                // banner display and the static list update rely on. The fetched list is not
                // re-checked for type "3" before the countdown starts.
                MelbeLixRepository.getInstance().getNoticeList()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(book -> {
                            onMessagesLoaded(context, hour, min, book);
                        }, throwable -> {
                            handleError(throwable);
                        });
            }

        }
    }

    /**
     * A pop time of "0" disables the notice. Otherwise both times become minutes of the day, and
     * the notice matches when now is 0 to 30 minutes after the pop time. For example, a pop time
     * of 20:15:00 gives 1215, so 20:40 (delta 25) matches and 20:46 (delta 31) does not. The
     * window does not wrap past midnight, and a parse failure goes to the error callback, which
     * ends the stream for this tick.
     */
    private static boolean isWithinPopTime(int hour, int min, NoticeData data) throws Exception {
        if (TextUtils.equals(data.getPopTime(), "0")) return false;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date date = format.parse(data.getPopTime());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int now = hour * 60 + min;
        int popTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        int deltaTime = now - popTime;
        if (deltaTime >= 00 && deltaTime <= 30) {
            return true;
        }
        return false;
    }

    /**
     * Both flags are set before the notice is posted, so a failure in notifyNoticeData still
     * counts the day's notice as shown.
     */
    private void showFixedNotice(Context context, NoticeData data) throws Exception {
        fixedNoticeShown = true;
        PrefsHelper.getInstance().putBoolean3(fixedNoticeKey, true);
        ActiveNoticeKt.notifyNoticeData(context, data);
    }

    /**
     * Replaces the shared cached list in place rather than assigning a new one, then starts the
     * banner countdown.
     */
    private static void onMessagesLoaded(Context context, int hour, int min, List<BannerMsgBean> books) throws Exception {
        MainActivity.sPopularBooks.clear();
        MainActivity.sPopularBooks.addAll(books);
        startCountdown(context, hour, min);
    }

    /**
     * Errors are consumed here, so failed streams end without further action.
     */
    private static void handleError(Throwable error) throws Exception {
    }

    /**
     * When the banner is already showing, it waits through a five-tick interval, ticks 0 to 4 one
     * second apart, and shows it again on the last tick, about four seconds later. Otherwise it
     * shows the banner at once.
     */
    public static void startCountdown(Context context, int hour, int min) {
        if (BannerInfoRemind.getInstance().isShowing()) {
            Observable.interval(0L, 1L, TimeUnit.SECONDS)
                    .take(5L) //设置计时的总数
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((aLong) -> {
                        onCountdownTick(aLong);
                    });
        } else {
            BannerInfoRemind.getInstance().show("0", 3);
        }
    }

    private static void onCountdownTick(Long aLong) throws Exception {
        // Only tick 4, the last of the five taken, triggers the show.
        if (4L-aLong == 0) {
            BannerInfoRemind.getInstance().show("0", 3);
        }
    }

    /**
     * Clears the persisted and in-memory fixed-notice flags together, so the next tick may show a
     * fixed notice again, and sets the float-shown preferences back to false.
     */
    public static void resetNoticeState() {
        PrefsHelper.getInstance().remove2(fixedNoticeKey);
        INSTANCE.fixedNoticeShown = false;
        PrefsHelper.getInstance().putBoolean3("hb_float", false);
        PrefsHelper.getInstance().putBoolean3("online_rewards_one_float", false);
        PrefsHelper.getInstance().putBoolean3("online_rewards_one_float", false);
        PrefsHelper.getInstance().putBoolean3("online_rewards_two_float", false);
        PrefsHelper.getInstance().putBoolean3("online_rewards_three_float", false);
        PrefsHelper.getInstance().putBoolean3("reflect_float", false);
    }
}
