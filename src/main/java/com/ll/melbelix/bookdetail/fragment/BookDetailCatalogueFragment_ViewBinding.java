/*
 * Binds the three views of BookDetailCatalogueFragment by id from its inflated layout using
 * ButterKnife helpers, and nulls them again on unbind.
 */
package com.ll.melbelix.bookdetail.fragment;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class BookDetailCatalogueFragment_ViewBinding implements Unbinder {
  private BookDetailCatalogueFragment target;

  @UiThread
  public BookDetailCatalogueFragment_ViewBinding(BookDetailCatalogueFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type, so the
    // layout must contain all three views.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.book_detail_catalogue_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mChapterCountTv = Utils.findRequiredViewAsType(source, R.id.book_detail_catalogue_chapter_count_tv, "field 'mChapterCountTv'", TextView.class);
    target.mSortTv = Utils.findRequiredViewAsType(source, R.id.book_detail_catalogue_sort_tv, "field 'mSortTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookDetailCatalogueFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mChapterCountTv = null;
    target.mSortTv = null;
  }
}
