/*
 * Loads hot search data on each loadSearchData call and hands it to the view. The request runs on
 * the io scheduler, results come back on the main thread, and the subscription is passed to
 * addDisposable.
 */
package com.ll.melbelix.booksearch.presenter;

import android.support.annotation.NonNull;

import com.ll.melbelix.booksearch.bean.SearchResponseBean;
import com.ll.melbelix.booksearch.presenter.contract.SearchHotContract;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.ui.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SearchHotPresenter extends BasePresenter<SearchHotContract.View2>
        implements SearchHotContract.Presenter {

    @Override
    public void loadSearchData() {
        // RxJava never emits null, so showData always receives a non-null response, as its
        // @NonNull states.
        addDisposable(MelbeLixRepository.getInstance().getRecHotWord()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SearchResponseBean>() {
                    @Override
                    public void accept(SearchResponseBean response) throws Exception {
                        showData(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showError4(throwable);
                    }
                }));
    }

    private void showData(@NonNull SearchResponseBean response) throws Exception {
        mView.showData(response);
    }

    /**
     * The throwable is not used; the view only learns that loading failed.
     */
    private void showError4( Throwable error) throws Exception {
        mView.showLoadError();
    }
}
