package com.ll.melbelix.ui.activity;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.ui.base.BaseRxActivity;
import com.ll.melbelix.widget.page.PageMode;
import com.ll.melbelix.widget.page.PageWakeTime;
import com.qihoo.ftreade.R;

/**
 * Reader "more settings" screen (opened from ReadSettingDialog): volume keys turn pages, how long
 * the screen stays awake, and the page-turn mode. Each tap moves to the next value and saves it in
 * ReaderConfig; the reader picks the change up through its config listeners.
 */
public class MoreSettingActivity extends BaseRxActivity {
    RelativeLayout mRlVolume;
    SwitchCompat mScVolume;
    TextView mWakeLockTimeTv;
    RelativeLayout mWakeLockTimeRl;
    TextView mPageModeTv;
    RelativeLayout mPageModeRl;
    Toolbar toolbar;
    ImageView mReadBack;

    @Override
    protected int getContentId() {
        return R.layout.activity_more_setting;
    }

    @Override
    protected void initWidget() {
        mReadBack.setOnClickListener(v -> finish());
        mScVolume.setChecked(ReaderConfig.getInstance().isVolumeKeyEnabled());
        mScVolume.setClickable(false);
        showWakeTime(ReaderConfig.getInstance().getWakeTime());
        showPageMode(ReaderConfig.getInstance().getPageMode());
    }

    void onVolumeClick() {
        boolean enabled = !ReaderConfig.getInstance().isVolumeKeyEnabled();
        ReaderConfig.getInstance().setVolumeKeyEnabled(enabled);
        mScVolume.setChecked(enabled);
    }

    void onPageWakeTimeClick() {
        PageWakeTime[] times = PageWakeTime.values();
        PageWakeTime next = times[(ReaderConfig.getInstance().getWakeTime().ordinal() + 1) % times.length];
        ReaderConfig.getInstance().setWakeTime(next);
        showWakeTime(next);
    }

    void onPageModeClick() {
        PageMode[] modes = PageMode.values();
        PageMode next = modes[(ReaderConfig.getInstance().getPageMode().ordinal() + 1) % modes.length];
        ReaderConfig.getInstance().setPageMode(next);
        showPageMode(next);
    }

    private void showWakeTime(PageWakeTime wakeTime) {
        // MINUTE_M1 (-1) keeps the screen on for as long as the reader is open.
        if (wakeTime.getTime() < 0) {
            mWakeLockTimeTv.setText("常亮");
        } else {
            mWakeLockTimeTv.setText(wakeTime.getTime() / 60000 + "分钟");
        }
    }

    private void showPageMode(PageMode pageMode) {
        switch (pageMode) {
            case SIMULATION:
                mPageModeTv.setText("仿真");
                break;
            case COVER:
                mPageModeTv.setText("覆盖");
                break;
            case SLIDE:
                mPageModeTv.setText("滑动");
                break;
            case NONE:
                mPageModeTv.setText("无效果");
                break;
            default:
                mPageModeTv.setText("滚动");
                break;
        }
    }
}
