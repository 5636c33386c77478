/*
 * Hot search contract: loadSearchData ends in showData on success or showLoadError on failure,
 * with a non-null response for showData.
 */
package com.ll.melbelix.booksearch.presenter.contract;

import android.support.annotation.NonNull;

import com.ll.melbelix.booksearch.bean.SearchResponseBean;
import com.ll.melbelix.ui.base.MvpContract;

public interface SearchHotContract extends MvpContract {

    interface View2 extends MvpContract.ViewCallback {
        void showLoadError();

        void showData(@NonNull SearchResponseBean data);
    }

    interface Presenter extends MvpContract.Presenter<View2> {
        void loadSearchData();
    }
}
