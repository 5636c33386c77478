package com.ll.melbelix.ui.activity;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.ui.base.BaseRxActivity;
import com.ll.melbelix.ui.dialog.ReadSettingSelectDialog;
import com.ll.melbelix.widget.page.PageMode;
import com.ll.melbelix.widget.page.PageWakeTime;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Reader "more settings" screen (opened from ReadSettingDialog): volume keys turn pages, how long
 * the screen stays awake, and the page-turn mode. The volume row toggles; the other two rows open a
 * ReadSettingSelectDialog of their values, and the one picked is saved in ReaderConfig; the reader
 * picks the change up through its config listeners.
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
        mWakeLockTimeTv.setText(wakeTimeName(ReaderConfig.getInstance().getWakeTime()));
        mPageModeTv.setText(pageModeName(ReaderConfig.getInstance().getPageMode()));
    }

    void onVolumeClick() {
        boolean enabled = !ReaderConfig.getInstance().isVolumeKeyEnabled();
        ReaderConfig.getInstance().setVolumeKeyEnabled(enabled);
        mScVolume.setChecked(enabled);
    }

    void onPageWakeTimeClick() {
        PageWakeTime[] times = PageWakeTime.values();
        List<String> names = new ArrayList<>();
        for (PageWakeTime time : times) {
            names.add(wakeTimeName(time));
        }
        showSelectDialog(names, ReaderConfig.getInstance().getWakeTime().ordinal(), position -> {
            ReaderConfig.getInstance().setWakeTime(times[position]);
            mWakeLockTimeTv.setText(names.get(position));
        });
    }

    void onPageModeClick() {
        PageMode[] modes = PageMode.values();
        List<String> names = new ArrayList<>();
        for (PageMode mode : modes) {
            names.add(pageModeName(mode));
        }
        showSelectDialog(names, ReaderConfig.getInstance().getPageMode().ordinal(), position -> {
            // A cancel reports the current mode again, which is not a change.
            if (modes[position] != ReaderConfig.getInstance().getPageMode()) {
                ReaderConfig.getInstance().setPageMode(modes[position]);
            }
            mPageModeTv.setText(names.get(position));
        });
    }

    private void showSelectDialog(List<String> items, int selected, ReadSettingSelectDialog.ItemSelectListener listener) {
        ReadSettingSelectDialog dialog = new ReadSettingSelectDialog();
        dialog.show(getSupportFragmentManager(), "ReadSettingSelectDialog");
        dialog.setItems(items);
        dialog.selectItem(selected);
        dialog.setOnSelectListener(listener);
    }

    private static String wakeTimeName(PageWakeTime wakeTime) {
        // MINUTE_M1 (-1) keeps the screen on for as long as the reader is open.
        if (wakeTime.getTime() < 0) {
            return "常亮";
        }
        return wakeTime.getTime() / 60000 + "分钟";
    }

    private static String pageModeName(PageMode pageMode) {
        switch (pageMode) {
            case SIMULATION:
                return "仿真";
            case COVER:
                return "覆盖";
            case SLIDE:
                return "滑动";
            case NONE:
                return "无效果";
            default:
                return "滚动";
        }
    }
}
