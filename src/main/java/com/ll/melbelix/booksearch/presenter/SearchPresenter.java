/*
 * Runs a ranked book search for a keyword and gives the view either the results or a message. The
 * keyword is passed along in both cases.
 */
package com.ll.melbelix.booksearch.presenter;

import com.ll.melbelix.model.bean.MelbeLixRankSearchBean;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.booksearch.presenter.contract.SearchContract;
import com.ll.melbelix.ui.base.BasePresenter;
import com.ll.melbelix.utils.RxSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class SearchPresenter extends BasePresenter<SearchContract.View2>
        implements SearchContract.Presenter {

    @Override
    public void search(final String keyword) {
        // Each result is stamped with the keyword before the list leaves the map step, so every
        // result carries the query that produced it.
        addDisposable(MelbeLixRepository.getInstance().searchRank(keyword)
                .map(new Function<List<MelbeLixRankSearchBean>, List<MelbeLixRankSearchBean>>() {
                    @Override
                    public List<MelbeLixRankSearchBean> apply(List<MelbeLixRankSearchBean> rankSearchBeans)
                            throws Exception {
                        if (rankSearchBeans != null) {
                            for (MelbeLixRankSearchBean result : rankSearchBeans) {
                                result.setSearchWord(keyword);
                            }
                        }
                        return rankSearchBeans;
                    }
                })
                .compose(RxSchedulers::applySchedulers)
                .subscribe(new Consumer<List<MelbeLixRankSearchBean>>() {
                    @Override
                    public void accept(List<MelbeLixRankSearchBean> books) throws Exception {
                        // A null or empty list counts as no result, and the view gets the
                        // no-results message instead of a list.
                        if (books != null && books.size() > 0) {
                            mView.showResults(books);
                        } else {
                            mView.showMessage(keyword, "没有搜到结果");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error from the request, the map step or scheduling ends up here and
                        // is shown as the network error message, whatever its cause.
                        mView.showMessage(keyword, "搜索网络异常");
                    }
                }));
    }
}
