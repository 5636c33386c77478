/*
 * Fetches the books recommended for a given book id and passes the list to the view. On failure it
 * shows the error state. The subscription is registered in onSubscribe, so BasePresenter can
 * dispose it while the request is still running.
 */
package com.ll.melbelix.presenter;

import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.presenter.contract.BookDetailListContract;
import com.ll.melbelix.ui.base.BasePresenter;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ChapterEndPresenter extends BasePresenter<BookDetailListContract.View2>
    implements BookDetailListContract.Presenter {
  private static final String TAG = "ChapterEndPresenter";

  @Override
  public void loadDetailList(String bookId) {
    MelbeLixRepository.getInstance()
        .getRecommendBooks(bookId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<List<BookDetailBean>>() {
          @Override
          public void onSubscribe(Disposable disposable) {
            addDisposable(disposable);
          }

          @Override
          public void onSuccess(List<BookDetailBean> bookDetailBeans) {
            showDetailList(bookDetailBeans);
          }

          @Override
          public void onError(Throwable throwable) {
            mView.showError();
          }

          public void showDetailList(List<BookDetailBean> recommendBook){
            mView.showDetailList(recommendBook);
          }

        });
  }
}
