package com.ll.melbelix.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

/**
 * Assigns VideoRecommendActivity's pager field and sends clicks on the back view to onBack through
 * a debouncing listener; unbind clears the field and the listener and throws if called twice.
 */
public class VideoRecommendActivity_ViewBinding implements Unbinder {
  private VideoRecommendActivity target;

  private View backView;

  @UiThread
  public VideoRecommendActivity_ViewBinding(VideoRecommendActivity target) {
    // Looks views up in the decor view, so the content view has to be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoRecommendActivity_ViewBinding(final VideoRecommendActivity target, View source) {
    this.target = target;

    View view;
    target.mVideoPager = Utils.findRequiredViewAsType(source, R.id.video_pager, "field 'mVideoPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.video_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoRecommendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoPager = null;

    // The listener is removed through the kept backView, so that view no longer calls into the
    // activity after unbind.
    backView.setOnClickListener(null);
    backView = null;
  }
}
