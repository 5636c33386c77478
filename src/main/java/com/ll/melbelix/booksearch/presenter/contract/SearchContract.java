/*
 * The presenter runs search(keyword), and the view receives either a list of results or a message.
 */
package com.ll.melbelix.booksearch.presenter.contract;

import com.ll.melbelix.model.bean.MelbeLixRankSearchBean;
import com.ll.melbelix.ui.base.MvpContract;

import java.util.List;

/**
 * @description: 搜索页接口
 */
public interface SearchContract {

    interface View2 extends MvpContract.ViewCallback {

        void showResults(List<MelbeLixRankSearchBean> data);

        /**
         * SearchPresenter passes the search keyword as opId.
         */
        void showMessage(String opId, String msg);
    }


    interface Presenter extends MvpContract.Presenter<View2> {

        void search(String keyword);
    }
}
