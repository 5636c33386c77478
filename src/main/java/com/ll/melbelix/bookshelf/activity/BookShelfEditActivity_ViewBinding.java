/*
 * Binds the six view fields of a BookShelfEditActivity by id from a root view, and clears them
 * again on unbind. The one-argument constructor uses the window's decor view as that root.
 * findRequiredViewAsType fails if an id is absent or has the wrong type, naming the field in its
 * message.
 */
package com.ll.melbelix.bookshelf.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class BookShelfEditActivity_ViewBinding implements Unbinder {
  private BookShelfEditActivity target;

  @UiThread
  public BookShelfEditActivity_ViewBinding(BookShelfEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookShelfEditActivity_ViewBinding(BookShelfEditActivity target, View source) {
    this.target = target;

    target.mSelectAllTextView = Utils.findRequiredViewAsType(source, R.id.book_shelf_edit_select_all_tv, "field 'mSelectAllTextView'", TextView.class);
    target.mCancelTextView = Utils.findRequiredViewAsType(source, R.id.book_shelf_edit_cancel_tv, "field 'mCancelTextView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.book_shelf_edit_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mShareTextView = Utils.findRequiredViewAsType(source, R.id.book_shelf_edit_share_tv, "field 'mShareTextView'", TextView.class);
    target.mDeleteTextView = Utils.findRequiredViewAsType(source, R.id.book_shelf_edit_delete_tv, "field 'mDeleteTextView'", TextView.class);
    target.mTopTipTv = Utils.findRequiredViewAsType(source, R.id.book_shelf_edit_top_tip_tv, "field 'mTopTipTv'", TextView.class);
  }

  /**
   * Works only once: target is nulled first, so a second call throws IllegalStateException. The
   * view fields are then nulled so the activity no longer references the views.
   */
  @CallSuper
  @Override
  public void unbind() {
    BookShelfEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectAllTextView = null;
    target.mCancelTextView = null;
    target.mRecyclerView = null;
    target.mShareTextView = null;
    target.mDeleteTextView = null;
    target.mTopTipTv = null;
  }
}
