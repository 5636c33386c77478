/*
 * Assigns and clears the four view fields of a BookShelfHeaderView from a given source view. The
 * header object is not itself a View, so the only constructor takes the source to search
 * explicitly. unbind nulls each field and the target, so a second call throws.
 */
package com.ll.melbelix.widget.common.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class BookShelfHeaderView_ViewBinding implements Unbinder {
  private BookShelfHeaderView target;

  @UiThread
  public BookShelfHeaderView_ViewBinding(BookShelfHeaderView target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or has the wrong type, so the source must contain all
    // four views.
    target.mRecentBookRecordView = Utils.findRequiredViewAsType(source, R.id.recent_book_record_view, "field 'mRecentBookRecordView'", RecentBookView.class);
    target.mExtensionView = Utils.findRequiredViewAsType(source, R.id.extension_view, "field 'mExtensionView'", FrameLayout.class);
    target.mBookShelfAnnouncementView = Utils.findRequiredViewAsType(source, R.id.book_shelf_announcement_view, "field 'mBookShelfAnnouncementView'", AnnouncementView.class);
    target.mBookBriefEmptyView = Utils.findRequiredViewAsType(source, R.id.book_brief_empty_view, "field 'mBookBriefEmptyView'", BookShelfEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookShelfHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, the header's null-guarded methods return without doing anything.
    target.mRecentBookRecordView = null;
    target.mExtensionView = null;
    target.mBookShelfAnnouncementView = null;
    target.mBookBriefEmptyView = null;
  }
}
