/*
 * Shows two reading missions, a read-time countdown and a chapter count, and lets the reader claim
 * a gift once both are finished. As a ReadTimeObserver and ChapterProgressObserver it receives
 * progress callbacks. Each callback updates its info text only while the dialog is showing, but
 * the completion flags are set either way. When both flags are true the submit button switches to
 * the claim label. onSubmit reports the tap and asks the MissionListener either to request the
 * gift or to dismiss. Views are bound at construction and again on each show, and unbound on
 * dismiss.
 */
package com.ll.melbelix.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ll.melbelix.model.config.reader.observer.ChapterProgressObserver;
import com.ll.melbelix.model.config.reader.observer.ReadTimeObserver;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.stat.Reporter;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.ImmersiveUtils;
import com.qihoo.ftreade.R;

import java.util.Locale;

public class NewUserReadGiftMissionDialog extends Dialog
        implements ReadTimeObserver, ChapterProgressObserver {

    @BindView(R.id.tv_mission_title)
    TextView mTvTitle;
    @BindView(R.id.tv_mission1)
    TextView mTvMission1;
    @BindView(R.id.tv_mission1_info)
    TextView mTvMission1Info;
    @BindView(R.id.tv_mission2)
    TextView mTvMission2;
    @BindView(R.id.tv_mission2_info)
    TextView mTvMission2Info;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;

    private Unbinder unbinder;
    /**
     * Optional listener. While it is null, a submit tap only sends its report.
     */
    private MissionListener missionListener;
    // 任务1 是否完成
    private boolean missionOneDone = false;
    // 任务2 是否完成
    private boolean missionTwoDone = false;

    public NewUserReadGiftMissionDialog(@NonNull Context context) {
        super(context, R.style.new_user_gift_dialog_theme);
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        // The layout must be set before binding, because Butter Knife looks views up in the
        // window's content.
        setContentView(R.layout.dialog_new_user_read_gift_mission);
        unbinder = ButterKnife.bind(this);
    }

    /**
     * Chainable text setters. They work only after construction has bound the views, and they
     * change display text only.
     */
    public NewUserReadGiftMissionDialog setGiftTitle(String text) {
        mTvTitle.setText(text);
        return this;
    }

    public NewUserReadGiftMissionDialog setReadTimeText(String text) {
        mTvMission1.setText(text);
        return this;
    }

    public NewUserReadGiftMissionDialog setReadChapterText(String text) {
        mTvMission2.setText(text);
        return this;
    }

    @Override
    public void show() {
        super.show();
        unbinder = ButterKnife.bind(this);
        // The reported label depends on both flags. For example, if only the read-time mission is
        // done, the continue text is reported.
        final int textId = missionOneDone && missionTwoDone
                ? R.string.dialog_gift_read_get
                : R.string.dialog_gift_read_continue;
        // The show event carries the chosen label and the static current book id from
        // ReadActivity.
        ShowReporter.ofClick("")
                .put("attr", getContext().getString(textId))
                .put("curpage_id", ReadActivity.currentBookId)
                .report();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // After unbind the view fields are null. Every observer callback checks isShowing before
        // touching them, and that check is false once the dialog is dismissed.
        unbinder.unbind();
        Context context = getContext();
        // A themed Dialog's context is a ContextThemeWrapper. Its base is unwrapped so that
        // immersive mode can be restored on the host activity.
        if (context instanceof ContextThemeWrapper) {
            ContextThemeWrapper themeWrapper = (ContextThemeWrapper) context;
            if (themeWrapper.getBaseContext() instanceof Activity) {
                ImmersiveUtils.setImmersive((Activity) themeWrapper.getBaseContext());
            }
        }
    }

    @Override
    public void onCountdown(long readTimeWillComplete) {
        if (isShowing()) {
            // Splits the remaining seconds into minutes and seconds, for example 125 gives minute
            // 2 and second 5.
            int second = (int) (readTimeWillComplete % 60);
            int minute = (int) (readTimeWillComplete / 60);
            String readTimeStr = String.format(Locale.getDefault(), "", minute, second);
            mTvMission1Info.setText(readTimeStr);
        }
    }

    @Override
    public void onMissionComplete() {
        // The flag is set even while the dialog is hidden, so the next show and the submit logic
        // still see that the mission is complete.
        missionOneDone = true;
        if (isShowing()) {
            mTvMission1Info.setText(R.string.dialog_gift_read_complete);
            mTvMission1Info.setTextColor(getContext().getResources()
                    .getColor(R.color.dialog_gift_mission_complete));
            refreshSubmitState();
        }
    }

    @Override
    public void onProgressChanged(int progress, int total) {
        if (isShowing()) {
            // Remaining chapters are total minus progress, for example progress 3 of 5 leaves 2.
            int chapterLeft = total - progress;
            String chapterStr = String.format(Locale.getDefault(),
                    getContext().getString(R.string.dialog_gift_mission_remaining_chapter), chapterLeft);
            mTvMission2Info.setText(chapterStr);
        }
    }

    @Override
    public void onProgressFinished(int currentChapterIndex) {
        missionTwoDone = true;
        if (isShowing()) {
            mTvMission2Info.setText(R.string.dialog_gift_read_complete);
            mTvMission2Info.setTextColor(getContext().getResources()
                    .getColor(R.color.dialog_gift_mission_complete));
            refreshSubmitState();
        }
    }

    /**
     * Only ever switches the button to the claim label. Nothing here resets the flags or switches
     * the label back.
     */
    private void refreshSubmitState() {
        if (missionOneDone && missionTwoDone) {
            mBtnSubmit.setText(R.string.dialog_gift_read_get);
        }
    }

    @OnClick({ R.id.btn_submit })
    public void onSubmit(View v) {
        // The button's current text goes into the click report, so the report shows which label
        // the reader tapped.
        Reporter stat = ClickReporter.of("")
                .put("curpage_id", ReadActivity.currentBookId);
        CharSequence text = mBtnSubmit.getText();
        if (text != null) {
            stat.put("attr", text.toString());
        }
        stat.report();
        // Both missions done means the listener requests the gift. Otherwise it is asked to
        // dismiss. With no listener, the dialog stays open after the report.
        if (missionOneDone && missionTwoDone && missionListener != null) {
            missionListener.requestReadGift();
        } else if (missionListener != null) {
            missionListener.dismissGiftDialog();
        }
    }

    public void setMissionListener(MissionListener missionListener) {
        this.missionListener = missionListener;
    }

    /**
     * Implemented by the host to handle the two outcomes of a submit tap.
     */
    public interface MissionListener {
        void requestReadGift();

        void dismissGiftDialog();
    }
}
