/*
 * Binds the activity's views by id into the package-visible fields of BookDetailActivity, casting
 * each view to the field's declared type, and unbind() sets those fields back to null. The
 * one-argument constructor searches the activity's window. The two-argument one accepts any root
 * view and does the work. This object holds the activity from construction until unbind. After
 * unbind, every view field of the activity is null.
 */
package com.ll.melbelix.bookdetail.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ll.melbelix.widget.CirclePercentView;
import com.ll.melbelix.widget.RefreshLayout;
import com.ll.melbelix.widget.ShadowImageView;
import com.qihoo.ftreade.R;

/**
 * Binds the views of the activity_book_detail layout into the fields of BookDetailActivity and clears them on unbind.
 */
public class BookDetailActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. The constructor sets it and unbind clears it; a null value here is how
   * unbind detects that it has already run.
   */
  private BookDetailActivity target;

  @UiThread
  public BookDetailActivity_ViewBinding(BookDetailActivity target) {
    // The decor view is the window's root, so every id of the content layout is found under it,
    // the toolbar included. The content view must already be set, or the required lookups below
    // fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookDetailActivity_ViewBinding(BookDetailActivity target, View source) {
    // Stored first so that unbind later clears the same object these lookups write into.
    this.target = target;

    // If source has no view with this id, findRequiredViewAsType throws IllegalStateException
    // naming the field. It also throws if the view's class does not match the given type. A layout
    // change that removes or retypes an id must therefore change the matching line here and the
    // field declaration.
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.book_detail_appbarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mCtl = Utils.findRequiredViewAsType(source, R.id.book_detail_ctl, "field 'mCtl'", CollapsingToolbarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.book_detail_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.book_detail_back_iv, "field 'mBackIv'", ImageView.class);
    target.mShuquanIv = Utils.findRequiredViewAsType(source, R.id.book_detail_shuquan_iv, "field 'mShuquanIv'", ImageView.class);
    // mShareIv is bound as a LinearLayout whatever its name says, so book_detail_share_iv must
    // stay a LinearLayout or a subclass of it in the layout.
    target.mShareIv = Utils.findRequiredViewAsType(source, R.id.book_detail_share_iv, "field 'mShareIv'", LinearLayout.class);
    target.mActiveShareIv = Utils.findRequiredViewAsType(source, R.id.active_share_iv, "field 'mActiveShareIv'", ImageView.class);
    target.mAddShelfBtn = Utils.findRequiredViewAsType(source, R.id.book_detail_add_book_shelf_btn, "field 'mAddShelfBtn'", Button.class);
    target.mReadBtn = Utils.findRequiredViewAsType(source, R.id.book_detail_read_btn, "field 'mReadBtn'", Button.class);
    target.mCoverIv = Utils.findRequiredViewAsType(source, R.id.book_detail_cover_iv, "field 'mCoverIv'", ShadowImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.book_detail_title_tv, "field 'mTitleTv'", TextView.class);
    target.mAuthorTv = Utils.findRequiredViewAsType(source, R.id.book_detail_author_tv, "field 'mAuthorTv'", TextView.class);
    target.mTypeTv = Utils.findRequiredViewAsType(source, R.id.book_detail_type, "field 'mTypeTv'", TextView.class);
    target.mIsOverTv = Utils.findRequiredViewAsType(source, R.id.book_detail_status_isover, "field 'mIsOverTv'", TextView.class);
    target.mWordCountTv = Utils.findRequiredViewAsType(source, R.id.book_detail_word_count_tv, "field 'mWordCountTv'", TextView.class);
    target.mTopBgIv = Utils.findRequiredViewAsType(source, R.id.book_detail_top_bg_iv, "field 'mTopBgIv'", ImageView.class);
    target.mBookDetailShareImage = Utils.findRequiredViewAsType(source, R.id.book_detail_share_image, "field 'mBookDetailShareImage'", ImageView.class);
    // Bound only as a ViewGroup, so any container type may carry book_detail_top_rl.
    target.mTopRv = Utils.findRequiredViewAsType(source, R.id.book_detail_top_rl, "field 'mTopRv'", ViewGroup.class);
    target.mActiveShareTv = Utils.findRequiredViewAsType(source, R.id.active_share_tv, "field 'mActiveShareTv'", TextView.class);
    target.mBookDetailShareTv = Utils.findRequiredViewAsType(source, R.id.book_detail_share_tv, "field 'mBookDetailShareTv'", TextView.class);
    target.mActiveNoticeLl = Utils.findRequiredViewAsType(source, R.id.active_notice_ll, "field 'mActiveNoticeLl'", LinearLayout.class);
    target.mBookDetailContentFl = Utils.findRequiredViewAsType(source, R.id.book_detail_fl, "field 'mBookDetailContentFl'", FrameLayout.class);
    target.mBookDetailLegalBottomFl = Utils.findRequiredViewAsType(source, R.id.book_detail_legal_bottom_fl, "field 'mBookDetailLegalBottomFl'", LinearLayout.class);
    target.mBookDetailLegalCacheCircleView = Utils.findRequiredViewAsType(source, R.id.book_detail_legal_cache_circle_view, "field 'mBookDetailLegalCacheCircleView'", CirclePercentView.class);
    target.mBookDetailLegalCacheLi = Utils.findRequiredViewAsType(source, R.id.book_detail_legal_cache_li, "field 'mBookDetailLegalCacheLi'", ImageView.class);
    target.bookDetailLegalAddBookShelfLi = Utils.findRequiredViewAsType(source, R.id.book_detail_legal_add_book_shelf_li, "field 'bookDetailLegalAddBookShelfLi'", LinearLayout.class);
    target.mBookDetailLegalAddBookShelfTv = Utils.findRequiredViewAsType(source, R.id.book_detail_legal_add_book_shelf_tv, "field 'mBookDetailLegalAddBookShelfTv'", TextView.class);
    target.mBookDetailLegalReadBtn = Utils.findRequiredViewAsType(source, R.id.book_detail_legal_read_btn, "field 'mBookDetailLegalReadBtn'", Button.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookDetailActivity target = this.target;
    // A second unbind throws instead of passing silently, so the owner may call it only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping this reference means the binding no longer keeps the activity reachable. The local
    // variable still holds it for the nulling below.
    this.target = null;

    // Each field the constructor sets is reset here. A field bound above but left out here would
    // keep its view, and through it the old window, alive after unbind.
    target.mAppBarLayout = null;
    target.mCtl = null;
    target.mToolbar = null;
    target.mBackIv = null;
    target.mShuquanIv = null;
    target.mShareIv = null;
    target.mActiveShareIv = null;
    target.mAddShelfBtn = null;
    target.mReadBtn = null;
    target.mCoverIv = null;
    target.mTitleTv = null;
    target.mAuthorTv = null;
    target.mTypeTv = null;
    target.mIsOverTv = null;
    target.mWordCountTv = null;
    target.mTopBgIv = null;
    target.mBookDetailShareImage = null;
    target.mTopRv = null;
    target.mActiveShareTv = null;
    target.mBookDetailShareTv = null;
    target.mActiveNoticeLl = null;
    target.mBookDetailContentFl = null;
    target.mBookDetailLegalBottomFl = null;
    target.mBookDetailLegalCacheCircleView = null;
    target.mBookDetailLegalCacheLi = null;
    target.bookDetailLegalAddBookShelfLi = null;
    target.mBookDetailLegalAddBookShelfTv = null;
    target.mBookDetailLegalReadBtn = null;
    target.mRefreshLayout = null;
  }
}
