/*
 * Binds the activity's readerView field to the view with id readerv2_readview, and clears that
 * field again on unbind.
 */
package com.ll.melbelix.readerv2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class ReaderV2Activity_ViewBinding implements Unbinder {
  private ReaderV2Activity target;

  @UiThread
  public ReaderV2Activity_ViewBinding(ReaderV2Activity target) {
    // The one-argument form searches the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReaderV2Activity_ViewBinding(ReaderV2Activity target, View source) {
    this.target = target;

    // This call throws if the id is missing or the view is not a ReaderViewV2, so a layout change
    // fails fast.
    target.readerView = Utils.findRequiredViewAsType(source, R.id.readerv2_readview, "field 'readerView'", ReaderViewV2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReaderV2Activity target = this.target;
    // unbind may run only once. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.readerView = null;
  }
}
