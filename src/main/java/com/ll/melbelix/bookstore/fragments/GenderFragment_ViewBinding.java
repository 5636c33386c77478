/*
 * Binds GenderFragment.refreshLayout through butterknife to the view with id
 * fragment_book_store_gender_rv, and findRequiredViewAsType fails if that view is missing or has
 * another type; unbind clears the field again.
 */
package com.ll.melbelix.bookstore.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ll.melbelix.widget.refresh.ScrollRefreshRecyclerView;
import com.qihoo.ftreade.R;

public class GenderFragment_ViewBinding implements Unbinder {
  private GenderFragment target;

  @UiThread
  public GenderFragment_ViewBinding(GenderFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_book_store_gender_rv, "field 'refreshLayout'", ScrollRefreshRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GenderFragment target = this.target;
    // Unbinding works only once: the first call nulls target, so a second call throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
  }
}
