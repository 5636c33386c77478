/*
 * Loads sorted category book lists. The first-page and next-page calls send the same repository
 * query, with -1 for the two arguments after minor and an offset of (start - 1) * limit. They
 * differ only in which view method receives the list. Both error paths show the empty state and
 * log the throwable.
 */
package com.ll.melbelix.presenter;

import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.model.bean.BookBean;
import com.ll.melbelix.model.flag.BookSortListType;
import com.ll.melbelix.presenter.contract.BookSortContract;
import com.ll.melbelix.ui.base.BasePresenter;
import com.ll.melbelix.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BookSortListPresenter extends BasePresenter<BookSortContract.View2> implements BookSortContract.Presenter{

  /**
   * Loads the first page of a sorted category list. start is the 1-based page the contract's callers
   * send; the request's start is the offset of that page's first book. The sort type is sent as its
   * network name.
   */
  @Override
  public void loadSortedBooks(
      String gender,
      BookSortListType bookSortType,
      String categoryMajor,
      String minor,
      int start,
      int limit
  ) {
    addDisposable(MelbeLixRepository.getInstance()
        .getListBooks(gender,bookSortType.getNetName(),categoryMajor,minor,-1,-1,(start - 1) * limit,limit)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          this::showSortBooks,
            this::showSortError
        ));

  }


  private void showSortBooks(List<BookBean> bookBeans) throws Exception{
    mView.showSortedBooks(bookBeans);
  }

  private void showSortError(Throwable throwable) throws Exception{
    mView.showSortEmpty();
    LogUtils.error(throwable);
  }


  /**
   * Example: start 3 with limit 20 gives offset 40, so the request begins at the 41st book. start
   * must be at least 1, or the offset becomes negative. Results go to showMoreSortedBooks instead
   * of showSortedBooks.
   */
  @Override
  public void loadMoreSortedBooks(String gender,
      BookSortListType bookSortType,
      String categoryMajor,
      String minor,
      int start,
      int limit) {
    addDisposable(MelbeLixRepository.getInstance()
        .getListBooks(gender,bookSortType.getNetName(),categoryMajor,minor,-1,-1,(start - 1) * limit,limit)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            this::showMoreBooks,
            this::showMoreError
        ));
  }

  private void showMoreBooks(List<BookBean> bookBeans) throws Exception{
    mView.showMoreSortedBooks(bookBeans);
  }

  private void showMoreError(Throwable throwable) throws Exception{
    mView.showSortEmpty();
    LogUtils.error(throwable);
  }
}
