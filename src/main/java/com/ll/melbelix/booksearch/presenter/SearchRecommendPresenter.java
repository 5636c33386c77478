/*
 * Presenter for SearchRecommendContract that adds no methods; all its behaviour comes from
 * BasePresenter.
 */
package com.ll.melbelix.booksearch.presenter;

import com.ll.melbelix.booksearch.presenter.contract.SearchRecommendContract;
import com.ll.melbelix.ui.base.BasePresenter;

public class SearchRecommendPresenter extends BasePresenter<SearchRecommendContract.View2>
        implements SearchRecommendContract.Presenter {

}
