/*
 * Hosts the book reader screen, which shows one book either in the paged PageView or, when the
 * page mode is SCROLL_V2, in the ReaderViewV2Compat scroll view; isV2Visible picks which of the
 * two answers chapter, title and count queries. Start-up runs initData (book from the intent),
 * onPreSetContentView (templates), initWidget (views, wake lock), initClick (page callbacks), then
 * processLogic (layers, events, chapter load). Chapter lists come from CollBookManager and the
 * ReadPresenter, whose View2 callbacks below update both views and open dialogs that often end in
 * exitActivity. Lifecycle methods bind the ActiveService, keep the screen awake for the configured
 * time through a wake lock and ScreenWakeHandler, and save reading progress. The static
 * currentBookId and curPageId hold the open book id from initData until onDestroy.
 */
package com.ll.melbelix.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;

import com.ll.melbelix.App;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.active.ActiveService;
import com.ll.melbelix.bookdetail.response.ChapterExtra;
import com.ll.melbelix.bookshelf.BookshelfHelper;
import com.ll.melbelix.event.ReaderStopEvent;
import com.ll.melbelix.model.bean.BannerBean;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.bean.ReadProgressBean;
import com.ll.melbelix.model.cache.BookChapterCacheManager;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.model.config.ChannelManager;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.model.config.ReadRecorder;
import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.pangolin.AdManager;
import com.ll.melbelix.presenter.ReadPresenter;
import com.ll.melbelix.presenter.contract.ChapterListContract;
import com.ll.melbelix.push.NotificationManager;
import com.ll.melbelix.push.autostart.NotificationGuide;
import com.ll.melbelix.reader.base.ReaderBase;
import com.ll.melbelix.reader.layer.LayerManager;
import com.ll.melbelix.reader.layer.ReaderLayerContainer;
import com.ll.melbelix.reader.layer.imp.ReaderGuideLayer;
import com.ll.melbelix.reader.layer.imp.ReaderMaskLayerFactory;
import com.ll.melbelix.reader.layer.imp.ReaderOperationVipShareLayer;
import com.ll.melbelix.reader.layer.imp.ReaderOperationalLuckyDrawLayer;
import com.ll.melbelix.reader.layer.imp.ReaderOperationalNewUserMissionLayer;
import com.ll.melbelix.reader.layer.imp.ReaderPopupSettingsLayer;
import com.ll.melbelix.reader.module.bean.ReaderRecommendBean;
import com.ll.melbelix.reader.view.ReaderCategoryView;
import com.ll.melbelix.readerv2.ChapterContentLoader;
import com.ll.melbelix.readerv2.ReaderController;
import com.ll.melbelix.readerv2.compat.ChapterLoader;
import com.ll.melbelix.readerv2.compat.ReadProgressRecorder;
import com.ll.melbelix.readerv2.compat.ReadRecordProvider;
import com.ll.melbelix.readerv2.compat.ReaderViewV2Compat;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.Reporter;
import com.ll.melbelix.storytelling.event.ChapterEvent;
import com.ll.melbelix.ui.base.BaseMVPActivity;
import com.ll.melbelix.ui.base.MvpContract;
import com.ll.melbelix.ui.dialog.AdFreeTimeDialog;
import com.ll.melbelix.ui.dialog.BottomPopupDialog;
import com.ll.melbelix.ui.dialog.ReadAddBookshelfDialog;
import com.ll.melbelix.ui.dialog.ReadLuckyDrawDialog;
import com.ll.melbelix.ui.dialog.RecommendDialogs;
import com.ll.melbelix.utils.BrightnessUtils;
import com.ll.melbelix.utils.DeviceIds;
import com.ll.melbelix.utils.ImmersiveUtils;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.NewUserFishCoinUtils;
import com.ll.melbelix.utils.PermissionUtils;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.RxSchedulers;
import com.ll.melbelix.utils.ServerUrls;
import com.ll.melbelix.utils.ToastUtils;
import com.melbelix.webview.MelbeLixWebViewActivity;
import com.ll.melbelix.widget.page.PageMode;
import com.ll.melbelix.widget.page.PageView;
import com.ll.melbelix.widget.page.PageWakeTime;
import com.ll.melbelix.widget.page.templates.tips.TipsTemplateViewLoader;
import com.ll.melbelix.widget.page.templates.view.TemplateViewContainer;
import com.ll.melbelix.widget.page.templates.view.TemplateViewManager;
import com.ll.pushsdk.PushManager;
import com.qihoo.ftreade.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * A Book Reader Activity
 */
public class ReadActivity extends BaseMVPActivity implements ChapterListContract.View2,
        ReaderConfig.ConfigListener {
    /**
     * Request code that onActivityResult checks to re-apply the screen-on rules after returning
     * from settings.
     */
    public final static int REQUEST_CODE_SETTINGS = 1;
    private static final String TAG = "ReadActivity";
    /**
     * Intent extra key for the Parcelable CollBookBean; initData finishes the activity when it is
     * missing.
     */
    public final static String EXTRA_COLL_BOOK = "extra_coll_book";
    /**
     * 是否收藏
     */
    public final static String EXTRA_IS_COLLECTED = "extra_is_collected";

    public final static String EXTRA_COPYRIGHT_CP_ID = "extra_copyright_CpId";

    public final static String EXTRA_OPERATION_CP_ID = "extra_operation_CpId";
    public final static String EXTRA_CHANNEL_FIRST_START = "extra_channel_first_start";
    /**
     * Side drawer holding the chapter catalogue; initWidget locks it closed, so only
     * onCatalogClick opens it, in code.
     */
    @BindView(R.id.read_dl_slide)
    DrawerLayout mDlSlide;
    @BindView(R.id.read_pv_page)
    PageView mPvPage;
    /**
     * Scroll reader for PageMode.SCROLL_V2; its visibility is the flag that isV2Visible reads to
     * route every chapter query and jump.
     */
    @BindView(R.id.read_pv_page_v2)
    ReaderViewV2Compat mReaderViewV2Compat;
    @BindView(R.id.category)
    ReaderCategoryView mReaderCategoryView;
    @BindView(R.id.reader_layer_container0)
    ReaderLayerContainer readerLayerContainer0;
    @BindView(R.id.reader_layer_container1)
    ReaderLayerContainer readerLayerContainer1;
    @BindView(R.id.read_template_view_container)
    TemplateViewContainer mTemplateViewContainer;
    /**
     * Id of the book open in a reader, set in initData and reset to null in onDestroy, so other
     * code can read it without a reference to this activity.
     */
    @Nullable
    public static String currentBookId;
    /**
     * Page id for reports: the book id of the open reader, like currentBookId.
     */
    @Nullable
    public static String curPageId;
    /**
     * Single instance that serves as chapter data source both for the settings panel and for the
     * new-user mission layer.
     */
    private ChapterDataProvider chapterDataProvider = new ChapterDataProvider();
    private ReaderConfig readerSettings = ReaderConfig.getInstance();
    /**
     * Created in initWidget; held only while the configured wake time is longer than the system
     * screen-off timeout.
     */
    private PowerManager.WakeLock wakeLock;
    private ScreenWakeHandler wakeHandler;
    /**
     * Time left to keep the wake lock, counted down by ScreenWakeHandler in WAKE_DELAY_MILLIS
     * steps; keepScreenOn resets it on each touch.
     */
    private long wakeCountdownMillis = 0;
    /**
     * arguments
     */
    private CollBookBean collBook;
    private boolean channelFirstStart = false;
    /**
     * Set by onFinishEvent so that onDestroy starts this activity again with the same intent.
     */
    private boolean finishRequested = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        // Bound in onResume and unbound in onPause; once connected, the binder is sent the book
        // id, title, current chapter title and cover at once, so the service shows the book
        // without waiting for a chapter change.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //如果是激活服务
            if (service instanceof ActiveService.ActiveBinder) {
                activeServiceBinder = (ActiveService.ActiveBinder) service;
                activeServiceBinder.update(collBook.getBookId(), collBook.getTitle(),
                        getCurChapterTitle(), collBook.getCover());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            activeServiceBinder = null;
        }
    };
    private ActiveService.ActiveBinder activeServiceBinder;
    private ReaderPopupSettingsLayer popupSettingsLayer;
    @Nullable
    private ReaderMaskLayerFactory optionalLayer;
    private ReaderOperationalNewUserMissionLayer newUserMissionLayer;
    private ReaderOperationalLuckyDrawLayer luckyDrawLayer;
    private ReaderOperationVipShareLayer vipShareLayer;
    /**
     * Set only by exitActivity, then written to preferences in onStop to record whether the user
     * left through the back path.
     */
    private boolean exitedByBack = false;
    private String bookId;
    private String bookSource;

    /*============= from intent ==============*/
    public static void start(Context context, CollBookBean book, boolean isCollected, String
            CpId, String operationCpId) {
        // Same as the six-argument start with channelFirstStart false, so no notification guide is
        // offered on back.
        start(context, book, isCollected, CpId, operationCpId, false);
    }

    public static void start(Context context, CollBookBean book, boolean isCollected, String CpId,
                             String operationCpId, boolean channelFirstStart) {
        try {
            Intent intent = new Intent(context, ReadActivity.class)
                    .putExtra(EXTRA_COLL_BOOK, book).putExtra(EXTRA_COPYRIGHT_CP_ID, CpId)
                    .putExtra(EXTRA_OPERATION_CP_ID, operationCpId).putExtra
                    (EXTRA_CHANNEL_FIRST_START, channelFirstStart);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; any
            // failure to start is logged and not thrown to the caller.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    @Override
    protected MvpContract.Presenter bindPresenter() {
        return createPresenter();
    }

    /**
     * Kept separate from bindPresenter so that a subclass can supply its own
     * ChapterListContract.Presenter.
     */
    protected ChapterListContract.Presenter createPresenter() {
        return new ReadPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        //接收参数
        collBook = getIntent().getParcelableExtra(EXTRA_COLL_BOOK);
        NewUserFishCoinUtils.claimNewUserCoinAnimation();
        String copyrightCpId = getIntent().getStringExtra(EXTRA_COPYRIGHT_CP_ID);
        String operationCpId = getIntent().getStringExtra(EXTRA_OPERATION_CP_ID);
        // Without a book or a book id nothing below can work, so the activity shows a toast and
        // finishes before the channel is set; onDestroy still runs later, which is why it checks
        // mPvPage.
        if (collBook == null) {
            ToastUtils.showToastAsync("书籍不存在!");
            finish();
            return;
        }
        bookId = collBook.getBookId();
        // Both statics are assigned before the empty-id check, so an empty id is briefly published
        // before finish.
        currentBookId = bookId;
        curPageId = bookId;
        if (TextUtils.isEmpty(bookId)) {
            ToastUtils.showToastAsync("书籍ID为空!");
            finish();
            return;
        }
        // Records both content-provider ids for this book id before any chapter is loaded.
        ChannelManager.getInstance().setChannel(bookId, copyrightCpId, operationCpId);
        channelFirstStart = getIntent().getBooleanExtra(EXTRA_CHANNEL_FIRST_START, false);
    }

    @Override
    protected void appendReportParams(@NotNull HashMap params) {
        super.appendReportParams(params);
        // Reads collBook directly, so this needs initData to have found a book.
        params.put("curpage_id", this.collBook.getBookId());
    }

    @Override
    protected void onPreSetContentView() {
        //模板
        initTemplates();
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_read;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        popupSettingsLayer = new ReaderPopupSettingsLayer(this);
        newUserMissionLayer = new ReaderOperationalNewUserMissionLayer(this);
        vipShareLayer = new ReaderOperationVipShareLayer(this);

        // In SCROLL_V2 mode the scroll reader is made visible and its listeners are registered
        // before chapters arrive, so isV2Visible is already true when the first chapter queries
        // come in.
        if (readerSettings.getPageMode() == PageMode.SCROLL_V2) {
            if (mReaderViewV2Compat.getVisibility() != View.VISIBLE) {
                mReaderViewV2Compat.setVisibility(View.VISIBLE);
            }
            mReaderViewV2Compat.registerListeners();
        }


        //init DrawerLayout
        mDlSlide.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDlSlide.setFocusableInTouchMode(false);
        //init TemplateViewContainer
        TemplateViewManager.getInstance().setContainer(mTemplateViewContainer);
        mReaderCategoryView.setOnChapterChangeListener(index -> {
            jumpToChapter(index);
        });
        // Night mode forces night brightness and ignores the saved brightness value.
        if (readerSettings.isNightMode()) {
            BrightnessUtils.applyNightBrightness(this);
        } else {
            BrightnessUtils.applyBrightness(this, readerSettings.getBrightness());
        }

        // SCREEN_DIM_WAKE_LOCK is reference counted by default, so each acquire needs a matching
        // release; keepScreenOn only acquires when the lock is not held.
        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
                .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "com.qihoo.ftreade:screen_lock");
        wakeHandler = new ScreenWakeHandler(this);

        // Posted so immersive mode is applied after the page view has been laid out.
        mPvPage.post(() -> hideSystemBars());
        mPvPage.setBook(bookId, collBook);
    }

    /**
     * Catalogue taps close the drawer and send the index to both readers: PageView through
     * setTextSize, and the V2 controller through jumpToChapter only while V2 is visible.
     */
    private void jumpToChapter(int chapterIndex) {
        mDlSlide.closeDrawer(Gravity.START);
        mPvPage.setTextSize(chapterIndex);
        if (isV2Visible()) {
            ReaderController readerViewController = mReaderViewV2Compat.getReaderViewController();
            if (readerViewController != null) {
                ((ReadProgressRecorder) readerViewController).jumpToChapter(chapterIndex);
            }
        }
    }

    @Override
    protected void initClick() {
        super.initClick();
        //page
        mPvPage.setMenuCallback(new PageView.MenuCallback() {
            // Last chapter index handled; starting at -1 makes the first report always count.
            // Pages (3,0) then (3,1) act once, and (4,0) acts again.
            private int lastIndex = -1;

            @Override
            public boolean isMenuShown() {
                // The page view asks this before handling a tap; true means the tap only closed
                // the open settings panel.
                return hidePopupIfShowing();
            }

            @Override
            public void onCenterTap() {
                hideSettings();
            }

            @Override
            public void onProgressChanged(int chapterIndex, int pageIndex) {
                if (lastIndex == chapterIndex)
                    return;
                lastIndex = chapterIndex;
                mReaderCategoryView.setCurrentSelected(chapterIndex);
                // On a chapter change the mission layer is shown for the new index and the
                // presenter loads that chapter, then the active service gets the new chapter title
                // if it is bound.
                newUserMissionLayer.showMissionDialog(chapterIndex);
                ((ChapterListContract.Presenter) mPresenter).loadChapter(chapterIndex, bookId);
                //更新Service
                if (activeServiceBinder != null)
                    activeServiceBinder.update(collBook.getBookId(), collBook.getTitle(),
                            getCurChapterTitle(), collBook.getCover());
            }

            @Override
            public void onMenuHide() {
                mReaderCategoryView.refresh();
            }
        });
        // The V2 reader shares the page view's callback, so chapter-change handling and the
        // lastIndex check hold across both readers.
        mReaderViewV2Compat.setMenuCallback(mPvPage.getMenuCallback());
        mReaderViewV2Compat.setOnErrorClickListener(index -> {
            handleErrorRetry(index);
        });
        mPvPage.setChapterEndCallBack(() -> {
            showFinishPage();
        });
    }

    /**
     * Only error index 2 triggers a retry, which reloads the chapter list with the saved progress
     * record; every other index is ignored.
     */
    private void handleErrorRetry(int index) {
        switch (index) {
            case 2:
                loadChapters(true, null);
                break;
            default:
                break;
        }
    }

    private void showFinishPage() {
        if (collBook == null)
            return;
        String endPageUrl = ServerUrls.getBookEndTipUrl();
        String url = endPageUrl + "?bookId=%s&finish=%d";
        // For book id "abc" and getIsOver 1 this gives the end-tip URL plus
        // "?bookId=abc&finish=1"; %d needs getIsOver to return an integer type.
        String endPage = String.format(Locale.CHINESE, url, bookId, collBook.getIsOver());

        Intent intent = new Intent(this, MelbeLixWebViewActivity.class);
        intent.putExtra("url", endPage);
        // The book id goes along as "count_show_time_params", so the web page's show-time report
        // carries it; a failed launch is only printed.
        HashMap<String, String> params = new HashMap<>(2);
        params.put("curpage_id", bookId);
        intent.putExtra("count_show_time_params", params);
        try {
            startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showGuideIfFirst() {
        boolean showGuide = PrefsHelper.getInstance().getBoolean2("reader_show_guide", false);
        // The flag is written before the guide is shown, so the guide appears at most once per
        // install even if the screen closes right away.
        if (!showGuide) {
            PrefsHelper.getInstance().putBoolean3("reader_show_guide", true);
            ((ChapterListContract.Presenter) mPresenter).currentPage()
                    .showOrCreate(new ReaderGuideLayer(), readerLayerContainer1);
        }
    }

    /**
     * 隐藏正在显示的设置面板，返回是否做了隐藏
     */
    private boolean hidePopupIfShowing() {
        // Immersive mode is applied again on every call, even when nothing is hidden. The result
        // is true only when the menu or the settings panel was open, which lets onBackPressed and
        // the page view consume that action.
        hideSystemBars();
        if (!popupSettingsLayer.isMenuShowing() && !popupSettingsLayer.isSettingShowing()) {
            return false;
        }
        popupSettingsLayer.dismissMenu();
        return true;
    }

    private void hideSettings() {
        popupSettingsLayer.toggleMenu();
    }

    @Override
    protected void processLogic() {
        super.processLogic();

        // Layers are attached before loadChapters so that they exist when chapter data and
        // progress callbacks arrive; the lucky draw layer is inserted at position 0 of the first
        // container, and the guide goes to the second.
        LayerManager layerManager = ((ChapterListContract.Presenter) mPresenter).currentPage();
        newUserMissionLayer.setListener(chapterDataProvider);
        layerManager.showOrCreate(newUserMissionLayer, readerLayerContainer0);
        layerManager.showOrCreate(vipShareLayer, readerLayerContainer0);
        luckyDrawLayer = new ReaderOperationalLuckyDrawLayer(layerManager);
        layerManager.showAt(luckyDrawLayer, readerLayerContainer0, 0);

        popupSettingsLayer.setDataSource(chapterDataProvider);
        popupSettingsLayer.setListener(new SettingsCallbackImpl());
        ((ChapterListContract.Presenter) mPresenter).currentPage()
                .showOrCreate(popupSettingsLayer, readerLayerContainer0);
        // The optional mask layer follows the saved setting at start; later
        // onMenuVisibilityChanged toggles it.
        toggleOptionalLayer(readerSettings.isOptionalLayerEnabled());
        // 引导
        showGuideIfFirst();

        AdManager.getInstance().loadConfig(this, null);
        registerEvents();
        loadChapters(true, null);
        PermissionUtils.StaticParams.requestPermissioin(this);

    }

    /**
     * useRecord false skips the saved progress, so content opens from an empty ReadProgressBean.
     * The source name is taken from the argument, else from the record, else from the chapter
     * cache for this book.
     */
    private void loadChapters(boolean useRecord, String sourceName) {
        ReadProgressBean record = useRecord ? CollBookManager.getInstance().getReadProgress
                (bookId) : null;
        if (record == null)
            record = new ReadProgressBean();
        sourceName = TextUtils.isEmpty(sourceName) ? record.getSourceId() : sourceName;
        sourceName = TextUtils.isEmpty(sourceName) ? BookChapterCacheManager.getInstance()
                .getCacheInfo(bookId) : sourceName;
        String finalSourceName = sourceName;
        ReadProgressBean finalRecord = record;
        // Content is loaded on success and on error alike, using the record's chapter id, so a
        // failed chapter-list fetch still tries to open the book.
        addDisposable(CollBookManager.getInstance().getChapters(bookId)
                .compose(chapters -> RxSchedulers.applySchedulers(chapters))
                .subscribe(chapters -> {
                    onChaptersLoaded(finalSourceName, finalRecord, chapters);
                }, throwable -> {
                    onChaptersLoadError(finalSourceName, finalRecord, throwable);
                }));
        // Creates the container if still null, since showChapterLoading passes mDisposable to
        // BookshelfHelper.
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable();
        }
    }

    private void onChaptersLoaded(String finalSourceName, ReadProgressBean record, List<BookChapterBean> chapters
    ) throws Exception {
        // The list is stored on the book, fed to the page view and the catalogue, cached by the
        // presenter, and only then is the saved chapter's content requested.
        collBook.setChapters(chapters);
        mPvPage.setChapters(chapters, finalSourceName, null);
        mReaderCategoryView.setChapters(chapters);
        //缓存章节
        ((ChapterListContract.Presenter) mPresenter).cacheChapters(chapters);
        //切换到数据库记录的位置
        ((ChapterListContract.Presenter) mPresenter).loadChapterContent(bookId, finalSourceName,
                finalSourceName, record.getChapterId());
    }

    private void onChaptersLoadError(String finalSourceName, ReadProgressBean record, Throwable
            throwable) throws Exception {
        LogUtils.error(throwable);
        ((ChapterListContract.Presenter) mPresenter).loadChapterContent(bookId, finalSourceName,
                finalSourceName, record.getChapterId());
    }

    private void registerEvents() {
        //注册触发器
        Disposable onChapterEventDisposable = RxBus.getInstance().observe(
                ChapterEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    onChapterEvent(event);
                });
        Disposable finishEventDisposable = RxBus.getInstance().observe
                (ReaderBase.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    onFinishEvent(event);
                });
        addDisposable(onChapterEventDisposable);
        addDisposable(finishEventDisposable);
        // Paired with unregisterSettingsListener in onDestroy; until then onPageModeChanged gets
        // config changes.
        readerSettings.addListener(this);
    }

    private void onChapterEvent(ChapterEvent event) throws Exception {
        // Events for other books are ignored; each reader jumps only when its current index
        // differs, so an event for the chapter already open causes no reload.
        if (this.bookId == null || !this.bookId.equals(event.bookId))
            return;
        if (mPvPage.getCurChapterIndex() != event.chapterIndex) {
            mPvPage.setTextSize(event.chapterIndex);
        }
        if (isV2Visible() && mReaderViewV2Compat.getCurrentChapterIndex() != event.chapterIndex) {
            ReaderController readerViewController = mReaderViewV2Compat.getReaderViewController();
            if (readerViewController != null) {
                ((ReadProgressRecorder) readerViewController).jumpToChapter(event.chapterIndex);
            }
        }
    }

    /**
     * Any ReaderBase event posted on RxBus closes this reader, and onDestroy then restarts it with
     * the same intent.
     */
    private void onFinishEvent(ReaderBase event) throws Exception {
        finishRequested = true;
        this.finish();
    }

    private void unregisterSettingsListener() {
        readerSettings.removeListener(this);
    }

    @Override
    public void showError() {

    }

    @Override
    public void complete() {

    }

    @Override
    public void showChapters(List<BookChapterBean> chapters, String source, String sourceId,
                             List<ChapterExtra> chapterTimes, boolean isUpdate) {
        // Kept for ChapterDataProvider.getSourceName, which onCacheFinished uses to reload
        // chapters.
        bookSource = source;
        // An update replaces the lists in both views, saves the chapters, and for users whose type
        // is 1 also updates the chapter cache.
        if (isUpdate) {
            mPvPage.setChapters(chapters, source, sourceId);
            mReaderCategoryView.setChapters(chapters);
            if (readerSettings.getPageMode() == PageMode.SCROLL_V2) {
                showScrollV2Chapters();
            }
            CollBookManager.getInstance().saveChapters(chapters);
            if (LoginManager.getInstance().getUserInfo() != null &&
                    LoginManager.getInstance().getUserInfo().getType() == 1) {
                BookChapterCacheManager.getInstance().updateChapters(bookId, chapters);
            }
        } else {
            // Without an update the lists are filled only if the catalogue is still empty, so data
            // already shown is not replaced.
            if (mReaderCategoryView.getItemCount() <= 0) {
                mPvPage.setChapters(chapters, source, sourceId);
                mReaderCategoryView.setChapters(chapters);
            }
            if (readerSettings.getPageMode() == PageMode.SCROLL_V2) {
                showScrollV2Chapters();
            }
        }
    }

    @Override
    public void showChapterTime(long time) {
        // Ads are enabled only for a positive time; zero or a negative value disables them.
        if (time > 0) {
            AdManager.getInstance().setEnabled(true);
        } else {
            AdManager.getInstance().setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes, in order, the settings panel, then the drawer, then once the first-start
        // notification guide, whose dismissal exits. When the presenter reports chapters nothing
        // else happens here, and leaving goes through the exitActivity calls in the callbacks
        // below.
        if (hidePopupIfShowing()) {
            return;
        }
        if (mDlSlide.isDrawerOpen(Gravity.START)) {
            mDlSlide.closeDrawer(Gravity.START);
            return;
        }
        // 首次启动这个从这里弹Notification引导
        if (channelFirstStart) {
            // Cleared first, so a second back press does not show the guide again.
            channelFirstStart = false;
            NotificationManager.showPushGuideDialog(this, this::onExitDismissed, getCurPageName(),
                    8);
            return;
        }
        if (!((ChapterListContract.Presenter) mPresenter).hasChapters()) {
            exitActivity();
        }
    }

    private void onExitDismissed(DialogInterface dialogInterface) {
        exitActivity();
    }

    private void exitActivity() {
        // Marks the exit as a back exit before the real back handling in the superclass finishes
        // the activity.
        exitedByBack = true;
        super.onBackPressed();
    }

    private void hideSystemBars() {
        ImmersiveUtils.setImmersive(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the screen-on state from the current wake-time setting on each return to the
        // foreground.
        refreshWakeLock();
        hideSystemBars();
        ReadRecorder.getInstance().resumeSession();
        // Stores the time of entry into the reader under the "user_present_information_flow_pref"
        // group.
        PrefsHelper.getInstance().putLongIn("user_present_information_flow_pref",
                "last_enter_reader_time", System.currentTimeMillis());
        ActiveService.bindService(this, serviceConnection);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause keeps the wake lock from holding the screen on after the reader goes
        // to the background.
        releaseWakeLock();
        // The paged reader gets the book and its collected flag through openBook; the V2 reader
        // instead saves its record asynchronously through its controller, using the source of the
        // page view's current chapter.
        if (mPvPage.getVisibility() == View.VISIBLE) {
            mPvPage.openBook(collBook, collBook.isCollect());
        } else if (isV2Visible()) {
            //保存记录
            ReaderController readerViewController1 = mReaderViewV2Compat.getReaderViewController();
            if (readerViewController1 != null) {
                ((ReadProgressRecorder) readerViewController1).saveRecordAsync(collBook, collBook
                        .isCollect(), mPvPage.getCurChapterBookSource());
            }
        }
        // Adds the book to the recent list on the IO scheduler, without waiting for the result.
        MelbeLixRepository.getInstance().addRecentBook(bookId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
        ReadRecorder.getInstance().pauseSession();
        // The last update before unbinding passes false as its fifth argument, which the
        // connection callback never does.
        if (this.activeServiceBinder != null) {
            this.activeServiceBinder.update(collBook.getBookId(), collBook.getTitle(),
                    mPvPage.getCurChapterTitle(), collBook.getCover(), false);
        }
        ActiveService.unbindService(this, serviceConnection);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any open settings panel so it is not still showing when the reader comes back.
        hidePopupIfShowing();
        ReadRecorder.getInstance().stopSession();
        // exitedByBack is false unless exitActivity ran, so leaving by the home key or another
        // path stores false.
        PrefsHelper.getInstance().putBoolean3("is_user_exit_read_activity_with_back", exitedByBack);
        RxBus.getInstance().post(new ReaderStopEvent());
    }

    @Override
    protected void onDestroy() {
        // A reader finished in initData (no book) has no views and no chapter to close.
        if (mPvPage != null) {
            ((ChapterListContract.Presenter) mPresenter).saveChapter(getCurChapterIndex(), bookId);
        }
        // The settings listener is removed and the V2 chapter loader is cancelled before the
        // superclass destroy, so no callback reaches views that are being torn down.
        unregisterSettingsListener();
        releaseChapterFetcher();
        super.onDestroy();
        ReadRecorder.getInstance().stopSession();
        //clear templates
        TemplateViewManager.getInstance().clearCache();
        releaseTemplates();
        releaseWakeLock();
        currentBookId = null;
        curPageId = null;
        // A finish asked for by a ReaderBase event reopens the reader with the same intent, giving
        // a fresh instance.
        if (finishRequested) {
            startActivity(getIntent());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys turn pages only when enabled in settings; otherwise they fall through to
        // super and change the volume as usual.
        boolean isVolumeSupport = ReaderConfig.getInstance().isVolumeKeyEnabled();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: {
                if (isVolumeSupport) {
                    try {
                        // A failing click report is swallowed, so the page turn still happens.
                        ClickReporter.of("volume").page("reader").put("curpage_id", bookId)
                                .put("attr", "UP").report();
                    } catch (Exception e) {

                    }
                    // Up tells the V2 controller notifyLoadingEnd and down tells it
                    // notifyLoadingStart before the page view turns, and the page view's result
                    // decides whether the key is consumed.
                    if (isV2Visible()) {
                        ReaderController readerViewController =
                                mReaderViewV2Compat.getReaderViewController();
                        if (readerViewController != null) {
                            readerViewController.notifyLoadingEnd();
                        }
                    }
                    return mPvPage.turnPrePage();
                }
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                if (isVolumeSupport) {
                    try {
                        ClickReporter.of("volume").page("reader").put("curpage_id", bookId)
                                .put("attr", "DOWN").report();
                    } catch (Exception e) {

                    }
                    if (isV2Visible()) {
                        ReaderController readerViewController =
                                mReaderViewV2Compat.getReaderViewController();
                        if (readerViewController != null) {
                            readerViewController.notifyLoadingStart();
                        }
                    }
                    return mPvPage.turnNextPage();
                }
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch down calls keepScreenOn, which resets the countdown, so the screen stays
        // awake for the full configured time after the last touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            keepScreenOn();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from settings the wake time may have changed, so the screen-on state is
        // rebuilt; every result is also passed to the mission layer.
        if (requestCode == REQUEST_CODE_SETTINGS) {
            //恢复常亮
            refreshWakeLock();
        }
        newUserMissionLayer.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing while the presenter's list is null and shows the V2 error view when it is
     * empty. Otherwise it swaps the page view and template container out for the V2 reader, wires
     * a data provider, a progress recorder built on mPvPage and a chapter loader once (only while
     * no provider exists), then pushes the chapters and shows content.
     */
    private void showScrollV2Chapters() {
        if (((ChapterListContract.Presenter) mPresenter).chapterList() == null) {
            return;
        }
        if (((ChapterListContract.Presenter) mPresenter).chapterList().size() == 0) {
            mReaderViewV2Compat.createErrorView();
            return;
        }

        if (mReaderViewV2Compat.getVisibility() != View.VISIBLE) {
            mReaderViewV2Compat.setVisibility(View.VISIBLE);
        }
        if (mPvPage.getVisibility() != View.GONE) {
            mPvPage.setVisibility(View.GONE);
        }
        if (mTemplateViewContainer.getVisibility() != View.GONE) {
            mTemplateViewContainer.setVisibility(View.GONE);
        }
        if (mReaderViewV2Compat.getReaderDataProvider() == null) {
            ReadRecordProvider readRecordProvider = new ReadRecordProvider();
            mReaderViewV2Compat.setReaderDataProvider(readRecordProvider);
            ReadProgressRecorder readProgressRecorder = new ReadProgressRecorder(readRecordProvider,
                    mPvPage);
            readProgressRecorder.setPageCallback(mReaderViewV2Compat.getMenuCallback());
            mReaderViewV2Compat.setReaderViewController(readProgressRecorder);
            ChapterLoader chapterLoader = new ChapterLoader();
            chapterLoader.setPageView(mPvPage);
            mReaderViewV2Compat.setReaderChapterFetcher(chapterLoader);
        }
        ((ReadRecordProvider) mReaderViewV2Compat.getReaderDataProvider()).setChapters(
                ((ChapterListContract.Presenter) mPresenter).chapterList());
        mReaderViewV2Compat.showContent();
    }

    //ConfigListener
    @Override
    public void onPageModeChanged(PageMode pageMode) {
        // Leaving SCROLL_V2 makes the page view and template container visible again and hides the
        // V2 reader; prevVisible is true exactly when the page view had been hidden, and it is
        // passed on to changePageMode. Any exception here is swallowed.
        try {
            if (pageMode != PageMode.SCROLL_V2) {
                boolean prevVisible = false;
                if (mPvPage.getVisibility() != View.VISIBLE) {
                    prevVisible = true;
                    mPvPage.setVisibility(View.VISIBLE);
                    mTemplateViewContainer.setVisibility(View.VISIBLE);
                    mReaderViewV2Compat.setVisibility(View.GONE);
                }
                mPvPage.changePageMode(pageMode, prevVisible);
            } else {
                showScrollV2Chapters();
            }
            refreshWakeLock();
        } catch (Exception e) {
        }
    }

    /**
     * The layer is created lazily on first show and removed only if it was ever created, so a hide
     * before any show does nothing.
     */
    private void toggleOptionalLayer(boolean show) {
        if (show) {
            if (optionalLayer == null)
                optionalLayer = new ReaderMaskLayerFactory();
            ((ChapterListContract.Presenter) mPresenter).currentPage()
                    .showOrCreate(optionalLayer, readerLayerContainer1);
        } else if (optionalLayer != null) {
            ((ChapterListContract.Presenter) mPresenter).currentPage().remove(optionalLayer);
        }
    }

    @Override
    public void showChapterProgress(int progress, int isReport) {
        SpannableString chapterContents = null;
        // isReport 3 opens the ad-free-time dialog with progress as the pending minutes; isReport
        // 1 builds a coin message; other values show nothing.
        if (isReport == 3) {
            AdFreeTimeDialog adFreeTimeDialog = new AdFreeTimeDialog();
            adFreeTimeDialog.setPendingMinutes(progress);
            adFreeTimeDialog.show(getSupportFragmentManager(), "doubleAdFreeTimeDialog");
        } else if (isReport == 1) {
            // With progress 50 the colored part is "50" plus the coin name, found by indexOf in
            // the full message and tinted from its start to start plus its length.
            String tipforMoney = progress + getString(R.string.coin_name);
            String addMoneyTip = getString(R.string.read_successfully_add) + tipforMoney;
            int color = getResources().getColor(R.color.tab_text_pressed);
            chapterContents = new SpannableString(addMoneyTip);
            chapterContents.setSpan(new ForegroundColorSpan(color), addMoneyTip.indexOf
                    (tipforMoney), addMoneyTip.indexOf(tipforMoney) + tipforMoney.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (chapterContents != null) {
            try {
                BottomPopupDialog popupDialog = new BottomPopupDialog();
                popupDialog.setTitleText(getString(R.string.read_congratulations))
                        .setMessageText(chapterContents)
                        .setPositiveButton(getString(R.string.read_know),
                                (dialog, which) -> dismissDialog(popupDialog, dialog, which))
                        .show(getSupportFragmentManager(), "adVideoAdFreeTimeOrCoinDialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void dismissDialog(BottomPopupDialog popupDialog, DialogInterface dialog,
                                      int which) {
        popupDialog.dismiss();
    }

    @Override
    public void showChapterSetting(final BannerBean banner) {
        // isDestroyed exists only from API 17, so older devices skip this check and the dialog is
        // shown anyway.
        if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
            return;
        }
        ReadLuckyDrawDialog dialog = new ReadLuckyDrawDialog(this, banner, new ReadLuckyDrawDialog
                .LuckyDrawListener() {

            @Override
            public void onConfirm() {
                // Only banner type 1 opens the jump URL in the web view and reports the show;
                // close does nothing.
                if (banner.getType() == 1) {
                    MelbeLixWebViewActivity.start(App.getContext(), banner.getJumpUrl());
                    Reporter.ofShow("enter").page("lotto").put("attr", 6).put("curpage_id", bookId)
                            .report();
                }
            }

            @Override
            public void onClose() {

            }
        });
        dialog.show();
        Reporter.ofClick("enter").page("lotto").put("attr", 6).put("curpage_id", bookId).report();
    }

    @Override
    public void showChapterTitle(String bookId) {
        // The presenter's title callback is routed through the same back handling as the back key.
        onBackPressed();
    }

    @Override
    public void showChapterLoading() {
        ReadAddBookshelfDialog dialog = new ReadAddBookshelfDialog(this, bookId, new
                ReadAddBookshelfDialog.BookshelfListener() {
                    @Override
                    public void onConfirm() {
                        ClickReporter.of("xhjjrsjb").put("attr", "yes").put("curpage_id", collBook
                                .getBookId()).report();
                        // On confirm the book is added to the shelf, and the activity exits at
                        // once when notifyOnAddShelf returns true; otherwise exit is left to
                        // onGuideDismissed, the listener passed to it.
                        BookshelfHelper.addBookToShelf(collBook, mDisposable, null);
                        ToastUtils.showToastAsync("加入书架成功");
                        if (NotificationGuide.notifyOnAddShelf(ReadActivity.this, this::onGuideDismissed,
                                getCurPageName())) {
                            exitActivity();
                        }
                    }

                    private void onGuideDismissed(DialogInterface dialogInterface) {
                        exitActivity();
                    }

                    // Declining reports "no" and asks the presenter to refresh chapters, and the
                    // reader stays open.
                    @Override
                    public void onCancel() {
                        ClickReporter.of("xhjjrsjb").put("attr", "no").put("curpage_id", collBook
                                .getBookId()).report();
                        ((ChapterListContract.Presenter) mPresenter).refreshChapters();
                    }
                });
        dialog.show();
        Reporter.ofClick("xhjjrsjb").put("curpage_id", collBook.getBookId()).report();
    }

    @Override
    public CollBookBean getCollBook() {
        return this.collBook;
    }

    @Override
    public void showChapterPage(final ReaderRecommendBean recommendBean) {
        if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
            return;
        }
        try {
            // The activity exits when the recommend dialog is not shown, when building it throws a
            // RuntimeException, or when the user cancels it through onBuyDismissed.
            boolean isShown = RecommendDialogs.showDialog(this,
                    RecommendDialogs.createBuilder(this, recommendBean.getType())
                            .withData(recommendBean).withCancelListener(this::onBuyDismissed)
                            .withPageId(bookId).withChapter(getCurChapterIndex())
                            .getDialog());
            if (!isShown) {
                exitActivity();
            }
        } catch (RuntimeException e) {
            exitActivity();
        }
    }

    private void onBuyDismissed(DialogInterface dialogInterface) {
        exitActivity();
    }

    @Override
    public void showChapterEmpty() {
        exitActivity();
    }

    @Override
    protected void appendCountShowTimeAttrs(HashMap params) {
        super.appendCountShowTimeAttrs(params);
        params.put("curpage_id", mPvPage.getBookId());
        params.put("attr", String.valueOf(getCurChapterIndex()));
        params.put("source", mPvPage.getCurChapterBookSource());
        // Passing true makes getChapterPageCount reset its counter, so each report counts only
        // since the previous one.
        params.put("page_num", String.valueOf(getChapterPageCount(true)));
    }

    /**
     * Always releases first. With MINUTE_M1 only the window flag keeps the screen on; for other
     * wake times the flag and countdown are used only when keepScreenOn finds the wake time longer
     * than the system timeout. Any pending tick is removed before one is sent, so only one
     * countdown loop runs.
     */
    private void refreshWakeLock() {
        PageWakeTime pageWakeTime = readerSettings.getWakeTime();
        releaseWakeLock();
        if (pageWakeTime == PageWakeTime.MINUTE_M1) {
            if (getWindow() != null)
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            if (keepScreenOn()) {
                if (getWindow() != null)
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (wakeHandler.hasMessages(ScreenWakeHandler.WAKE_MESSAGE)) {
                    wakeHandler.removeMessages(ScreenWakeHandler.WAKE_MESSAGE);
                }
                wakeHandler.sendEmptyMessage(ScreenWakeHandler.WAKE_MESSAGE);
            }
        }
    }

    /**
     * Example: screen-off timeout 30000 and wake time 120000 give a countdown of 120000 - 30000 +
     * 1000 = 91000; the handler ticks 91 times at 1000 each, then releases. When the system
     * timeout already covers the wake time it returns false and acquires nothing.
     */
    private boolean keepScreenOn() {
        PageWakeTime pageWakeTime = readerSettings.getWakeTime();
        if (pageWakeTime == PageWakeTime.MINUTE_M1) {
            return false;
        }
        long screenOffTimeout = DeviceIds.getScreenOffTimeout(this);
        if (screenOffTimeout < pageWakeTime.getTime()) {
            // A new tick loop starts only when the lock is newly acquired; while it is held, the
            // running loop just picks up the reset countdown.
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
                wakeHandler.sendEmptyMessage(ScreenWakeHandler.WAKE_MESSAGE);
            }
            wakeCountdownMillis = pageWakeTime.getTime() - screenOffTimeout + ScreenWakeHandler
                    .WAKE_DELAY_MILLIS;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears the window flag, stops the tick loop and releases the lock; the catch also absorbs
     * the exception release throws when the lock is not held.
     */
    private void releaseWakeLock() {
        try {
            if (getWindow() != null)
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            wakeHandler.removeMessages(ScreenWakeHandler.WAKE_MESSAGE);
            wakeLock.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
    int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only for request code 4 with the first permission granted is the push SDK registered
        // with the application context.
        if (requestCode == 4) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PushManager.register(getApplicationContext());
                }
            }
        }
    }

    /**
     * Runs before the content view is set, so the tips template source is registered before views
     * that use templates are inflated.
     */
    private void initTemplates() {
        //注册模板
        TemplateViewManager.getInstance().addSource(new TipsTemplateViewLoader());
    }

    private void releaseTemplates() {
        // The source is removed by the name string "TipsTemplateViewLoader", which has to match
        // the name the loader registers under.
        TemplateViewManager.getInstance().removeSource("TipsTemplateViewLoader");
    }

    private void releaseChapterFetcher() {
        if (mReaderViewV2Compat == null)
            return;
        ChapterContentLoader loader = mReaderViewV2Compat.getReaderChapterFetcher();
        if (loader instanceof ChapterLoader) {
            ((ChapterLoader) loader).cancel();
        }
    }

    /**
     * The index comes from whichever reader is visible, so a hidden reader's stale position is
     * never reported.
     */
    private int getCurChapterIndex() {
        if (isV2Visible()) {
            return mReaderViewV2Compat.getCurrentChapterIndex();
        } else {
            return mPvPage.getCurChapterIndex();
        }
    }

    /**
     * 获取当前章节名称
     */
    private String getCurChapterTitle() {
        // The visible reader is asked first and the other one only when it returns null, so the
        // result is null only when both have no title.
        String title = null;
        if (isV2Visible()) {
            title = mReaderViewV2Compat.getCurrentChapterTittle();
            if (title == null) {
                title = mPvPage.getCurChapterTitle();
            }
        } else {
            title = mPvPage.getCurChapterTitle();
            if (title == null) {
                title = mReaderViewV2Compat.getCurrentChapterTittle();
            }
        }
        return title;
    }

    /**
     * In V2 this returns takeReadDuration and in the paged reader consumeChapterChangeCount;
     * isReset is passed on unchanged.
     */
    private long getChapterPageCount(boolean isReset) {
        if (isV2Visible()) {
            return mReaderViewV2Compat.takeReadDuration(isReset);
        } else {
            return mPvPage.consumeChapterChangeCount(isReset);
        }
    }

    private boolean isV2Visible() {
        return mReaderViewV2Compat.getVisibility() == View.VISIBLE;
    }

    public interface ReadCallback {
        void updateBattery(int level);

        void updateTime();
    }

    /**
     * Routes settings panel actions to whichever reader is visible; the paged reader is driven
     * through setTextSize, hasPrevChapter and hasNextChapter.
     */
    class SettingsCallbackImpl implements ReaderPopupSettingsLayer.MenuListener {

        @Override
        public void onProgressSelected(int chapterIndex) {
            if (isV2Visible()) {
                ReaderController readerViewController =
                        mReaderViewV2Compat.getReaderViewController();
                if (readerViewController != null) {
                    ((ReadProgressRecorder) readerViewController).jumpToChapter(chapterIndex);
                }
            } else {
                mPvPage.setTextSize(chapterIndex);
            }
        }

        @Override
        public void onCatalogClick() {
            mReaderCategoryView.refresh();
            mReaderCategoryView.scrollToChapter(getCurChapterIndex());
            mDlSlide.openDrawer(Gravity.START);
        }

        @Override
        public void onBackRequested() {
            ReadActivity.this.onBackPressed();
        }

        @Override
        public void onPreChapter() {
            if (isV2Visible()) {
                ReaderController readerViewController =
                        mReaderViewV2Compat.getReaderViewController();
                if (readerViewController != null) {
                    readerViewController.toPrevChapter();
                }
            } else {
                mPvPage.hasPrevChapter();
            }
        }

        @Override
        public void onNextChapter() {
            if (isV2Visible()) {
                ReaderController readerViewController =
                        mReaderViewV2Compat.getReaderViewController();
                if (readerViewController != null) {
                    readerViewController.toNextChapter();
                }
            } else {
                mPvPage.hasNextChapter();
            }
        }

        /**
         * Reloads chapters without the saved record, using the source last given by showChapters.
         */
        @Override
        public void onCacheFinished() {
            loadChapters(false, chapterDataProvider.getSourceName());
        }

        @Override
        public void onCacheRestart() {

        }

        @Override
        public void onThemeChanged(boolean isNightTheme) {
            mPvPage.setNightMode(isNightTheme);
        }

        @Override
        public void onSettingDismissed() {
            hideSystemBars();
        }

        @Override
        public void onMenuVisibilityChanged(boolean shown) {
            // The optional mask layer is shown while the menu is shown and removed when it hides.
            toggleOptionalLayer(shown);
        }
    }

    class ChapterDataProvider implements ReaderOperationalNewUserMissionLayer.IntentProvider,
            ReaderPopupSettingsLayer.ReadDataSource {

        @Override
        public String getChapterTitle(int index) {
            List<BookChapterBean> chapterList = ((ChapterListContract.Presenter) mPresenter).chapterList();
            // Out-of-range indexes and a missing list give null; with 5 chapters, index 5 or -1
            // returns null.
            if (chapterList == null || index < 0 || index >= chapterList.size()) {
                return null;
            }
            return chapterList.get(index).getTitle();
        }

        @Override
        public int getChapterCount() {
            return ((ChapterListContract.Presenter) mPresenter).chapterList() != null
                    ? ((ChapterListContract.Presenter) mPresenter).chapterList().size() : 0;
        }

        @Override
        public int getCurrentChapter() {
            return getCurChapterIndex();
        }

        @Override
        public CollBookBean getCurrentBook() {
            return ReadActivity.this.collBook;
        }

        @Nullable
        @Override
        public List<BookChapterBean> getChapters() {
            // Comes from the page view's own list, not from the presenter list that the count and
            // title methods use.
            return mPvPage.getTxtChapters();
        }

        @Nullable
        @Override
        public String getSourceName() {
            return bookSource;
        }

        @Override
        public Intent createIntent() {
            return ReadActivity.this.getIntent();
        }

    }

    /**
     * Holds the activity weakly so queued tick messages do not keep a finished reader alive; each
     * tick either lowers the countdown and queues the next tick or releases the wake lock.
     */
    static class ScreenWakeHandler extends Handler {
        static final int WAKE_MESSAGE = 1;
        static final long WAKE_DELAY_MILLIS = 1000;
        WeakReference<Activity> activityRef;

        public ScreenWakeHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                ReadActivity readActivity = (ReadActivity) activityRef.get();
                // Subtracts one delay per tick while time remains; once the countdown reaches zero
                // or below, the next tick releases the lock.
                if (readActivity.wakeCountdownMillis > 0) {
                    readActivity.wakeCountdownMillis -= WAKE_DELAY_MILLIS;
                    sendEmptyMessageDelayed(WAKE_MESSAGE, WAKE_DELAY_MILLIS);
                } else {
                    readActivity.releaseWakeLock();
                }
            }
        }
    }
}
