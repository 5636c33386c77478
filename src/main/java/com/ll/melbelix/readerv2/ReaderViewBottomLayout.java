/*
 * Draws the reader's footer strip: the battery icon at the right edge, the clock just left of it,
 * and the reading percentage at the left edge. The three views are built and styled once in
 * initViews. A time-tick broadcast, registered only while the view is attached, refreshes the
 * clock. onPageChanged rewrites the percentage, and applyStyle recolors all three views when the
 * page style changes.
 */
package com.ll.melbelix.readerv2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.utils.DateUrlUtils;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.widget.page.PageStyle;
import com.ll.melbelix.widget.page.battery.BatteryView;

import java.util.List;
import java.util.Locale;

class ReaderViewBottomLayout extends RelativeLayout implements ReaderController.ChapterLoadListener {
    private TextView progressView;
    private TextView timeView;
    private BatteryView batteryView;
    private TimeTickReceiver timeTickReceiver = new TimeTickReceiver();

    public ReaderViewBottomLayout(Context context) {
        this(context, null);
    }

    public ReaderViewBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderViewBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @RequiresApi(api = 21)
    public ReaderViewBottomLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        // 14dp is the side inset for the battery and progress views, and 2dp lifts every child
        // slightly off the bottom edge.
        final int paddingSize = DisplayUtils.dip2px(14);
        final int tmpSize = DisplayUtils.dip2px(2);

        // 电池
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // ALIGN_PARENT_END exists only from API 17, so ALIGN_PARENT_RIGHT is also added to keep
        // older devices right-aligned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.rightMargin = paddingSize;
        lp.bottomMargin = tmpSize;
        lp.addRule(RelativeLayout.RIGHT_OF);

        batteryView = new BatteryView(context);
        // The battery needs a real id so that the clock below can be anchored with LEFT_OF.
        int id = ViewCompat.generateViewId();
        batteryView.setId(id);
        // addViewInLayout adds children during construction without requesting a layout pass for
        // each one.
        addViewInLayout(batteryView, 0, lp);

        // 时间
        timeView = new TextView(getContext());
        timeView.setTextSize(12);
        timeView.setMaxLines(1);
        // Sets the time immediately, because the tick broadcast only arrives at the next minute
        // change.
        timeView.setText(DateUrlUtils.formatDate(System.currentTimeMillis(), "HH:mm"));
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.LEFT_OF, id);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.rightMargin = DisplayUtils.dip2px(5);
        lp.bottomMargin = tmpSize;
        addViewInLayout(timeView, 1, lp);


        // 设置进度
        progressView = new TextView(getContext());
        progressView.setTextSize(12);
        progressView.setMaxLines(1);

        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.leftMargin = paddingSize;
        lp.bottomMargin = tmpSize;
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addViewInLayout(progressView, 2, lp);

        // Must run last, because applyStyle dereferences the battery, time and progress views
        // created above.
        applyStyle(ReaderConfig.getInstance().getPageStyle());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        // Registration happens on attach and is undone on detach. The pairing matters because
        // unregistering a receiver that was never registered throws.
        getContext().registerReceiver(timeTickReceiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(timeTickReceiver);
    }

    public void applyStyle(@NonNull PageStyle style) {
        batteryView.applyStyle(style);

        int textColor = ContextCompat.getColor(getContext(), style.getFontColor());
        timeView.setTextColor(textColor);
        progressView.setTextColor(textColor);
    }

    @Override
    public void onPageChanged(ParagraphLine oldLine, ParagraphLine newLine) {
        // The line index is zero-based, hence the +1: index 49 of 200 lines gives 100 × 50 / 200 =
        // 25.0%. Float division means a line count of 0 yields Infinity instead of throwing.
        float percent = 100f * (newLine.getIndex() + 1) / (float) newLine.getLineCount();
        String text = String.format(Locale.getDefault(), "%.1f%%", percent);
        progressView.setText(text);
    }

    private class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // post queues the clock update on this view's message queue, so the TextView change
            // runs with the view's own thread.
            post(this::updateTime);
        }

        private void updateTime() {
            timeView.setText(DateUrlUtils.formatDate(System.currentTimeMillis(), "HH:mm"));
        }
    }

    @Override
    public void onChapterLoaded(BookChapterBean chapter, List<BookChapterBean> totalChapters) {

    }
}
