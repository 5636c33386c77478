/*
 * Pairs a view that shows a book's details with a presenter that loads them by book id, built on
 * the app's base MVP types.
 */
package com.ll.melbelix.storytelling.contract;

import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.ui.base.MvpContract;

public interface BookDetailContract {

    interface BookDetailView extends MvpContract.ViewCallback {

        void showBookDetail(BookDetailBean detail);
    }

    interface BookDetailPresenter extends MvpContract.Presenter<BookDetailView> {

        void loadBookDetail(String bookId);
    }

}
