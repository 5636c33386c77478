/*
 * Pairs a view that shows a book list and its filter data with a presenter that loads books by
 * sort type and filter value, in pages given by start and limit.
 */
package com.ll.melbelix.bookstore.contract;

import android.support.annotation.Nullable;

import com.ll.melbelix.bookstore.model.bean.RankData;
import com.ll.melbelix.model.bean.BookBean;
import com.ll.melbelix.model.flag.BookSortListType;
import com.ll.melbelix.ui.base.MvpContract;

import java.util.List;

public interface BookSortContract {

    interface BookSortView extends MvpContract.ViewCallback {
        void showBookList(List<BookBean> books);
        void showFilter(RankData filters);
    }

    interface BookSortPresenterContract extends MvpContract.Presenter<BookSortView> {
        void loadBookList(BookSortListType type, String filterValue, int start, int limit);
        /**
         * unfilteredValue, gender and serial are marked nullable, and gender and serial are boxed,
         * so implementations must accept null for each of them.
         */
        void loadFilteredBookList(BookSortListType type, String filterValue, @Nullable String unfilteredValue,
                                  @Nullable Integer gender, @Nullable Integer serial, int start, int limit);
    }
}
