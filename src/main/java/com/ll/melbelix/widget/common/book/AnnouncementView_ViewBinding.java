/*
 * Binds and releases the three child views of an AnnouncementView by resource id. The constructor
 * looks up each view in source and assigns it to the matching field. unbind clears those fields
 * and the target, so a binding can be released only once.
 */
package com.ll.melbelix.widget.common.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class AnnouncementView_ViewBinding implements Unbinder {
  private AnnouncementView target;

  @UiThread
  public AnnouncementView_ViewBinding(AnnouncementView target) {
    // Passing the target as its own source makes the lookups search the view's own hierarchy.
    this(target, target);
  }

  @UiThread
  public AnnouncementView_ViewBinding(AnnouncementView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, and names
    // the field in its message.
    target.mBookShelfAnnouncementIv = Utils.findRequiredViewAsType(source, R.id.book_shelf_announcement_iv, "field 'mBookShelfAnnouncementIv'", ImageView.class);
    target.mBookShelfViewflipper = Utils.findRequiredViewAsType(source, R.id.book_shelf_viewflipper, "field 'mBookShelfViewflipper'", ViewFlipper.class);
    target.mBookShelfAnnouncementLl = Utils.findRequiredViewAsType(source, R.id.book_shelf_announcement_ll, "field 'mBookShelfAnnouncementLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnnouncementView target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBookShelfAnnouncementIv = null;
    target.mBookShelfViewflipper = null;
    target.mBookShelfAnnouncementLl = null;
  }
}
