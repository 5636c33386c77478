package com.ll.melbelix.active;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ll.melbelix.App;
import com.ll.melbelix.event.Callback;
import com.ll.melbelix.event.EventManager;
import com.ll.melbelix.event.Processor;
import com.ll.melbelix.event.SimpleProcessor;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.bean.ReadProgressBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.PrefsHelper;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * 活跃通知管理器
 */
public class ActiveNoticeManager implements Callback<List<NoticeData>> {
  /**
   * Prefs group for the push record below; KEY_LOCAL_NOTICE is stored outside it via getString2.
   */
  private static final String TAG = "Active";
  private static final String KEY_RECORD_ID = "RECORD_ID";
  private static final String KEY_RECORD_COUNT = "RECORD_COUNT";
  private static final String KEY_LOCAL_NOTICE = "LocalNotice";

  /**
   * lastPushId and recordCount are sent with every fetch in loadNotices, so they must be updated
   * before the next publishConfig.
   */
  private String lastPushId;
  private int recordCount;

  //配置信息Entity
  private List<NoticeData> notices;
  //活跃服务
  private ActiveService.ActiveBinder service;
  private final Gson gson = new Gson();
  private PrefsHelper prefs;

  private static volatile ActiveNoticeManager instance;

  private final Callback<NoticeData> pushListener = new Callback<NoticeData>() {
    @Override
    public boolean matches(NoticeData notice) {
      return isPushNotice(notice);
    }

    @Override
    public void onNext(NoticeData data) {
      handlePush(data);
    }

    private boolean isPushNotice(NoticeData notice) {
      if (notice == null) return false;
      // Push notices need a bound service; before binding or after a disconnect they are not
      // handled.
      return notice.getNoticeType() == 1 && service != null;
    }

    private void handlePush(NoticeData data) {
      final ActiveInfo info = new ActiveInfo(
              data.getTitle(), data.getBrief(), data.getActionUrl(), data.getImageUrl(),
              data.getButton(), false, TAG, true, true);
      // cType 2 shows a non-persistent card and leaves the push record untouched.
      if (data.getCType() == 2) {
        info.setPersistent(false);
        service.getService().setActiveInfo(info);
      } else {
        // Counts repeats of the same push id, e.g. ids A, A, B give counts 1, 2, 1. The id is
        // stored only when it changes, while the count is stored every time.
        String tmpId = lastPushId;
        lastPushId = data.getPushId();
        if (TextUtils.equals(tmpId, lastPushId)) {
          recordCount++;
        } else {
          PrefsHelper.getInstance().putStringIn(TAG, KEY_RECORD_ID, lastPushId);
          recordCount = 1;
        }
        PrefsHelper.getInstance().putIntIn(TAG, KEY_RECORD_COUNT, recordCount);
        service.getService().setRewardInfo(info);
      }
    }
  };

  private final Callback<NoticeData> popListener = new Callback<NoticeData>() {
    @Override
    public boolean matches(NoticeData notice) {
      return isPopNotice(notice);
    }

    @Override
    public void onNext(NoticeData data) {
      handlePop(data);
    }

    private boolean isPopNotice(NoticeData notice) {
      if (notice == null) return false;
      // Only non-push notices whose popTime is exactly "0" pop up at once.
      return notice.getNoticeType() != 1
              && TextUtils.equals(notice.getPopTime(), "0");
    }

    private void handlePop(NoticeData data) {
      ActiveNoticeKt.notifyNoticeData(App.getContext(), data);
    }
  };

  private ActiveNoticeManager() {
  }

  /**
   * Must run before dispatchNotices or clearCache, which both use prefs.
   */
  public void init(PrefsHelper prefs) {
    this.prefs = prefs;
    lastPushId = prefs.getStringInOrEmpty(TAG, KEY_RECORD_ID);
    recordCount = prefs.getIntInOrZero(TAG, KEY_RECORD_COUNT);

    List<NoticeData> notices = new ArrayList<>();
    try {
      // fromJson returns null when nothing is stored. A parse failure is logged and keeps the
      // empty list.
      notices = gson.fromJson(prefs.getString2(KEY_LOCAL_NOTICE),
              new TypeToken<List<NoticeData>>() {}.getType());
    } catch (Exception e) {
      LogUtils.error(e);
    }
    if (notices != null) {
      this.notices = notices;
    } else {
      this.notices = new ArrayList<>();
    }
  }

  /**
   * Double-checked locking relies on instance being volatile.
   */
  public static ActiveNoticeManager getInstance() {
    if (instance == null) {
      synchronized (ActiveNoticeManager.class) {
        if (instance == null) {
          instance = new ActiveNoticeManager();
        }
      }
    }
    return instance;
  }

  /**
   * 发送通知栏活动配置
   */
  public static void publishConfig() {
    Processor processor = new SimpleProcessor();
    processor.register("NOTICE_BAR_CONFIG", getInstance().loadNotices());
    processor.observe("NOTICE_BAR_CONFIG", getInstance());
    processor.subscribeAll();
  }

  /**
   * Reads lastPushId and recordCount at call time.
   */
  public Single<List<NoticeData>> loadNotices() {
    return MelbeLixRepository.getInstance().getNoticeBarInfo(lastPushId, recordCount);
  }

  @Override
  public boolean matches(List<NoticeData> notices) {
    return hasNotices(notices);
  }

  public boolean hasNotices(List<NoticeData> notices) {
    return notices != null && notices.size() > 0;
  }

  @Override
  public void onNext(List<NoticeData> notices) {
    dispatchNotices(notices);
  }

  /**
   * 分发结果
   *
   * @param notices 从服务器获取的通知
   */
  public void dispatchNotices(List<NoticeData> notices) {
    for (NoticeData data : notices) {
      if (data.getNoticeType() == 1) {
        Callback.dispatch(pushListener, data);
      } else if (this.notices.size() == 0) {
        Callback.dispatch(popListener, data);
      }
    }

    // The first batch is saved and later batches never replace it. clearCache leaves this
    // in-memory list as it is.
    if (this.notices.size() == 0) {
      prefs.putString2(KEY_LOCAL_NOTICE, gson.toJson(notices));
      this.notices.addAll(notices);
    }
  }

  @Override
  public void onError(Throwable e) {
    if (service != null) {
      ReadProgressBean record = CollBookManager.getInstance()
              .getLatestReadRecord();
      if (record != null) {
        CollBookBean book = CollBookManager.getInstance()
                .getCollBook(record.getBookId());
        if (book != null) {
          service.update(book.getBookId(), book.getTitle(),
                  record.getChapterTitle(), book.getCover(), false);
        }
      }
    }
  }

  public void bindService() {
    ActiveService.bindService(App.getContext(), new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder instanceof ActiveService.ActiveBinder) {
          service = (ActiveService.ActiveBinder) binder;
        }
        // Dispatched even when the binder is not an ActiveBinder. In that case push notices are
        // skipped.
        EventManager.getInstance().dispatchEvent(App.getContext(), "NOTICE_BAR_CONFIG", ActiveNoticeManager.this);
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
        service = null;
      }
    });
  }

  public void clearCache() {
    recordCount = 0;
    lastPushId = "";
    prefs.remove2(KEY_LOCAL_NOTICE);
    prefs.removeIn(TAG, KEY_RECORD_COUNT);
    prefs.removeIn(TAG, KEY_RECORD_ID);
  }

  public List<NoticeData> getNotices() {
    return notices;
  }
}
