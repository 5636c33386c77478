/*
 * Pairs a sorted-book view with a presenter that takes the filters, page and result count. The
 * view has separate callbacks for a first list, a further list and an empty result.
 */
package com.ll.melbelix.presenter.contract;

import com.ll.melbelix.model.bean.BookBean;
import com.ll.melbelix.model.flag.BookSortListType;
import com.ll.melbelix.ui.base.MvpContract;

import java.util.List;

/**
 * 书籍分类列表契约
 */
public interface BookSortContract {
    interface View2 extends MvpContract.ViewCallback {
        void showSortedBooks(List<BookBean> list);

        //显示更多
        void showMoreSortedBooks(List<BookBean> list);
        //显示空布局
        void showSortEmpty();
    }

    /**
     * Fully qualifies View2, which resolves to the nested BookSortContract.View2, so the presenter
     * is typed to this view.
     */
    interface Presenter extends MvpContract.Presenter<com.ll.melbelix.presenter.contract.BookSortContract.View2> {
        void loadSortedBooks(String classCode, BookSortListType sexFlag, String rankId,
                             String subId, int page, int result);

        /**
         * Takes exactly the same parameters as loadSortedBooks, so a caller can repeat the first
         * request's filters and change only page.
         */
        void loadMoreSortedBooks(String classCode, BookSortListType sexFlag, String rankId,
                                 String subId, int page, int result);
    }
}
