/*
 * Pairs a view that takes a user profile for the list header and carousel items for the body with
 * a presenter that can load, refresh or load by three flags.
 */
package com.ll.melbelix.presenter.contract;

import com.ll.melbelix.model.bean.CarouselItemBean;
import com.ll.melbelix.model.bean.UserInfoBean;
import com.ll.melbelix.ui.base.MvpContract;

import java.util.List;

public interface BookListContract {
    interface View2 extends MvpContract.ViewCallback {
        void showBookListHeader(UserInfoBean profile);
        void showBookListItems(List<CarouselItemBean> bookListItems);
    }

    interface Presenter extends MvpContract.Presenter<View2> {
        void loadBookList(); // 加载初始数据

        void refreshBookList();

        /**
         * Takes the same three flags, in the same order, that ToggleContract passes to
         * setToggleFlags and showToggleFlags.
         */
        void loadBookListByFlags(boolean nativeTab,boolean playletTab,boolean paySite);
    }
}
