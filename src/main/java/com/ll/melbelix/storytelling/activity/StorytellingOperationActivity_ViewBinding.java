/*
 * Binds the activity's views by id and wires the prev, play/pause and next buttons to its click
 * handlers, then undoes all of it in unbind. The one-argument constructor searches from the
 * window's decor view; each lookup fails with an error naming the field if the id is missing or
 * the view has the wrong type. The three clickable views are kept in fields so unbind can detach
 * their listeners.
 */
package com.ll.melbelix.storytelling.activity;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ll.melbelix.widget.RoundImageView;
import com.qihoo.ftreade.R;

public class StorytellingOperationActivity_ViewBinding implements Unbinder {
  private StorytellingOperationActivity target;

  private View prevView;

  private View playOrPauseView;

  private View nextView;

  @UiThread
  public StorytellingOperationActivity_ViewBinding(StorytellingOperationActivity target) {
    // Uses the whole window as the search root for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StorytellingOperationActivity_ViewBinding(
      final StorytellingOperationActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a missing view reports which binding
    // needed it.
    view = Utils.findRequiredView(source, R.id.operation_prev_iv, "field 'mPrevIv' and method 'onPrevClick'");
    target.mPrevIv = Utils.castView(view, R.id.operation_prev_iv, "field 'mPrevIv'", ImageView.class);
    prevView = view;
    // The debouncing listener collapses rapid repeated clicks, so a double tap does not call
    // onPrevClick twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrevClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.operation_play_or_pause_iv, "field 'mPlayOrPauseIv' and method 'onPlayOrPauseClick'");
    target.mPlayOrPauseIv = Utils.castView(view, R.id.operation_play_or_pause_iv, "field 'mPlayOrPauseIv'", ImageView.class);
    playOrPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayOrPauseClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.operation_next_iv, "field 'mNextIv' and method 'onNextClick'");
    target.mNextIv = Utils.castView(view, R.id.operation_next_iv, "field 'mNextIv'", ImageView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClick(v);
      }
    });
    // Views without click handlers are looked up and cast in one step; mTimerLl, mSpeedLl, mToneLl
    // and mCatalogueLl are bound as plain View with no cast.
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.operation_sb, "field 'mSeekBar'", SeekBar.class);
    target.mPlayingTimeTv = Utils.findRequiredViewAsType(source, R.id.operation_playing_time, "field 'mPlayingTimeTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.operation_duration, "field 'mDurationTv'", TextView.class);
    target.mCoverIv = Utils.findRequiredViewAsType(source, R.id.operation_cover_iv, "field 'mCoverIv'", RoundImageView.class);
    target.mBgIv = Utils.findRequiredViewAsType(source, R.id.operation_bg_iv, "field 'mBgIv'", ImageView.class);
    target.mChapterTitleTv = Utils.findRequiredViewAsType(source, R.id.operation_chapter_title_tv, "field 'mChapterTitleTv'", TextView.class);
    target.mAuthorTv = Utils.findRequiredViewAsType(source, R.id.operation_author_tv, "field 'mAuthorTv'", TextView.class);
    target.mMajorCatTv = Utils.findRequiredViewAsType(source, R.id.operation_major_cat_tv, "field 'mMajorCatTv'", TextView.class);
    target.mMinorCatTv = Utils.findRequiredViewAsType(source, R.id.operation_minor_cat_tv, "field 'mMinorCatTv'", TextView.class);
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.operation_back_iv, "field 'mBackIv'", ImageView.class);
    target.mTimerLl = Utils.findRequiredView(source, R.id.operation_timer_ll, "field 'mTimerLl'");
    target.mTimerTv = Utils.findRequiredViewAsType(source, R.id.operation_timer_tv, "field 'mTimerTv'", TextView.class);
    target.mSpeedLl = Utils.findRequiredView(source, R.id.operation_speed_ll, "field 'mSpeedLl'");
    target.mSpeedTv = Utils.findRequiredViewAsType(source, R.id.operation_speed_tv, "field 'mSpeedTv'", TextView.class);
    target.mToneLl = Utils.findRequiredView(source, R.id.operation_tone_ll, "field 'mToneLl'");
    target.mCatalogueLl = Utils.findRequiredView(source, R.id.operation_catalogue_ll, "field 'mCatalogueLl'");
    target.mGotoReaderTv = Utils.findRequiredViewAsType(source, R.id.operation_goto_reader_tv, "field 'mGotoReaderTv'", TextView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.operation_title, "field 'mTitleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StorytellingOperationActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer holds references to the views.
    target.mPrevIv = null;
    target.mPlayOrPauseIv = null;
    target.mNextIv = null;
    target.mSeekBar = null;
    target.mPlayingTimeTv = null;
    target.mDurationTv = null;
    target.mCoverIv = null;
    target.mBgIv = null;
    target.mChapterTitleTv = null;
    target.mAuthorTv = null;
    target.mMajorCatTv = null;
    target.mMinorCatTv = null;
    target.mBackIv = null;
    target.mTimerLl = null;
    target.mTimerTv = null;
    target.mSpeedLl = null;
    target.mSpeedTv = null;
    target.mToneLl = null;
    target.mCatalogueLl = null;
    target.mGotoReaderTv = null;
    target.mTitleTv = null;

    // Removes the listeners, whose anonymous classes capture target, from the three kept views.
    prevView.setOnClickListener(null);
    prevView = null;
    playOrPauseView.setOnClickListener(null);
    playOrPauseView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
