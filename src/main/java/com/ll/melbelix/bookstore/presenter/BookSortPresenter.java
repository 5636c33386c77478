/*
 * Fetches book lists for a sort screen and hands the results to the view on the main thread. There
 * are two requests: a ranked list from RankRepository, converted to RankData and shown as filter
 * data, and a filtered list from MelbeLixRepository driven by an optional major, status and word
 * count. Both run on the io scheduler and register their subscriptions through addDisposable.
 */
package com.ll.melbelix.bookstore.presenter;

import android.support.annotation.Nullable;

import com.ll.melbelix.bookstore.model.bean.BookPage;
import com.ll.melbelix.bookstore.model.bean.RankData;
import com.ll.melbelix.bookstore.model.rank.RankRepository;
import com.ll.melbelix.bookstore.contract.BookSortContract;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.model.bean.BookBean;
import com.ll.melbelix.model.flag.BookSortListType;
import com.ll.melbelix.ui.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BookSortPresenter extends BasePresenter<BookSortContract.BookSortView>
        implements BookSortContract.BookSortPresenterContract {
    @Override
    public void loadBookList(BookSortListType type, String gender, int start, int limit) {
        // Each result page is mapped to RankData before it reaches the main thread, so
        // showBookList only sees the converted form.
        Disposable listData = RankRepository.getInstance()
                .getRankBooks(gender, type.getNetName(), start, limit)
                .map(BookPage::toRankData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showBookList, this::showListError);

        addDisposable(listData);
    }

    /**
     * Shows the data before calling complete; showListError calls complete first and then
     * showError, so complete runs on both paths.
     */
    private void showBookList(RankData rankData) throws Exception {
        mView.showFilter(rankData);
        mView.complete();
    }

    private void showListError(Throwable throwable) throws Exception {
        mView.complete();
        mView.showError();
    }

    @Override
    public void loadFilteredBookList(BookSortListType type, String gender, @Nullable String major, @Nullable Integer status, @Nullable Integer wordCount, int start, int limit) {
        // The first repository argument is always null here, and a null major, status or wordCount
        // is passed on unchanged.
        Disposable filteredData = MelbeLixRepository.getInstance()
                .getListBooks(null, type.getNetName(), gender, major, status, wordCount, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showFilteredList, this::showFilteredError);

        addDisposable(filteredData);
    }

    private void showFilteredList(List<BookBean> bookBeans) throws Exception {
        mView.showBookList(bookBeans);
    }

    /**
     * Failure is reported as showBookList(null) with no separate error call, so the view must
     * treat a null list as the error case.
     */
    private void showFilteredError(Throwable throwable) throws Exception {
        mView.showBookList(null);
    }
}
