/*
 * Defines the calls between the book list screen and its presenter: the view calls loadData with a
 * source key, and the presenter answers through one of two callbacks.
 */
package com.ll.melbelix.modulation.activity.displaymore;

import android.support.annotation.NonNull;

import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.ui.base.MvpContract;

import java.util.List;

public interface DisplayMoreContract extends MvpContract {

    interface View extends MvpContract.ViewCallback {

        void onDataLoaded(String title, String brief, @NonNull List<BookDetailBean> data);

        void onLoadFailed();
    }

    interface Presenter extends MvpContract.Presenter<DisplayMoreContract.View> {
        /**
         * The activity passes the source string from its launching intent.
         */
        void loadData(String source);
    }
}
