/*
 * Binds the five view fields of BookStoreFragment by looking each one up by id in the source view,
 * and sets them back to null on unbind.
 */
package com.ll.melbelix.bookstore.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ll.melbelix.widget.RefreshLayout;
import com.ll.melbelix.widget.base.BaseViewPager;
import com.qihoo.ftreade.R;

public class BookStoreFragment_ViewBinding implements Unbinder {
  private BookStoreFragment target;

  @UiThread
  public BookStoreFragment_ViewBinding(BookStoreFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view type fails here, and the message names
    // the quoted field.
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.fragment_book_store_root_layout, "field 'mRootLayout'", RelativeLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_book_store_rl, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_book_store_viewpager, "field 'mViewPager'", BaseViewPager.class);
    target.mFloatWidget = Utils.findRequiredView(source, R.id.fragment_book_store_float, "field 'mFloatWidget'");
    target.mTitleRv = Utils.findRequiredViewAsType(source, R.id.fragment_book_store_title_rv, "field 'mTitleRv'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    BookStoreFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.mRefreshLayout = null;
    target.mViewPager = null;
    target.mFloatWidget = null;
    target.mTitleRv = null;
  }
}
