/*
 * Fetches a book's tip ranking rows from the repository and passes them to the view, then calls
 * complete; a failed request calls showError instead.
 */
package com.ll.melbelix.tip.presenter;

import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.tip.bean.TipRankItem;
import com.ll.melbelix.tip.contract.TipItemContract;
import com.ll.melbelix.ui.base.BasePresenter;
import com.ll.melbelix.utils.RxSchedulers;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class TipItemPresenter extends BasePresenter<TipItemContract.View2>
    implements TipItemContract.Presenter {
  @Override
  public void loadTipItems(String bookId) {
    MelbeLixRepository.getInstance().getTipItems(bookId)
            .compose(RxSchedulers::applySchedulers)
        .subscribe(new SingleObserver<List>() {
          @Override
          public void onSubscribe(Disposable d) {
            // Handing the subscription to addDisposable ties it to the presenter's disposable
            // handling.
            addDisposable(d);
          }

          @Override
          public void onSuccess(List tipItems) {
            // The raw list is passed on as List<TipRankItem> without a check, and an empty list
            // still goes to showTipItems.
            handleTipItems(tipItems);
          }

          public void handleTipItems(List<TipRankItem> tipItems) {
            mView.showTipItems(tipItems);
            mView.complete();
          }

          @Override
          public void onError(Throwable e) {
            mView.showError();
          }
        });
  }
}
