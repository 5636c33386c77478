/*
 * A paid-VIP dialog variant for the reader that adds an optional shortcut for watching a rewarded
 * video, and reports its show, click and visible-time stats under page "adcard" with prepage
 * "reader". The superclass inflates the layout, and this class then looks up the watch-video view.
 * Each onStart recomputes whether the shortcut is shown, from the current reader mission and its
 * "_add_free_ad_time" quota. A click reports, checks the quota again, preloads a rewarded ad and
 * dismisses. onResume stamps enterTime, which onPause reports together with the end time.
 */
package com.ll.melbelix.pay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ll.melbelix.pangolin.RewardVideoManager;
import com.ll.melbelix.pay.data.model.VipInfo;
import com.ll.melbelix.reader.ReaderMissionManager;
import com.ll.melbelix.reader.module.bean.ReaderMissionBean;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.ReportUtils;
import com.ll.melbelix.utils.ToastUtils;
import com.ll.melbelix.widget.page.templates.tips.RewardVideoQuota;
import com.qihoo.ftreade.R;

import java.util.HashMap;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class PayOrNoAdWatchVideoDialog extends PayDialog {

    private AppCompatTextView watchVideoView;
    /**
     * Set in onResume and read in onPause, so each pause report covers the span since the latest
     * resume.
     */
    private long enterTime;
    private static final String CUR_PAGE = "adcard";
    private static final String PRE_PAGE = "reader";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The watch-video view belongs to the layout inflated by the superclass, so it can only be
        // looked up once super has returned a root.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        if (root != null) {
            watchVideoView = root.findViewById(R.id.pay_or_no_ad2_watch_video);
        }
        return root;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AppCompatDialog(getContext(), R.style.PayDialogTheme);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the shortcut's visibility and text reflect the mission and quota
        // each time the dialog comes back to the front.
        reportVipShow();
    }

    @Nullable
    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        // dip2px turns 5 dp into pixels, and SpacingDecoration applies that to every side of each
        // item, so two neighbouring items end up 10 dp apart.
        return new SpacingDecoration(DisplayUtils.dip2px(5f));
    }

    @Override
    public void onResume() {
        super.onResume();
        ShowReporter.ofClick("all").page(CUR_PAGE).put("curpage", CUR_PAGE).put("prepage", PRE_PAGE).put("curpage_id", ReadActivity.curPageId).report();
        // The timer starts after the show event has been reported.
        enterTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both timestamps are epoch milliseconds sent as strings, so end_time minus enter_time
        // gives how long the dialog stayed resumed.
        HashMap<String, String> paramp = new HashMap<>();
        paramp.put("enter_time", String.valueOf(enterTime));
        paramp.put("end_time", String.valueOf(System.currentTimeMillis()));
        paramp.put("curpage", CUR_PAGE);
        paramp.put("prepage", PRE_PAGE);
        paramp.put("curpage_id", ReadActivity.curPageId);
        ReportUtils.count(getContext(), "adcard_all_0_time", paramp);
    }

    @Override
    protected void reportVipItemClick(VipInfo.VipItem vipItem) {
        ClickReporter.of("ljkt").page(CUR_PAGE).put("curpage", CUR_PAGE).put("prepage", PRE_PAGE).put("attr", vipItem.getTitle())
                .put("curpage_id", ReadActivity.curPageId).report();
    }


    private void reportVipShow() {
        // Returns early unless the context is an Activity; because the click listener is only set
        // past this check, the (Activity) cast in onWatchVideoClick relies on it.
        if (!(getContext() instanceof Activity)) return;
        ReaderMissionBean mission = ReaderMissionManager.getInstance().getMission();
        // The shortcut appears only when a mission exists and checkWatchLimit, called here with
        // false, does not report the quota as reached; the click path calls it again with true.
        boolean canWatchVideo = mission != null && !RewardVideoQuota.checkWatchLimit(mission, "_add_free_ad_time", false);
        if (canWatchVideo) {
            // mission.getNum() is formatted into pay_vip_cancel2 with the default locale.
            watchVideoView.setText(String.format(Locale.getDefault(), getString(R.string.pay_vip_cancel2), mission.getNum()));
            watchVideoView.setVisibility(View.VISIBLE);
            watchVideoView.setOnClickListener(view -> onWatchVideoClick(mission, view));
        } else {
            watchVideoView.setVisibility(View.GONE);
            // Clearing the listener drops the lambda and the mission it captured, so a hidden view
            // cannot start the video flow.
            watchVideoView.setOnClickListener(null);
        }
    }

    private void onWatchVideoClick(ReaderMissionBean mission, View view) {
        // This click event is reported before the quota check, so it is counted whatever the
        // outcome.
        ClickReporter.of("spmgg").put("curpage_id", ReadActivity.curPageId).report();

        // The quota is checked again at click time because it may have been used up after the
        // dialog was shown.
        if (!RewardVideoQuota.checkWatchLimit(mission, "_add_free_ad_time", true)) {
            ClickReporter.of("gkxsp").page(CUR_PAGE).put("curpage", CUR_PAGE).put("prepage", PRE_PAGE)
                    .put("curpage_id", ReadActivity.curPageId).report();
            RewardVideoManager.getInstance().preloadAd((Activity) getContext(), 3, true);
        } else {
            // When the limit is reached, a toast about today's watch limit is shown instead of
            // loading an ad.
            ToastUtils.showToastAsync("今日观看次数已达上限！");
        }
        // The dialog closes in both branches.
        dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_pay_vip_or_no_ad2;
    }

    /**
     * Gives every item the same padding on all four sides.
     */
    static class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = spacing;
        }
    }
}
