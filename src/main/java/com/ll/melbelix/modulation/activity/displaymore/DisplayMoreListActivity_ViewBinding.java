/*
 * Connects the activity's annotated view fields and its back-button click to views found under a
 * root view, and undoes that on unbind. The constructor looks up each view by id and writes it
 * into the activity. unbind clears those fields and the listener, and it may run only once per
 * binding.
 */
package com.ll.melbelix.modulation.activity.displaymore;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ll.melbelix.widget.common.loading.CommonLoadingView;
import com.qihoo.ftreade.R;

public class DisplayMoreListActivity_ViewBinding implements Unbinder {
  private DisplayMoreListActivity target;

  private View activityBackImgView;

  @UiThread
  public DisplayMoreListActivity_ViewBinding(DisplayMoreListActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DisplayMoreListActivity_ViewBinding(final DisplayMoreListActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.display_more_list, "field 'recyclerView'", RecyclerView.class);
    target.commonLoadingView = Utils.findRequiredViewAsType(source, R.id.display_more_loading, "field 'commonLoadingView'", CommonLoadingView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.activity_title_text, "field 'titleTv'", TextView.class);
    target.mScrollToTopIv = Utils.findRequiredViewAsType(source, R.id.display_more_scroll_to_top_image, "field 'mScrollToTopIv'", ImageView.class);
    // The description strings name the field or method in the error raised when a required view is
    // missing.
    view = Utils.findRequiredView(source, R.id.activity_back_img, "method 'onActionBackClick'");
    activityBackImgView = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap does not call finish
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onActionBackClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DisplayMoreListActivity target = this.target;
    // A second unbind fails at once because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.commonLoadingView = null;
    target.titleTv = null;
    target.mScrollToTopIv = null;

    // Removing the listener drops the view's reference to the activity held through the anonymous
    // listener.
    activityBackImgView.setOnClickListener(null);
    activityBackImgView = null;
  }
}
