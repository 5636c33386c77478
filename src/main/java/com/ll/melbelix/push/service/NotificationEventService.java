package com.ll.melbelix.push.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ll.melbelix.App;
import com.ll.melbelix.active.ActiveNoticeKt;
import com.ll.melbelix.active.ActiveNoticeManager;
import com.ll.melbelix.push.BadgeManager;
import com.ll.melbelix.push.NotificationManager;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.stat.Reporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.utils.ReportUtils;

public class NotificationEventService extends IntentService {

    public NotificationEventService() {
        super("PushEvent");
    }

    public static final String FROM_EXTRA = "from";
    public static final String TYPE_EXTRA = "type";
    public static final String ACTION_EXTRA = "action";
    public static final String LINK_EXTRA = "notification_link";
    public static final String REFRESH_EXTRA = "refresh";

    /**
     * Runs on the IntentService worker, one intent at a time. A null intent or empty action does
     * nothing. Active-notice types report through handleEvent, others through reportPush with
     * push_id (-1 when absent).
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getStringExtra(ACTION_EXTRA);
        if (TextUtils.isEmpty(action)) {
            return;
        }
        int backId = intent.getIntExtra("push_id", -1);
        int fromType = intent.getIntExtra(TYPE_EXTRA, 0);
        if (ActiveNoticeKt.fromActive(fromType)) {
            handleEvent(fromType, intent);
        } else {
            NotificationManager.reportPush(action, backId);
        }
        //is dismiss, event only report;
        if (TextUtils.equals(action, "close")) {
            return;
        }

        Intent targetIntent = null;

        String link = intent.getStringExtra(LINK_EXTRA);
        // Any Exception from parsing or starting the activity falls back to UrlDispatcher with the
        // raw link. Other Throwables are dropped.
        try {
            // openApp links launch this app's entry activity with the second query value as "re".
            // Anything else is opened as a view URI. The badge is decremented only after
            // startActivity returns.
            if (link.startsWith("openApp")) {
                targetIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (targetIntent != null) {
                    targetIntent.putExtra("re", extractParamValue(link));
                }
            } else {
                Uri uri = Uri.parse(link);
                targetIntent = new Intent(Intent.ACTION_VIEW, uri);
            }
            if (targetIntent == null) {
                return;
            }
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(targetIntent);
            BadgeManager.getInstance().decrement(this);
        } catch (Exception e) {
            // Try Dispatch
            UrlDispatcher.dispatch(this, link, null);
        } catch (Throwable ignore) {
        }
    }

    public static void handleEvent(int fromType, Intent fromIntent) {
        reportFromIntent(fromType, fromIntent);
        if (fromIntent.getBooleanExtra(REFRESH_EXTRA, false)) {
            ActiveNoticeManager.publishConfig();
        }
    }

    /**
     * 通用上报，按类型和按事件细分
     *
     * @param action 行为
     * @param from   来源
     * @param type   类型
     * @param attr   通知标题
     */
    public static void reportNotice(String action, String from, int type, String attr) {
        Reporter reporter;
        if (TextUtils.equals(action, "click")) {
            reporter = Reporter.ofShow("locnotice");
        } else {
            reporter = Reporter.ofClick("locnotice");
        }
        reporter.put("attr", attr);
        reporter.put("type", type);
        reporter.page("nocupage");
        reporter.report();
        ShowReporter.ofClick("zjbd")
                .page("nocurpage")
                .put("attr", attr)
                .put("type", type)
                .put("action", action)
                .report();

        // The extra counter applies only to type 1 from "Active". A click or any other action
        // picks the counter name.
        if (type == 1 && TextUtils.equals(from, "Active")) {
            ReportUtils.count(App.getContext(), TextUtils.equals(action, "click") ? "lotto_enter_0_click" : "lotto_enter_0_show", "attr", "1");
        }
    }

    public static void reportFromIntent(int type, Intent intent) {
        String action = intent.getStringExtra(ACTION_EXTRA);
        String from = intent.getStringExtra(FROM_EXTRA);
        String attr = intent.getStringExtra(Intent.EXTRA_TITLE);
        reportNotice(action, from, type, attr);
    }

    /**
     * Returns the value of the second '&'-separated part when it has both a key and a non-empty
     * value. Example: "openApp?x=1&re=abc" → "abc". "openApp&=abc" → null (index 0). "openApp&re="
     * → null. Only the first '=' splits, so "re=a=b" gives "a=b".
     */
    public static String extractParamValue(String link) {
        if (TextUtils.isEmpty(link)) {
            return null;
        }
        String[] split = link.split("&");
        if (split.length > 1) {
            String param = split[1];
            int index = param.indexOf("=");
            if (index > 0 && index < param.length() - 1) {
                return param.substring(param.indexOf("=") + 1);
            }
        }
        return null;
    }
}
