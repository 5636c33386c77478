/*
 * Drives the reading screen's view through a presenter that both the view and an app-wide event
 * bus call into. Attaching starts a one-shot reading-record upload timer and subscribes to
 * reward-video, login and pay events. Those events grant coins or ad-free time and restart the
 * ad-free countdown. The countdown takes the server's free-time expiry, can be overridden by a
 * locally stored double-time expiry, and falls back to a stored expiry when the request fails.
 * Chapter loading attaches extra page data to chapters and reports chapter open and close events;
 * detaching disposes the countdown and clears the layer manager.
 */
package com.ll.melbelix.presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ll.melbelix.App;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.bookdetail.api.BookDetailRepository;
import com.ll.melbelix.bookdetail.response.ChapterExtra;
import com.ll.melbelix.bookshelf.BookshelfHelper;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.login.event.LoginEvent;
import com.ll.melbelix.login.model.local.LoginRequest;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.model.bean.BannerBean;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.bean.PageStateBean;
import com.ll.melbelix.model.config.ReadRecorder;
import com.ll.melbelix.pangolin.AdManager;
import com.ll.melbelix.pangolin.csj.RewardVideoEvent;
import com.ll.melbelix.pay.PayHelper;
import com.ll.melbelix.pay.result.PayEvent;
import com.ll.melbelix.presenter.contract.ChapterListContract;
import com.ll.melbelix.reader.ReaderManager;
import com.ll.melbelix.reader.data.api.ReaderRepository;
import com.ll.melbelix.reader.layer.LayerManager;
import com.ll.melbelix.reader.module.bean.ReaderMissionBean;
import com.ll.melbelix.reader.module.bean.ReaderRecommendBean;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.ui.base.BasePresenter;
import com.ll.melbelix.ui.base.MvpContract;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.LuckyDrawPrefs;
import com.ll.melbelix.utils.NetworkUtils;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ReportUtils;
import com.ll.melbelix.utils.RxSchedulers;
import com.ll.melbelix.utils.ToastUtils;
import com.qihoo.ftreade.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds the cached chapter list, the layer manager and the chapter currently open, which are
 * shared between chapter loading, reporting and the recommendation request.
 */
public class ReadPresenter extends BasePresenter<ChapterListContract.View2>
    implements ChapterListContract.Presenter {

  private static final String TAG = "ReadPresenter";
  /**
   * Stays null until loadChapterContent succeeds or cacheChapters is called, so chapterList() can
   * return null.
   */
  @Nullable
  private List<BookChapterBean> chapters;
  private LayerManager readerLayer = new LayerManager();
  /**
   * -1 means no chapter has been opened yet; refreshChapters treats any negative value as nothing
   * to recommend for.
   */
  private int currentChapterId = -1;

  /**
   * Preference key holding the server ad-free expiry in epoch milliseconds, written by
   * startCountdown and read back by resumeNoAdCountdown.
   */
  public static final String noAdTimeKey = "read_no_ad_time";
  /**
   * Preference key holding the locally granted double ad-free expiry in epoch milliseconds; it is
   * cleared whenever a countdown finishes.
   */
  public static final String noAdDoubleTimeKey = "read_no_ad_double_time";

  /**
   * Only the latest countdown is kept here; it is not passed to addDisposable, so startCountdown
   * and detachView dispose it themselves.
   */
  private Disposable countdownDisposable;

  @Override
  public void attachView(ChapterListContract.View2 view) {
    attachToView((ChapterListContract.View2) view);
  }


  public void attachToView(ChapterListContract.View2 view) {
    // The base attach runs first so mView is set before any of the subscriptions below can deliver
    // to it.
    super.attachView(view);

    // Fires once, after the recorder's threshold in minutes, and uploads the reading records with
    // false.
    this.addDisposable(
        Observable.timer(ReadRecorder.getInstance().getUploadThreshold(), TimeUnit.MINUTES)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(aLong -> {
              ReadRecorder.getInstance().uploadRecords(false);
            }, throwable -> LogUtils.error(TAG, throwable))
    );

    // The emitted value is ignored; only failures are logged.
    this.addDisposable(ReaderRepository.getInstance().getGuidConfigs()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(o -> {}, throwable -> LogUtils.error(TAG, throwable)));

    this.addDisposable(RxBus.getInstance().observe(RewardVideoEvent.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(event -> {
          // Action 1 and action 3 act only when the status is 3, and both need a login first;
          // action 4 grants double ad-free time with no status or login check.
          if (event.getAction() == 1) {
            if (event.getStatus() == 3) {
              // 观看激励视频后获得阅读币
              if (!LoginManager.getInstance().isLoggedIn()) {
                // When logged out, the login request carries scene 1 so the LoginEvent handler can
                // replay the coin grant through handleExtras after login.
                ToastUtils
                    .showToastAsync(App.getContext().getString(R.string.login_and_earn_coins));
                Bundle extras = new Bundle();
                extras.putInt("reward_video_scene", 1);
                LoginRequest loginRequest = new LoginRequest.Builder().setExtras(extras).build();
                LoginManager.startLogin(App.getContext(), loginRequest);
                return;
              }

              grantChapterReward();
            }

          } else if (event.getAction() == 3) {
            if (event.getStatus() == 3) {
              // 观看广告后获得阅读免广告时间
              if (!LoginManager.getInstance().isLoggedIn()) {
                ToastUtils.showToastAsync("登录领取免广告奖励哦！");
                // Scene 3 in the extras makes handleExtras grant ad-free time once login succeeds.
                Bundle extras = new Bundle();
                extras.putInt("reward_video_scene", 3);
                LoginRequest loginRequest = new LoginRequest.Builder().setExtras(extras).build();
                LoginManager.startLogin(App.getContext(), loginRequest);
                return;
              }

              grantCoinsReward();
            }

          } else if (event.getAction() == 4) {
            // 观看广告后获得双倍免广告时间
            grantDoubleNoAd();
          }
        }));

    this.addDisposable(RxBus.getInstance().observe(LoginEvent.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(loginEvent -> {
          // Only a successful login replays the extras and restarts the countdown, so a new user's
          // expiry is shown.
          if (loginEvent.isSuccess()) {
            if (loginEvent.getExtras() != null) {
              handleExtras(loginEvent.getExtras());
            }
            startCountdown();
          }
        }));

    this.addDisposable(RxBus.getInstance().observe(PayEvent.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(payEvent -> {
          // Any pay event restarts the countdown; its result is not inspected.
          startCountdown();
        }));

    //缓存免广告时间
    if (LoginManager.getInstance().isLoggedIn()) {
      // A VIP who is offline skips the server countdown and only sets the ad manager's enabled
      // flag; any other logged-in user fetches the countdown.
      if (!NetworkUtils.isNetworkConnected() && LoginManager.getInstance().isVip()) {
        AdManager.getInstance().setEnabled(true);
      } else {
        startCountdown();
      }
    } else {
      // Logged out: both stored expiries are dropped, so neither a fallback nor a double override
      // survives into the next session.
      PrefsHelper.getInstance().remove(noAdTimeKey);
      PrefsHelper.getInstance().remove(noAdDoubleTimeKey);
      AdManager.getInstance().setEnabled(false);
    }
  }

  /**
   * Replays the reward that was pending before login, then optionally opens payment with the
   * amount, pay type, book and chapter name stored in the extras.
   */
  private void handleExtras(Bundle extras) {
    if (extras == null) {
      return;
    }

    // Bundle.getInt returns 0 for a missing key, which falls to the default branch and grants
    // nothing.
    int rewardScene = extras.getInt("reward_video_scene");
    switch (rewardScene) {
      case 1:
        //看广告奖励阅读金币
        grantChapterReward();
        break;

      case 3:
        //看广告奖励免广时长
        grantCoinsReward();
        break;

      default:
        break;
    }

    int payTip = extras.getInt("pay_tip");
    // Only pay_tip 1 opens the pay activity; a missing key reads as 0 and skips it.
    if (payTip == 1) {
      // 登录后弹出支付
      double amount = extras.getDouble("amount");
      int payType = extras.getInt("pay_type");
      String bookId = extras.getString("bookId");
      String chapterName = extras.getString("chapter_name");
      PayHelper.startPayActivity(App.getContext(), payType, amount, bookId, chapterName, 2);
    }
  }


  /**
   * 查看激励视频领取阅读币
   */
  private void grantChapterReward() {
    // The request's disposable is registered in onSubscribe, so detaching the presenter cancels
    // it.
    MelbeLixRepository.getInstance().addVideoCoin()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<Object>() {
          @Override
          public void onSubscribe(Disposable d) {
            addDisposable(d);
          }

          @Override
          public void onSuccess(Object o) {
            // 更新任务进度
            ReaderMissionBean chapterMission = ReaderManager.getInstance().getChapterMission();
            // Progress is shown with type 1 only when a chapter mission exists with a positive
            // count.
            if (chapterMission != null && chapterMission.getNum() >0) {
              mView.showChapterProgress(chapterMission.getNum(), 1);
            }
          }

          @Override
          public void onError(Throwable e) {
            ToastUtils.showToastAsync(e.getMessage());
          }
        });
  }

  /**
   * 查看激励视频免广告
   */
  private void grantCoinsReward() {
    // After the server grants the duration, the countdown is restarted so the new expiry is
    // fetched and shown.
    MelbeLixRepository.getInstance().addVideoFreeAdvDuration()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<Object>() {
          @Override
          public void onSubscribe(Disposable d) {
            addDisposable(d);
          }

          @Override
          public void onSuccess(Object o) {
            // 更新任务进度
            ReaderMissionBean noAdMission = ReaderManager.getInstance().getNoAdMission();
            if (noAdMission != null && noAdMission.getNum() > 0) {
              mView.showChapterProgress(noAdMission.getNum(), 3);
            }
            startCountdown();
          }

          @Override
          public void onError(Throwable e) {
            ToastUtils.showToastAsync(e.getMessage());
          }
        });
  }


  /**
   * 查看激励视频双倍免广告
   */
  private void grantDoubleNoAd() {
    // Purely local: no server call is made, and nothing happens unless the no-ad mission has a
    // positive count.
    ReaderMissionBean noAdMission = ReaderManager.getInstance().getNoAdMission();
    if (noAdMission != null && noAdMission.getNum() > 0 ) {
      // The mission count is doubled into minutes, for example a count of 15 gives 30 minutes,
      // stored as now plus 1,800,000 ms.
      int minuteTime = 2 * noAdMission.getNum();
      long nowTime = System.currentTimeMillis();
      // The 1000L factor makes the final multiplication long; minuteTime * 60 itself is still int
      // arithmetic.
      Date date = new Date(nowTime + minuteTime * 60 * 1000L);
      PrefsHelper.getInstance().putLong(noAdDoubleTimeKey, date.getTime());
      startCountdown();
      ToastUtils.showToastAsync(App.getContext().getString(R.string.read_successfully_removed_for_minutes_advertisement,
          String.valueOf(minuteTime)));
    }
  }

  /**
   * Fetches the free time, converts it to remaining seconds, drops non-positive values, then ticks
   * once per second down to 1 on the main thread. When the value is dropped, the stream completes
   * empty and the completion handler shows -1.
   */
  private Disposable startCountdown() {
    // Disposing the previous countdown keeps two tickers from driving the view at once when events
    // arrive in quick succession.
    if (countdownDisposable != null) {
      countdownDisposable.dispose();
    }
    countdownDisposable = MelbeLixRepository.getInstance().getFreeTime()
        .map(expireTimeBean -> {
          Date expireTime = expireTimeBean.getExpireDate();
          Date curDate = expireTimeBean.getCurDate();

          // 读取本地存储的双倍免广告到期时间
          long doubleNoAdExpire = PrefsHelper.getInstance().getLong(noAdDoubleTimeKey, 0L);
          // For non-VIP users with a stored double expiry and both server dates present, the
          // stored value replaces the server expiry, whether it is later or earlier.
          if (curDate != null && expireTime != null
              && !LoginManager.getInstance().isVip() && doubleNoAdExpire > 0) {
            expireTime.setTime(doubleNoAdExpire);
            LogUtils.info("免广告时长延长到 " + expireTime.toString());
          }

          // A missing date, or a current time at or after the expiry, yields -1, which the filter
          // below removes.
          if (expireTime == null || curDate == null
              || !curDate.before(expireTime)) {
            return -1L;
          }

          // 存储免广到期时间
          PrefsHelper.getInstance().putLong(noAdTimeKey, expireTimeBean.getExpireDate().getTime());
          // Integer division truncates, for example an expiry 90,500 ms ahead gives 90, which then
          // emits 90, 89, and so on down to 1.
          return (expireTime.getTime() - curDate.getTime()) / 1000;
        })
        .filter(countdown -> countdown > 0)
        .flatMapObservable((Function<Long, ObservableSource<Long>>) downCount ->
            Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(downCount)
                .map(aLong -> downCount - aLong)
        )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            aLong -> {
              // Each tick receives the remaining seconds, from downCount down to 1.
              mView.showChapterTime(aLong);
            },
            throwable -> {
              // On failure the countdown is rebuilt from the expiry stored in preferences,
              // compared with the device clock.
              resumeNoAdCountdown();
              LogUtils.error(TAG, throwable);
            },
            () -> {
              // Runs both when the ticks run out and when the filter dropped the value, so the
              // double expiry is cleared and -1 is shown in either case.
              PrefsHelper.getInstance().remove(noAdDoubleTimeKey);
              mView.showChapterTime(-1L);
            }
        );
    return countdownDisposable;
  }

  /**
   * Counts down against the stored server expiry using System.currentTimeMillis; its disposable is
   * registered with addDisposable rather than kept in countdownDisposable.
   */
  private void resumeNoAdCountdown() {
    long noAdTime = PrefsHelper.getInstance().getLong(ReadPresenter.noAdTimeKey, -1L);
    long currentTime = System.currentTimeMillis();
    // A missing key reads as -1 and fails this check; for example an expiry 120,000 ms ahead gives
    // 120 ticks, from 120 down to 1.
    if (noAdTime > 0 && noAdTime > currentTime) {
      long timer = (noAdTime - currentTime) / 1000;
      addDisposable(Observable.interval(0, 1, TimeUnit.SECONDS)
          .take(timer)
          .map(aLong -> timer - aLong)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(aLong -> {
                mView.showChapterTime(aLong);
              }, throwable -> {
                PrefsHelper.getInstance().remove(noAdDoubleTimeKey);
                mView.showChapterTime(-1L);
                LogUtils.error(TAG, throwable);
              },
              () -> {
                PrefsHelper.getInstance().remove(noAdDoubleTimeKey);
                mView.showChapterTime(-1L);
              }
          ));

    } else {
      // The stored expiry is missing or already past, so the double expiry is cleared and -1 is
      // shown at once.
      PrefsHelper.getInstance().remove(noAdDoubleTimeKey);
      mView.showChapterTime(-1L);
    }
  }

  @Override
  public void loadChapterContent(String bookId, String source, String chapterId,
      String chapterName) {
    // The book id is stamped onto every returned chapter in doOnSuccess, before the subscriber
    // receives the bundle.
    addDisposable(
        BookDetailRepository.getInstance()
            .getChapterBundle(bookId, source, chapterId, chapterName)
            .doOnSuccess(o -> {
              List<BookChapterBean> chapterList = o.getChapters();
              for (BookChapterBean bean : chapterList) {
                bean.setBookId(bookId);
              }
            })
            .compose(RxSchedulers::applySchedulers)
            .subscribe(bean -> {
                  List<BookChapterBean> chapters = bean.getChapters();
                  List<ChapterExtra> userLostRec = bean.getUserLostRec();
                  // 将额外页面数据挂到对应章节上
                  if (userLostRec != null) {
                    for (int i = 0; i < userLostRec.size(); i++) {
                      ChapterExtra chapterExtra = userLostRec.get(i);
                      int chapterIndex = chapterExtra.getChapterIndex();
                      if (chapters.size() > chapterIndex && chapterIndex >= 0) {
                        PageStateBean extraData = new PageStateBean();
                        extraData.setLoaded(true);
                        extraData.setPageIndex(chapterExtra.getPageIndex());
                        extraData.setPageElements(chapterExtra.getPageElements());
                        chapters.get(chapterIndex).setBookChapterExtraData(extraData);
                      }
                    }
                  }
                  // Cached for chapterList(); on failure below, this cache is left unchanged.
                  this.chapters = chapters;
                  mView.showChapters(chapters, bean.getSource(), bean.getChapterId(),
                      bean.getUserLostRec(), true);
                },
                throwable -> {
                  // A single empty chapter is shown with the requested source and chapter id, and
                  // false marks the load as failed.
                  List<BookChapterBean> chapters = new ArrayList<>();
                  chapters.add(new BookChapterBean());
                  mView.showChapters(chapters, source, chapterId, null, false);
                  LogUtils.error(TAG, throwable);
                })
    );
  }

  @Override
  public void loadChapter(int chapterId, String bookId) {
    try {
      // Reopening the chapter already current reports nothing. For example, opening 5 and then 7
      // reports an open for 7 and a close for 5, then makes 7 current.
      if (currentChapterId == chapterId) {
        // 同一章节反复进入不重复上报
        return;
      }

      // 新的chapter进入上报
      reportChapterOpen(chapterId, bookId);

      // The first opened chapter has no predecessor, so no close event is sent while the value is
      // still -1.
      if (currentChapterId != -1) {
        saveChapter(currentChapterId,bookId);
      }

      currentChapterId = chapterId;
    } catch (Exception e) {}
  }

  /**
   * Counts a chapterOpen event carrying the current time in milliseconds, the book id and the
   * chapter id.
   */
  private void reportChapterOpen(int chapterId, String bookId) {
    HashMap<String, String> map = new HashMap<>();
    map.put("time",String.valueOf(System.currentTimeMillis()));
    map.put("bookId",bookId);
    map.put("chapterId",String.valueOf(chapterId));
    ReportUtils.count(App.getContext(),"chapterOpen",map);
  }

  @Override
  public void saveChapter(int chapterId , String bookId) {
    // Same fields as the open event, counted under chapterClose.
    HashMap<String, String> map = new HashMap<>();
    map.put("time",String.valueOf(System.currentTimeMillis()));
    map.put("bookId",bookId);
    map.put("chapterId",String.valueOf(chapterId));
    ReportUtils.count(App.getContext(),"chapterClose",map);
  }

  private void loadUserAccount() {
    // The banner request's disposable is registered in onSubscribe; on failure the error text is
    // passed to showChapterTitle.
    MelbeLixRepository.getInstance().getLotteryQuit()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new SingleObserver<BannerBean>() {
            @Override
            public void onSubscribe(Disposable d) {
              addDisposable(d);
            }

            @Override
            public void onSuccess(BannerBean bannerBean) {
              showBanner(bannerBean);
            }

            @Override
            public void onError(Throwable e) {
              mView.showChapterTitle(e.toString());
            }
          });

      // Set right away, without waiting for the request, so later hasChapters calls take one of
      // the other branches.
      if (!LuckyDrawPrefs.isFirstQuitRead()) {
        // 记录阅读抽奖中的提示退出第一次显示过
        LuckyDrawPrefs.setFirstQuitRead(true);
      }
    }

  private void showBanner(BannerBean bannerBean) {
    mView.showChapterSetting(bannerBean);
  }

  @Override
  public @Nullable
  List<BookChapterBean> chapterList() {
    return chapters;
  }

  @Override
  public void cacheChapters(List<BookChapterBean> chapters) {
    this.chapters = chapters;
  }

  @Override
  public @NonNull
  LayerManager currentPage() {
    return readerLayer;
  }

  /**
   * Always returns true. Branches in order: a logged-in user with the first-quit flag unset gets
   * the lottery banner, a book not on the shelf shows loading, and anything else requests
   * recommendations.
   */
  @Override
  public boolean hasChapters() {
    CollBookBean book = mView.getCollBook();
    if (LoginManager.getInstance().isLoggedIn()
        && !LuckyDrawPrefs.isFirstQuitRead()) {
      loadUserAccount();
    } else if (book != null && !BookshelfHelper.isInShelf(book.getBookId())) {
      mView.showChapterLoading();
    } else {
      refreshChapters();
    }
    return true;
  }

  @Override
  public void refreshChapters() {
    CollBookBean book = mView.getCollBook();
    // Recommendations need both a book and an opened chapter; otherwise the empty state is shown
    // at once.
    if (book == null || currentChapterId < 0) {
      mView.showChapterEmpty();
      return;
    }

    addDisposable(
        ReaderRepository.getInstance().getSecondaryRecBooks(book.getBookId(), currentChapterId)
            .delay(500, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::showRecommend,
                throwable -> {
                  ShowReporter.ofClick("tstclistneterror")
                      .put("curpage_id", book.getBookId())
                      .put("chapter1", currentChapterId)
                      .report();
                  mView.showChapterEmpty();
                })
    );
  }

  private void showRecommend(ReaderRecommendBean recommendBean) {
    mView.showChapterPage(recommendBean);
  }

  @Override
  public void detachView() {
    // The countdown is not tracked by addDisposable, so it is disposed here before the base
    // detach.
    if (countdownDisposable != null) {
      countdownDisposable.dispose();
    }
    super.detachView();
    // The layer manager is cleared after the view is detached.
    readerLayer.clearAll();
  }


}
