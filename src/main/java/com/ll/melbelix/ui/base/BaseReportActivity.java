package com.ll.melbelix.ui.base;

import android.text.TextUtils;

import com.ll.melbelix.App;
import com.ll.melbelix.storytelling.StorytellingStateManager;
import com.ll.melbelix.utils.ReportUtils;

import java.util.HashMap;

/**
 * Activity that reports its page: "<page>_all_0_show" on resume and "<page>_all_0_time" (with
 * enter and end times) on pause. The page name comes from getCurPageName; without one nothing
 * is reported. Subclasses set their content view themselves.
 */
public abstract class BaseReportActivity extends BaseActivity {

    private long mEnterTime;

    @Override
    protected void onResume() {
        super.onResume();
        ReportUtils.onResume(this);
        mEnterTime = System.currentTimeMillis();
        countShow();
        StorytellingStateManager.getInstance().onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportUtils.onPause(this);
        countShowTime(mEnterTime);
        StorytellingStateManager.getInstance().onActivityPaused(this);
    }

    /**
     * Defaults to the page ReportUtils maps this activity class to.
     */
    protected String getCurPageName() {
        return ReportUtils.getPageField(this);
    }

    /**
     * Parameters sent with both the show and the show-time event.
     */
    protected void appendReportParams(HashMap<String, String> params) {
    }

    protected void appendCountShowAttrs(HashMap<String, String> attrs) {
    }

    protected void appendCountShowTimeAttrs(HashMap<String, String> attrs) {
    }

    protected void countShow() {
        String page = getCurPageName();
        if (TextUtils.isEmpty(page)) {
            return;
        }
        ReportUtils.sCurrPage = page;
        HashMap<String, String> params = new HashMap<>();
        appendReportParams(params);
        appendCountShowAttrs(params);
        ReportUtils.count(App.getContext(), page + "_all_0_show", params);
    }

    protected void countShowTime(long enterTime) {
        String page = getCurPageName();
        if (TextUtils.isEmpty(page)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("enter_time", String.valueOf(enterTime));
        params.put("end_time", String.valueOf(System.currentTimeMillis()));
        appendReportParams(params);
        appendCountShowTimeAttrs(params);
        ReportUtils.count(App.getContext(), page + "_all_0_time", params);
        ReportUtils.sLastPage = page;
    }
}
