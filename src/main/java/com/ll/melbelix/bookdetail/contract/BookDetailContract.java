/*
 * Declares the MVP pair for a book detail screen: a presenter that loads a book's detail by ID,
 * and a view that receives the detail bean and the book's chapter list.
 */
package com.ll.melbelix.bookdetail.contract;

import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.ui.base.MvpContract;

import java.util.List;

public interface BookDetailContract {
    interface BookDetailPresenter extends MvpContract.Presenter<BookDetailView> {
        void loadBookDetail(String bookId);
    }

    interface BookDetailView extends MvpContract.ViewCallback {
        void showBookDetail(BookDetailBean bookDetailBean);

        void showChapterList(List<BookChapterBean> chapterBeanList);
    }

}
