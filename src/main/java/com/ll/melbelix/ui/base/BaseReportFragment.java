package com.ll.melbelix.ui.base;

import android.text.TextUtils;

import com.ll.melbelix.App;
import com.ll.melbelix.utils.ReportUtils;

import java.util.HashMap;

/**
 * Fragment that reports its page while the user sees it: "<page>_all_0_show" when it becomes
 * visible (resumed and, in a pager, selected) and "<page>_all_0_time" with enter and end times
 * when it stops being visible. The page name comes from getCurPageName; without one nothing is
 * reported.
 */
public abstract class BaseReportFragment extends BaseFragment {

    private boolean mShowing;
    private long mEnterTime;

    @Override
    public void onResume() {
        super.onResume();
        updateShowing();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateShowing();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateShowing();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateShowing();
    }

    private void updateShowing() {
        boolean visible = isResumed() && isUserVisible();
        if (visible == mShowing) {
            return;
        }
        mShowing = visible;
        if (visible) {
            mEnterTime = System.currentTimeMillis();
            ReportUtils.onResume(this);
            updateReportCategory();
            countShow();
        } else {
            ReportUtils.onPause(this);
            countShowTime(mEnterTime);
        }
    }

    /**
     * Defaults to the page ReportUtils maps this fragment class to.
     */
    protected String getCurPageName() {
        return ReportUtils.getPageField(this);
    }

    /**
     * Runs each time the fragment becomes visible, before its show event.
     */
    protected void updateReportCategory() {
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
        HashMap<String, String> attrs = new HashMap<>();
        appendCountShowAttrs(attrs);
        ReportUtils.count(App.getContext(), page + "_all_0_show", attrs);
    }

    protected void countShowTime(long enterTime) {
        String page = getCurPageName();
        if (TextUtils.isEmpty(page)) {
            return;
        }
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("enter_time", String.valueOf(enterTime));
        attrs.put("end_time", String.valueOf(System.currentTimeMillis()));
        appendCountShowTimeAttrs(attrs);
        ReportUtils.count(App.getContext(), page + "_all_0_time", attrs);
        ReportUtils.sLastPage = page;
    }
}
