/*
 * Presenter for SearchWordContract that adds no methods; all its behaviour comes from
 * BasePresenter.
 */
package com.ll.melbelix.booksearch.presenter;

import com.ll.melbelix.booksearch.presenter.contract.SearchWordContract;
import com.ll.melbelix.ui.base.BasePresenter;

public class SearchWordPresenter extends BasePresenter<SearchWordContract.View2>
        implements SearchWordContract.Presenter {
}
