/*
 * Pairs a view that renders a list of book detail beans with a presenter that loads that list for
 * a style string and is typed to this View2.
 */
package com.ll.melbelix.presenter.contract;

import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.ui.base.MvpContract;

import java.util.List;

public interface BookDetailListContract {
    interface View2 extends MvpContract.ViewCallback {
        void showDetailList(List<BookDetailBean> detailBeanList);
    }

    interface Presenter extends MvpContract.Presenter<View2> {
        void loadDetailList(String style);
    }
}
