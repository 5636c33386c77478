/*
 * Empty MVP contract that pairs a view and a presenter for search recommendations.
 */
package com.ll.melbelix.booksearch.presenter.contract;

import com.ll.melbelix.ui.base.MvpContract;

public interface SearchRecommendContract {

    interface View2 extends MvpContract.ViewCallback {

    }

    interface Presenter extends MvpContract.Presenter<View2> {

    }
}
