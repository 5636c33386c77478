/*
 * Assigns and clears the single add-button field of a BookShelfEmptyView. unbind nulls the field
 * and its own target reference, so a second call throws IllegalStateException.
 */
package com.ll.melbelix.widget.common.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class BookShelfEmptyView_ViewBinding implements Unbinder {
  private BookShelfEmptyView target;

  @UiThread
  public BookShelfEmptyView_ViewBinding(BookShelfEmptyView target) {
    this(target, target);
  }

  @UiThread
  public BookShelfEmptyView_ViewBinding(BookShelfEmptyView target, View source) {
    this.target = target;

    // Throws if the layout lacks book_shelf_tv_add or if that view is not a TextView.
    target.mBookShelfTvAdd = Utils.findRequiredViewAsType(source, R.id.book_shelf_tv_add, "field 'mBookShelfTvAdd'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookShelfEmptyView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBookShelfTvAdd = null;
  }
}
