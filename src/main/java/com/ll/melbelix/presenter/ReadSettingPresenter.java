/*
 * Sends the three push-notice flags through NoticeManager. When that call completes, the same
 * three flags are passed back to the view, followed by complete(). On error only showError is
 * called.
 */
package com.ll.melbelix.presenter;

import com.ll.melbelix.presenter.contract.ToggleContract;
import com.ll.melbelix.ui.base.BasePresenter;
import com.ll.melbelix.ui.notice.NoticeManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ReadSettingPresenter extends BasePresenter<ToggleContract.View2>
    implements ToggleContract.Presenter {

  @Override
  public void setToggleFlags(boolean limitTime, boolean limitWeek, boolean limitAll) {
    addDisposable(
        NoticeManager.getInstance()
            .updatePushNotice(limitTime, limitWeek, limitAll)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                () -> showSettings(limitTime,limitWeek,limitAll),
                this::showSettingsError
            )
    );
  }

  private void showSettingsError(Throwable throwable) throws Exception{
    mView.showError();
  }

  private void showSettings(boolean limitTime, boolean limitWeek, boolean limitAll) throws Exception{
    mView.showToggleFlags(limitTime, limitWeek, limitAll);
    mView.complete();
  }


}
