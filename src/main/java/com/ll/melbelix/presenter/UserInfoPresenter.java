/*
 * Backs a user screen with three independent requests. User info is shown as a header and then
 * stored in LoginManager. Welfare activity carousel items are shown as list items. Push-notice
 * flag updates end in complete() or showError. The two fetch paths only log their errors and make
 * no view call.
 */
package com.ll.melbelix.presenter;

import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.model.bean.CarouselItemBean;
import com.ll.melbelix.model.bean.UserInfoBean;
import com.ll.melbelix.presenter.contract.BookListContract;
import com.ll.melbelix.ui.base.BasePresenter;
import com.ll.melbelix.ui.notice.NoticeManager;
import com.ll.melbelix.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UserInfoPresenter extends BasePresenter<BookListContract.View2>
    implements BookListContract.Presenter {

  @Override
  public void loadBookList() {
    addDisposable(
        MelbeLixRepository.getInstance()
            .getUserInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
              this::showUserInfo,
              UserInfoPresenter::logUserInfoError));

  }


  /**
   * The header is drawn before LoginManager stores the new info, so anything read from
   * LoginManager during showBookListHeader still sees the previous value.
   */
  private void showUserInfo(UserInfoBean userInfoBean) throws Exception{
    mView.showBookListHeader(userInfoBean);

    LoginManager.getInstance().setUserInfo(userInfoBean);
  }

  private static void logUserInfoError(Throwable throwable) throws Exception{
    LogUtils.error(throwable.toString());
  }

  @Override
  public void refreshBookList() {

    addDisposable(
        MelbeLixRepository.getInstance()
            .getWelfareActivity()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                this::showUserTags,
                UserInfoPresenter::logUserTagError));

  }

  private void showUserTags(List<CarouselItemBean> bannerBeans) throws Exception{
    mView.showBookListItems(bannerBeans);
  }

  private static void logUserTagError(Throwable throwable) throws Exception{
    LogUtils.error(throwable.toString());
  }

  /**
   * Uses the same NoticeManager call as ReadSettingPresenter.setToggleFlags, but on success it
   * only calls complete() and does not pass the flags back.
   */
  @Override
  public void loadBookListByFlags(boolean limitTime, boolean limitWeek, boolean limitAll) {
    addDisposable(
        NoticeManager.getInstance()
            .updatePushNotice(limitTime, limitWeek, limitAll)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
              this::onComplete,
              this::showSettingsError
            )
    );
  }

  private void onComplete() throws Exception{
    mView.complete();
  }

  private void showSettingsError(Throwable throwable) throws Exception{
    mView.showError();
  }
}
