/*
 * A single shared manager runs book read-aloud playback. start binds and starts PlayerService,
 * loads the speech SDK classes once, holds a partial wake lock and registers a media button
 * receiver; stop undoes each of these. Activity lifecycle calls are passed to the current
 * StorytellingUiState, and the states replace themselves through setUiState. Callbacks from the
 * player binder and the sleep timer are forwarded to the listeners, and state 1 also saves reading
 * progress and posts a ChapterEvent. The nested receiver reads the manager's binder and playState
 * to turn headset and media keys into playback commands.
 */
package com.ll.melbelix.storytelling;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;

import com.ll.melbelix.App;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.bean.ReadProgressBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.storytelling.activity.StorytellingSdkActivity;
import com.ll.melbelix.storytelling.activity.StorytellingThumbnailPopup;
import com.ll.melbelix.storytelling.event.ChapterEvent;
import com.ll.melbelix.storytelling.timer.SleepTimer;
import com.ll.melbelix.storytelling.timer.SleepTimerController;
import com.ll.melbelix.storytelling.service.PlayerService;
import com.ll.melbelix.storytelling.service.speed.Speed;
import com.ll.melbelix.storytelling.tts.TtsSdkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class StorytellingStateManager implements SleepTimer.TickListener, PlayerService.PlaybackCallback {

    private static final String TAG = "StorytellingStateManager";

    private static StorytellingStateManager instance;
    private boolean initialized = false;
    /**
     * Built with this manager, which implements SleepTimer.TickListener; isPlaying also delegates
     * its answer to this controller.
     */
    private SleepTimerController stateHolder = new SleepTimerController(this);

    /**
     * Created lazily on first call; the UI states and the media receiver all reach the shared
     * fields through this instance.
     */
    public static StorytellingStateManager getInstance() {
        if (instance == null) {
            instance = new StorytellingStateManager();
        }
        return instance;
    }

    private StorytellingStateManager() {}

    /**
     * Passing a new timer notifies each listener through onUiStateChanged, unlike stop, which
     * clears the timer directly after the listeners are gone.
     */
    public void setSleepTimer(SleepTimer state) {
        stateHolder.setTimer(state);
        if (listeners == null) {
            return;
        }
        for (StorytellingListener listener : listeners) {
            listener.onUiStateChanged(state);
        }
    }

    public SleepTimer getState() {
        return stateHolder.getTimer();
    }

    @Override
    public void onTick(long millisUtilFinishedFormatted) {
        if (listeners == null) {
            return;
        }
        for (StorytellingListener listener : listeners) {
            listener.onProgress(millisUtilFinishedFormatted);
        }
    }

    public void onSpeedChanged(Speed speed) {
        if (listeners == null) {
            return;
        }
        for (StorytellingListener listener : listeners) {
            listener.onSpeedChanged(speed);
        }
    }

    private CollBookBean currentBook;

    private ServiceConnection serviceConnection;

    private PlayerService.PlayerBinder playerService;

    private PowerManager.WakeLock wakeLock;

    private AudioManager audioManager;
    /**
     * Non-null only between start and stop; stop uses it to decide whether to unregister.
     */
    ComponentName mediaButtonReceiver;

    public PlayerService.PlayerBinder getPlayerService() {
        return playerService;
    }

    /**
     * The connection is created once and cached, so the chapter index, chapters and book id
     * captured at that moment are the ones loaded on connect. Later calls return the cached object
     * and ignore new arguments until stop clears it. On connect, the binder is stored, this
     * manager becomes its callback, the chapter is loaded, and only then is every listener told
     * onReady.
     */
    public ServiceConnection getServiceConnection(final int chapterIndex, final List<BookChapterBean> chapters, final String bookId) {
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    playerService = (PlayerService.PlayerBinder) iBinder;
                    playerService.setListener(StorytellingStateManager.this);
                    playerService.loadChapter(chapterIndex, bookId, chapters);

                    // 通知
                    if (listeners != null) {
                        for (StorytellingListener listener : listeners) {
                            listener.onReady();
                        }
                    }
                }



                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    // Only the binder is cleared; serviceConnection stays set, so
                    // bindPlayerService will not bind again until stop runs.
                    playerService = null;
                    Log.e(StorytellingStateManager.class.getSimpleName(), "onServiceDisconnected:");
                }
            };
        }
        return serviceConnection;
    }

    // uiState

    private StorytellingUiState uiState = new DefaultUiState();

    /**
     * The states call this themselves to move on; the manager holds no transition rules of its
     * own.
     */
    public void setUiState(StorytellingUiState uiState) {
        this.uiState = uiState;
    }

    public StorytellingUiState getUiState() {
        return uiState;
    }

    /**
     * A null book makes the call a no-op. Playback is torn down first when needPlay is set and
     * there is no current book id, or when the book id differs. For example, a current book "A"
     * and a new book "B" run stop, so a fresh connection loads B's chapters. The same book with
     * needPlay false keeps the running service, and bindPlayerService then does nothing.
     */
    public void start(@NonNull final Activity activity, CollBookBean collBookBean, final int chapterIndex, final List<BookChapterBean> chapters, final String bookId, boolean needPlay) {

        if (collBookBean == null ) {

            return;
        }

        // 换书时先停止之前的播放
        if (needPlay && (currentBook == null || currentBook.getBookId() == null)) {
            stop();
        } else if (currentBook != null && !collBookBean.getBookId().equals(currentBook.getBookId())) {
            stop();
        }

        currentBook = collBookBean;

        // If loading throws, the SDK activity is opened and the method returns before the state
        // machine, binding, wake lock and receiver are set up; currentBook is already replaced.
        // initialized stays false, so the next start tries again.
        if (!initialized) {
            try {
                TtsSdkManager.loadSdkClasses();
            } catch (Exception throwable) {
                StorytellingSdkActivity.start(activity);
                return;
            }
            initialized = true;
        }

        // 状态机开始工作
        uiState.onActivityCreated(activity);

        // 服务一定得开
        bindPlayerService(chapterIndex, chapters, bookId);

        // 保持锁屏播放的能力
        acquireWakeLock();

        // 监听控制命令
        audioManager = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
        mediaButtonReceiver = new ComponentName(App.getContext().getPackageName(), MusicIntentReceiver.class.getName());
        // A new ComponentName is made on each start, replacing the earlier reference, so media key
        // intents go to MusicIntentReceiver.
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
    }

    /**
     * Any held lock is released first, so a repeated start leaves only one. Because the lock is
     * not reference counted, one release frees it however many times it was acquired.
     */
    private void acquireWakeLock() {
        releaseWakeLock();
        PowerManager powerManager = (PowerManager) App.getContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.example.storyreader:player_lock");
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
    }

    /**
     * The reference is cleared only when the lock was held.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    public void onActivityResumed(Activity activity) {
        uiState.onActivityResumed(activity);
    }

    public void onActivityPaused(Activity activity) {
        uiState.onActivityPaused(activity);
    }

    /**
     * Teardown order: release the binder and stop the service, let the UI state exit, reset
     * playState, drop listeners, unbind, clear the sleep timer, release the wake lock and
     * unregister the media receiver. Each step checks its own field, so a second call skips what
     * is already gone.
     */
    public void stop() {
        if (playerService != null) {
            playerService.release();
            playerService = null;
            Intent intent = new Intent(App.getContext(), PlayerService.class);
            App.getContext().stopService(intent);
        }
        uiState.exit();
        // With -1, the play/pause key in the receiver matches none of its branches and does
        // nothing.
        playState = -1;
        if(listeners != null) {
            listeners.clear();
        }

        if (serviceConnection != null) {
            App.getContext().unbindService(serviceConnection);
            serviceConnection = null;
        }

        stateHolder.setTimer(null);

        releaseWakeLock();
        if (mediaButtonReceiver != null) {
            audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
            mediaButtonReceiver = null;
        }
    }

    // 播放器service
    private void bindPlayerService(int chapterIndex, List<BookChapterBean> chapters, String bookId) {
        // Binding happens only when neither a binder nor a connection exists. startService keeps
        // the service alive apart from the binding until stop calls stopService.
        if (playerService == null && serviceConnection == null) {
            Intent intent = new Intent(App.getContext(), PlayerService.class);
            App.getContext().startService(intent);
            App.getContext().bindService(intent, StorytellingStateManager.getInstance().getServiceConnection(chapterIndex, chapters, bookId), Context.BIND_AUTO_CREATE);
        }
    }

    private List<StorytellingListener> listeners = new ArrayList<>();

    public interface StorytellingListener {
        void onReady();
        void onPlayerEvent(int type, int chapterIndex, int lineIndex, int offset, String speakingText);
        void onPlayStateChanged(int state, List<BookChapterBean> chapters, int chapterIndex, int lineIndex);
        void onStateChanged(int currentChapter);
        void onUiStateChanged(SleepTimer sleepTimer);
        void onProgress(long millisUtilFinishedFormatted);
        void onSpeedChanged(Speed speed);
    }

    /**
     * All listeners are cleared before adding, so after this call only the given listener receives
     * events.
     */
    public void setListener(StorytellingListener listener) {
        if (listeners != null) {
            listeners.clear();
        } else {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(StorytellingListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        } else {
            return;
        }
    }

    /**
     * Used by the UI states to get a popup tied to the activity now in front.
     */
    public StorytellingThumbnailPopup createActivityController(Activity activity) {
        return new StorytellingThumbnailPopup(activity);
    }

    // playerService

    private int playState = -1;
    /**
     * The state is stored in playState, which keeps -1 before any callback and after stop, and
     * which the media receiver reads. State 1 saves progress at the chapter start, with read, page
     * and paragraph positions all 0, then posts the chapter index and book id on RxBus.
     */
    @Override
    public void onStateChanged(int state, List<BookChapterBean> chapters, int chapterIndex, int lineIndex) {
        this.playState = state;
        if (listeners != null) {
            for (StorytellingListener listener : listeners) {
                listener.onPlayStateChanged(state, chapters, chapterIndex, lineIndex);
            }
        }
        if (state == 1) {
            if (currentBook != null) {
                ReadProgressBean bean = new ReadProgressBean();
                bean.setBookId(currentBook.getBookId());
                bean.setReadIndex(0);
                bean.setChapterIndex(chapterIndex);
                bean.setPagePosition(0);
                bean.setParagraphIndex(0);
                CollBookManager.getInstance().saveReadProgress(bean);
                ChapterEvent chapterEvent = new ChapterEvent();
                chapterEvent.chapterIndex = chapterIndex;
                chapterEvent.bookId = currentBook.getBookId();
                RxBus.getInstance().post(chapterEvent);
            }
        }
    }

    @Override
    public void onChapterChanged(int chapterIndex) {
        if (listeners == null) {
            return;
        }
        for (StorytellingListener listener : listeners) {
            listener.onStateChanged(chapterIndex);
        }
    }

    @Override
    public boolean isPlaying() {
        return stateHolder.tryFinishChapter();
    }

    @Override
    public void onSpeechProgress(int type, int mChapterIndex, int mLineIndex, int mSpeakingOffset, String mSpeakingText) {
        if (listeners == null) {
            return;
        }
        for (StorytellingListener listener : listeners) {
            listener.onPlayerEvent(type, mChapterIndex, mLineIndex, mSpeakingOffset, mSpeakingText);
        }
    }


    public CollBookBean getCurrentBook() {
        return currentBook;
    }

    /**
     * The click count is static, so it carries over between receiver instances, while the timer
     * and handler belong to each instance.
     */
    public static class MusicIntentReceiver extends BroadcastReceiver {
        private static AtomicInteger clickCount = new AtomicInteger();
        private Timer timer = new Timer();
        Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Binder and state are read once per broadcast; with no binder, as after stop, every
            // key is ignored.
            PlayerService.PlayerBinder playerService = StorytellingStateManager.getInstance().playerService;
            int playState = StorytellingStateManager.getInstance().playState;

            if (playerService == null) {
                return;
            }

            if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) && intent.getExtras() != null) {
                KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
                if (keyEvent == null)
                    return;

                // Only key-down events pass, so each press is counted once.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                    return;

                // 点击处理
                switch (keyEvent.getKeyCode()) {
                    // The first click of a burst schedules the count check one second later. With
                    // no break, every headset click also runs the play/pause branch below.
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                        if (clickCount.getAndIncrement() == 0) {
                            ClickTimerTask task = new ClickTimerTask();
                            timer.schedule(task, 1000);
                        }
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:

                        // 播放处理
                        if (playState == 3) {
                            playerService.resume();
                        } else if (playState == 2) {
                            playerService.pause();
                        } else if (playState == 0) {
                            playerService.reload();
                        }

                        break;
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        playerService.pause();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        playerService.playNext();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        playerService.playPrevious();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        playerService.resume();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        playerService.pause();
                        break;
                    default:
                        break;
                }
            }
        }

        // 一秒内按两次或三次耳机键时触发对应操作
        class ClickTimerTask extends TimerTask {
            @Override
            public void run() {
                try {
                    // A count of 2 plays the next chapter and 3 the previous one, and
                    // compareAndSet resets the count to 0 in the same step as the check. Any other
                    // count, such as 1 or 4, is just reset. The action is posted to the main
                    // looper because this runs on the Timer thread, and the binder is read again
                    // there since stop may have cleared it meanwhile.
                    if (clickCount.compareAndSet(2, 0)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                PlayerService.PlayerBinder binder = StorytellingStateManager.getInstance().playerService;
                                if (binder != null) {
                                    binder.playNext();
                                }
                            }
                        });
                    } else if (clickCount.compareAndSet(3, 0)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                PlayerService.PlayerBinder binder = StorytellingStateManager.getInstance().playerService;
                                if (binder != null) {
                                    binder.playPrevious();
                                }
                            }
                        });
                    } else {
                        clickCount.set(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
