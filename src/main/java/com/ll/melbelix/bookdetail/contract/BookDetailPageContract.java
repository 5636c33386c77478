/*
 * Declares the MVP pair for the full book detail page: the presenter loads a book by ID and adds a
 * collected book to the shelf, while the view switches a page loading state and a separate
 * add-to-shelf loading state.
 */
package com.ll.melbelix.bookdetail.contract;

import com.ll.melbelix.bookdetail.response.ChapterContentBean;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.ui.base.MvpContract;

import java.util.List;

public interface BookDetailPageContract {

    interface BookDetailActionPresenter extends MvpContract.Presenter<BookDetailActionView> {
        void loadBookDetail(String bookId);

        void addToBookshelf(CollBookBean book);
    }

    interface BookDetailActionView extends MvpContract.ViewCallback {
        void showLoading();

        void hideLoading();

        void showAddShelfLoading();

        /**
         * Hands the book's detail, the list of similar books and the first chapter's content to
         * the view together in one call.
         */
        void showBookDetailPage(BookDetailBean bookDetailBean, List<BookDetailBean> likeBookBeanList, ChapterContentBean chapterContentBean);

    }
}
