/*
 * Connects the four view fields of StorytellingSdkActivity to their layout views and clears them
 * again. Each lookup passes ButterKnife's findRequiredViewAsType the view id, a field description
 * used in its error message, and the expected class; unbind nulls the fields so the activity no
 * longer holds its views.
 */
package com.ll.melbelix.storytelling.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class StorytellingSdkActivity_ViewBinding implements Unbinder {
  private StorytellingSdkActivity target;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set when
   * this runs.
   */
  @UiThread
  public StorytellingSdkActivity_ViewBinding(StorytellingSdkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StorytellingSdkActivity_ViewBinding(StorytellingSdkActivity target, View source) {
    this.target = target;

    target.mDownloadBtn = Utils.findRequiredViewAsType(source, R.id.sdk_download_btn, "field 'mDownloadBtn'", Button.class);
    target.mPb = Utils.findRequiredViewAsType(source, R.id.sdk_download_pb, "field 'mPb'", ProgressBar.class);
    target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.sdk_download_progress_tv, "field 'mProgressTv'", TextView.class);
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.sdk_back_iv, "field 'mBackIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StorytellingSdkActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDownloadBtn = null;
    target.mPb = null;
    target.mProgressTv = null;
    target.mBackIv = null;
  }
}
