/*
 * Pairs the book store view, which receives tab titles, search tags, a float widget and a new-user
 * gift, with a presenter whose only operation is refresh.
 */
package com.ll.melbelix.bookstore.contract;

import com.ll.melbelix.bookstore.model.bean.BookTitleBean;
import com.ll.melbelix.modulation.model.bean.activity.NewUserReadGiftActivity;
import com.ll.melbelix.modulation.model.bean.activity.RecommendFloatWidgetActivity;
import com.ll.melbelix.ui.base.MvpContract;

import java.util.List;

public interface BookStoreContract {
    interface BookStoreView extends MvpContract.ViewCallback {
        void showTitles(List<BookTitleBean> titles);

        /**
         * Unlike the other view methods, this one takes no data, so the view must restore its
         * titles from its own store.
         */
        void loadCachedTitles();

        void showSearchTags(List<String> tags);

        void showFloatWidget(RecommendFloatWidgetActivity widget);

        void showNewUserGift(NewUserReadGiftActivity activity);
    }

    interface BookStorePresenterContract extends MvpContract.Presenter<BookStoreView> {
        void refresh();
    }
}
