/*
 * Connects the share layer's view fields to the views inside its inflated layout and clears them
 * again. ButterKnife.bind creates it in onViewCreated and returns it as the Unbinder that
 * onDestroy2 calls.
 */
package com.ll.melbelix.reader.layer.imp;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class ReaderOperationVipShareLayer_ViewBinding implements Unbinder {
  private ReaderOperationVipShareLayer target;

  @UiThread
  public ReaderOperationVipShareLayer_ViewBinding(ReaderOperationVipShareLayer target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has a different type,
    // and the message names the field.
    target.flShare = Utils.findRequiredViewAsType(source, R.id.fl_share, "field 'flShare'", RelativeLayout.class);
    target.activeView = Utils.findRequiredViewAsType(source, R.id.active_view, "field 'activeView'", ImageView.class);
    target.readShareTv = Utils.findRequiredViewAsType(source, R.id.read_share_tv, "field 'readShareTv'", TextView.class);
    target.readShareIv = Utils.findRequiredViewAsType(source, R.id.read_share_iv, "field 'readShareIv'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ReaderOperationVipShareLayer target = this.target;
    // A second unbind throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first, so any later unbind fails the check above.
    this.target = null;

    // With the fields nulled, code that touches them after unbind gets a NullPointerException
    // rather than stale views.
    target.flShare = null;
    target.activeView = null;
    target.readShareTv = null;
    target.readShareIv = null;
  }
}
