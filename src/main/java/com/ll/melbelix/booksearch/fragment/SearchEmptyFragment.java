/*
 * A layout-only search fragment that inflates fragment_search_empty and is tied to a
 * SearchBookPresenter; its view callbacks do nothing.
 */
package com.ll.melbelix.booksearch.fragment;

import com.ll.melbelix.booksearch.presenter.contract.SearchBookContract;
import com.ll.melbelix.booksearch.presenter.SearchBookPresenter;
import com.ll.melbelix.ui.base.BaseMVPFragment;
import com.ll.melbelix.ui.base.MvpContract;
import com.qihoo.ftreade.R;

public class SearchEmptyFragment extends BaseMVPFragment implements SearchBookContract.View2 {
    @Override
    protected MvpContract.Presenter bindPresenter() {
        return createPresenter();
    }

    /**
     * Each call builds a new SearchBookPresenter; bindPresenter hands it to the base fragment.
     */
    protected SearchBookContract.Presenter createPresenter() {
        return new SearchBookPresenter();
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_empty;
    }

    /**
     * Left empty, so presenter completion and error callbacks leave the screen as it is.
     */
    @Override
    public void complete() {

    }

    @Override
    public void showError() {

    }
}
