/*
 * Fetches the book list for a source key off the main thread and reports the outcome to the
 * attached view. A result that carries a list goes to onDataLoaded, while a null list or any
 * stream error goes to onLoadFailed.
 */
package com.ll.melbelix.modulation.activity.displaymore;

import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.modulation.model.remote.ModulationRepository;
import com.ll.melbelix.ui.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DisplayMorePresenter extends BasePresenter<DisplayMoreContract.View> implements DisplayMoreContract.Presenter {

    @Override
    public void attachView(DisplayMoreContract.View view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    @Override
    public void loadData(String source) {
        // Work runs on the IO scheduler and callbacks on the Android main thread, where the view
        // may change its widgets; the subscription is handed to addDisposable.
        addDisposable(ModulationRepository.getInstance().getDisplayMoreData(source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mdmp -> {
                            final String title = mdmp.getData().getTitle();
                            final String brief = mdmp.getData().getBrief();
                            List<BookDetailBean> data = mdmp.getData().getBookDetailBeanList();
                            // An empty but non-null list still counts as loaded, so the view shows
                            // an empty list instead of the failure text.
                            if (data != null) {
                                mView.onDataLoaded(title, brief, data);
                            } else {
                                mView.onLoadFailed();
                            }
                        }, throwable -> {
                            mView.onLoadFailed();
                        }
                ));
    }
}
