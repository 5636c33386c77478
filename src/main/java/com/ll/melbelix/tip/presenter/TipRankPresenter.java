/*
 * Loads the tip list from the repository's icon info request and picks the view state: the list
 * plus complete when it has items, the empty state otherwise, or an error on failure.
 */
package com.ll.melbelix.tip.presenter;

import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.tip.bean.TipItem;
import com.ll.melbelix.tip.contract.TipRankContract;
import com.ll.melbelix.ui.base.BasePresenter;
import com.ll.melbelix.utils.RxSchedulers;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class TipRankPresenter extends BasePresenter<TipRankContract.View2>
    implements TipRankContract.Presenter {
  @Override
  public void loadTips() {
    MelbeLixRepository.getInstance()
        .getIconInfo()
        .compose(RxSchedulers::applySchedulers)
        .subscribe(
            new SingleObserver<List>() {
              @Override
              public void onSubscribe(Disposable d) {
                // Kept through addDisposable, as in the other tip presenter.
                addDisposable(d);
              }

              @Override
              public void onSuccess(List tips) {
                handleTips(tips);
              }

              public void handleTips(List<TipItem> tips) {
                // A null or empty list, such as [], goes to showEmpty, and complete is not called
                // on that path.
                if (tips != null && tips.size() > 0) {
                  mView.showTips(tips);
                  mView.complete();
                } else {
                  mView.showEmpty();
                }
              }

              @Override
              public void onError(Throwable e) {
                mView.showError();
              }
            });
  }
}
