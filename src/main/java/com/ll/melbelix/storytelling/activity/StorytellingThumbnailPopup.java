/*
 * Floating mini-player popup over the current activity, showing the current book's cover with
 * playback progress, a play/pause toggle and a close button. It registers with
 * StorytellingStateManager through setListener on creation and removes itself in dismiss. The
 * manager's callbacks update the toggle icon and the cover's progress, while clicks go back to the
 * manager or to the player binder it hands out. The screen position lives in static fields, so all
 * instances share it and a moved position carries over to the next popup.
 */
package com.ll.melbelix.storytelling.activity;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.storytelling.StorytellingStateManager;
import com.ll.melbelix.storytelling.service.PlayerService;
import com.ll.melbelix.storytelling.service.speed.Speed;
import com.ll.melbelix.storytelling.timer.SleepTimer;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.widget.PlayerThumbnailView;
import com.qihoo.ftreade.R;

import java.util.List;

public class StorytellingThumbnailPopup extends PopupWindow implements View.OnClickListener,
        StorytellingStateManager.StorytellingListener {

    private static final String TAG = "a";
    private Activity mActivity;
    private int mState;
    /**
     * Segment count from the last onPlayStateChanged; it stays 0 until then, which keeps
     * onStateChanged from dividing by it.
     */
    private int mTotal = 0;
    /**
     * May be null if the service is not ready when the popup is built; onReady fetches it again.
     */
    private PlayerService.PlayerBinder mPlayerControl;
    private ImageView mPlayOrStopIv;
    private PlayerThumbnailView mThumbnailView;
    /**
     * Computed once when the class loads: 16dp from the left, and 148dp + 42dp up from the screen
     * height read at that moment; for example a 1920px screen at density 3 gives y = 1920 - 444 -
     * 126 = 1350.
     */
    private static int xOffset = DisplayUtils.dip2px(16);
    private static int yOffset = DisplayUtils.getScreenSize()[1]
            - DisplayUtils.dip2px(148)
            - DisplayUtils.dip2px(42);
    private View mAnchorView;
    /**
     * Set in dismiss so the posted show from the constructor is skipped if the popup was dismissed
     * before it ran.
     */
    private boolean mDismissed = false;

    public StorytellingThumbnailPopup(final Context context) {
        super(context);
        // The context must be an Activity, because its content view becomes the anchor used for
        // showing.
        mActivity = (Activity) context;

        StorytellingStateManager.getInstance().setListener(this);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.popup_storytelling_thumbnail, null, false);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        DraggableRelativeLayout rl = contentView.findViewById(R.id.thumbnail_rl);
        rl.setParentPopupWindow(this);

        mThumbnailView = contentView.findViewById(R.id.thumbnail_iv);
        mThumbnailView.setOnClickListener(this);
        Glide.with(context)
                .load(StorytellingStateManager.getInstance().getCurrentBook().getCover())
                .asBitmap().placeholder(R.drawable.ic_book_loading)
                .error(R.drawable.ic_book_load_error)
                .into(mThumbnailView);

        mPlayOrStopIv = contentView.findViewById(R.id.thumbnail_play_or_stop);
        mPlayOrStopIv.setOnClickListener(this);

        ImageView ivClose = contentView.findViewById(R.id.thumbnail_close);
        ivClose.setOnClickListener(this);

        mAnchorView = mActivity.findViewById(android.R.id.content);

        // Showing is posted to the anchor's queue rather than done inline, so it runs on a later
        // UI-thread pass than the constructor.
        mAnchorView.post(new Runnable() {
            @Override
            public void run() {
                if (!mDismissed) {
                    showAtLocation(mAnchorView, Gravity.NO_GRAVITY,
                            xOffset,
                            yOffset);
                }
            }
        });

        mPlayerControl = StorytellingStateManager.getInstance().getPlayerService();
        if (mPlayerControl != null) {
            mPlayerControl.reportState();
        }

        setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View view) {

        final Activity activity = mActivity;
        final StorytellingStateManager manager = StorytellingStateManager.getInstance();
        switch (view.getId()) {
            case R.id.thumbnail_iv: {
                // Tapping the cover calls the manager's start with the current book, 0, two nulls
                // and false.
                manager.start(activity, manager.getCurrentBook(), 0, null, null, false);
            }
            break;
            case R.id.thumbnail_play_or_stop: {
                if (mPlayerControl == null) {
                    return;
                }
                // Only the two known states act: 3 resumes and 2 pauses; any other state, or a tap
                // before the first onPlayStateChanged (mState still 0), does nothing.
                if (mState == 3) {
                    mPlayerControl.resume();
                } else if (mState == 2) {
                    mPlayerControl.pause();
                }
            }
            break;
            case R.id.thumbnail_close: {
                // Close stops playback through the manager; the popup itself is not dismissed
                // here.
                StorytellingStateManager.getInstance().stop();
            }
            break;
            default: {

            }
            break;
        }
    }

    @Override
    public void onPlayerEvent(int id, int arg1, int arg2, int arg3, String str) {

    }

    @Override
    public void onReady() {
        // Retries the binder lookup because it may have been null at construction, then requests a
        // state report.
        if (mPlayerControl == null) {
            mPlayerControl = StorytellingStateManager.getInstance().getPlayerService();
        }
        if (mPlayerControl != null) {
            mPlayerControl.reportState();
        }
    }

    @Override
    public void onPlayStateChanged(int state, List<BookChapterBean> mList,
                                   int mCurSegmentPosition, int mTtsListSize) {
        mState = state;
        mTotal = mTtsListSize;

        // State 2 shows the pause icon with the cover marked playing, state 3 the play icon with
        // it paused; other states keep the current look but still update mState and mTotal.
        if (state == 2) {
            mPlayOrStopIv.setImageResource(R.drawable.ic_player_popup_pause);
            mThumbnailView.showPlaying();
        } else if (state == 3) {
            mPlayOrStopIv.setImageResource(R.drawable.ic_player_popup_play);
            mThumbnailView.showPaused();
        }
    }

    @Override
    public void onProgress(long progress) {

    }

    /**
     * id is divided by the segment total: for example id 5 of 20 gives 0.25. The float casts avoid
     * integer division, which would give 0 here; with no total yet the progress is 0.
     */
    @Override
    public void onStateChanged(int id) {
        float percent = 0;
        if (mTotal > 0) {
            percent = (float) id / (float) mTotal;
        }
        mThumbnailView.setProgress(percent);
    }

    @Override
    public void onSpeedChanged(Speed speed) {

    }

    @Override
    public void onUiStateChanged(SleepTimer timer) {

    }

    /**
     * Unregisters from the manager and sets mDismissed so a still-pending posted show does
     * nothing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        StorytellingStateManager.getInstance().removeListener(this);
        mDismissed = true;
    }

    public View getAnchorView() {
        return mAnchorView;
    }

    public int getXOffset() {
        return xOffset;
    }

    /**
     * Writes the shared static field, so the new value also applies to popups created later.
     */
    public void setXOffset(int xOffset) {
        StorytellingThumbnailPopup.xOffset = xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    public void setYOffset(int yOffset) {
        StorytellingThumbnailPopup.yOffset = yOffset;
    }
}
