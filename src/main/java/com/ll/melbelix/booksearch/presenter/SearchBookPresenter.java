/*
 * Presenter for SearchBookContract that adds no methods; all its behaviour comes from
 * BasePresenter.
 */
package com.ll.melbelix.booksearch.presenter;

import com.ll.melbelix.booksearch.presenter.contract.SearchBookContract;
import com.ll.melbelix.ui.base.BasePresenter;

public class SearchBookPresenter extends BasePresenter<SearchBookContract.View2>
        implements SearchBookContract.Presenter {
}
