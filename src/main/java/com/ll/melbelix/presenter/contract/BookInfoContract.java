/*
 * Pairs a view that shows one BookSortResponse with a presenter whose parameterless loadInfo call
 * feeds it.
 */
package com.ll.melbelix.presenter.contract;

import com.ll.melbelix.model.bean.response.BookSortResponse;
import com.ll.melbelix.ui.base.MvpContract;

public interface BookInfoContract {
    interface View2 extends MvpContract.ViewCallback {
        void showInfo(BookSortResponse infoBookBean);
    }

    interface Presenter extends MvpContract.Presenter<View2> {
        void loadInfo();
    }
}
