/*
 * Runs the app's main screen: a five-page ViewPager that cannot be swiped, holding the bookshelf,
 * the store, two web-view tabs and the personal page, switched by a bottom tab bar, plus the
 * start-up work done when the screen opens. onCreate registers named start-up tasks with
 * StartupManager and starts its queue, and EXTRA_GOTO in the launching intent, or in any later one
 * from onNewIntent, picks a tab or opens a dialog. processLogic starts the network requests and
 * RxBus subscriptions, the one-time channel and update handling, and a one-time background search
 * that matches imported local books against the server. A back press goes through a chain of
 * steps: the pending add-to-shelf dialog, then the exit ad dialog, then a two-press exit, then a
 * notification guide. A one-time hint popup above the tab bar, shown from onLifecycleStart, is
 * dismissed by every tab change, by reselecting a tab, by onStop and by tapping it.
 */
package com.ll.melbelix.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ll.melbelix.App;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.booksearch.guide.SearchGuideHelper;
import com.ll.melbelix.bookshelf.BookshelfHelper;
import com.ll.melbelix.bookstore.fragments.BookStoreFragment;
import com.ll.melbelix.event.AddBookshelfEvent;
import com.ll.melbelix.event.QuitEvent;
import com.ll.melbelix.login.event.LoginEvent;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.model.bean.BannerMsgBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.bean.MelbeLixRankSearchBean;
import com.ll.melbelix.model.bean.ReadProgressBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.model.config.ImportBookManager;
import com.ll.melbelix.model.cache.BookChapterCacheManager;
import com.ll.melbelix.modulation.cloudactivity.CloudActivityHelper;
import com.ll.melbelix.modulation.cloudactivity.ConfigurationController;
import com.ll.melbelix.pangolin.AdManager;
import com.ll.melbelix.presenter.callback.Finishable;
import com.ll.melbelix.presenter.callback.LifecycleHook;
import com.ll.melbelix.push.BadgeManager;
import com.ll.melbelix.push.NotificationManager;
import com.ll.melbelix.push.autostart.NotificationGuide;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.startup.StartupManager;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.Reporter;
import com.ll.melbelix.ui.base.BaseLogicActivity;
import com.ll.melbelix.ui.dialog.AdBackpressDialog;
import com.ll.melbelix.ui.dialog.BottomPopupDialog;
import com.ll.melbelix.ui.dialog.NewUserGiftDialog;
import com.ll.melbelix.ui.fragment.BookShelfFragment;
import com.ll.melbelix.ui.fragment.MyFragment;
import com.ll.melbelix.update.UpdateChecker;
import com.ll.melbelix.utils.ChannelManager;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.InviteCodeClipboard;
import com.ll.melbelix.utils.LuckyDrawPrefs;
import com.ll.melbelix.utils.NetworkUtils;
import com.ll.melbelix.utils.NewUserFishCoinUtils;
import com.ll.melbelix.utils.PermissionUtils;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ServerUrls;
import com.ll.melbelix.utils.ToastUtils;
import com.ll.melbelix.utils.UIUtils;
import com.melbelix.webview.MelbeLixWebViewFragment;
import com.melbelix.webview.FishWebView;
import com.melbelix.webview.WebViewCallback;
import com.ll.melbelix.widget.BannerInfoRemind;
import com.ll.melbelix.widget.base.BaseViewPager;
import com.ll.pushsdk.PushManager;
import com.qihoo.ftreade.R;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseLogicActivity implements LifecycleHook {

    /**
     * Tab indexes are also ViewPager positions and indexes into mFragments, so they must stay in
     * step with the order of mFragments.add calls in initTabFragments.
     */
    public final static int TAB_BOOKSHELF = 0;
    public final static int TAB_BOOKSTORE = 1;
    // 发现
    public final static int TAB_FIND = 2;

    public final static int TAB_WEBVIEW = 3;
    public final static int TAB_MY = 4;

    /**
     * Intent extra read by navigateFromIntent; its value is one of the PAGE_ or DIALOG_ strings
     * below, and any other value, or a missing extra, leaves the screen as it is.
     */
    public static final String EXTRA_GOTO = "extra_goto";
    public static final String PAGE_BOOKSHELF = "page_bookshelf";
    public static final String PAGE_BOOKSTORE = "page_bookstore";
    public static final String PAGE_FIND = "page_find";
    public static final String PAGE_MY = "page_my";
    public static final String PAGE_WELFARE_ZONE = "page_welfare_zone";  // 福利区

    public static final String DIALOG_NEW_USER_GIFT = "new_user_gift_dialog";
    public static final String DIALOG_NEW_USER_ONE_YUAN = "new_user_one_yuan_dialog";
    public static final String DIALOG_NEW_USER_ONE_YUAN_GET = "new_user_one_yuan_dialog_get";
    /**
     * Static and public, so other classes can read it; onCreate sets it back to true each time
     * this activity is created.
     */
    public static boolean sFirstOpen = true;
    /**
     * Shared static list of notice banners, replaced whole by the getNoticeList result in
     * processLogic.
     */
    public static List<BannerMsgBean> sPopularBooks = new ArrayList<>();

    // 上次点击返回键的时间
    private long mLastBackPressTime = 0;
    /**
     * Set by the first back press of the two-press exit in onBackPressed, and nothing here clears
     * it again; mLastBackPressTime, which starts at 0, holds when that press happened.
     */
    private boolean mExitConfirmed = false;

    /**
     * Views bound by ButterKnife from R.layout.activity_main; they can be used once the base class
     * has bound the layout.
     */
    @BindView(R.id.tab_vp)
    protected BaseViewPager mVp;
    @BindView(R.id.main_tab_book_shelf)
    protected TextView mTabBookShelf;

    @BindView(R.id.main_tab_book_webview)
    protected TextView mTabWebView;

    @BindView(R.id.main_tab_book_webview_tooltip)
    protected TextView mToolTipWebview;

    @BindView(R.id.main_tab_book_find_rl)
    protected RelativeLayout mTabBookFindRl;

    @BindView(R.id.main_tab_book_find)
    protected TextView mTabBookFind;

    @BindView(R.id.main_tab_book_find_dot)
    protected View mTabBookFindDot;

    @BindView(R.id.main_tab_book_store)
    protected TextView mTabBookStore;
    @BindView(R.id.main_tab_my)
    protected TextView mTabMy;

    /**
     * Hint popup from onLifecycleStart; it is non-null only while shown, because onLifecycleEnd
     * dismisses it and clears the field.
     */
    private PopupWindow mHintPopup;

    /**
     * Fragments in TAB_ order: bookshelf, store, find web view, welfare web view, personal page;
     * TabPagerAdapter serves pages from this list.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Index of the tab last passed to selectTab; onClick uses it to tell a new tab from a
     * reselect, and onKeyDown and onActivityResult use it to route by the visible tab.
     */
    private int mCurrentTab;

    /**
     * Imported local books that the server search matched; it stays null until collectSearchBooks
     * runs, and while it is non-empty a back press shows the add-to-shelf dialog.
     */
    private ArrayList<MelbeLixRankSearchBean> mPendingAddBooks;
    /**
     * Id from the last successful LoginEvent; the one-yuan dialog intent falls back to "1" when it
     * is empty.
     */
    private String mUserId;

    /**
     * Kept as fields, apart from mFragments, so that onClick can refresh the find page and
     * onKeyDown can reach both web views.
     */
    private MelbeLixWebViewFragment mFindFragment;
    private MelbeLixWebViewFragment mWelfareFragment;

    /**
     * Sets up the start-up queue and the intent routing for this screen.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Removing the support library's saved fragment state stops the FragmentManager from
        // restoring old tab fragments, so after a process restart initTabFragments builds a fresh
        // set instead of mixing new and restored instances.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // Read before any task is registered here: a "deeplink" task already in the queue means
        // the activity was opened from a link, and then the last-read book is not restored.
        boolean noDeeplink = StartupManager.getInstance().findTask("deeplink") == null;
        // 注册启动任务
        // 检查更新
        StartupManager.getInstance().register(
                "check_upgrade",
                100, new UpdateChecker.UpdateDialogHandler(),
                false
        );
        // 新人签到弹窗
        StartupManager.getInstance().register(
                "new_user_grift",
                80, new CloudActivityHelper.ShowNewUserGriftStart(),
                false
        );
        // Reset on every creation of this activity, not only on the first launch of the app.
        sFirstOpen = true;
        // 新人阅读礼包弹窗
        StartupManager.getInstance().register(
                "new_user_read_gift",
                90, new CloudActivityHelper.ShowNewUserReadGiftStart(),
                false
        );
        // 活动信息弹窗
        StartupManager.getInstance().register(
                "activitys_info",
                98, new ConfigurationController.ShowActivitysDialogStart(),
                false
        );
        // 通知开启弹框
        NotificationGuide.show(this, "noticeon");
        // 恢复用户上次阅读的书籍
        if (!PrefsHelper.getInstance().getBoolean2("is_user_exit_read_activity_with_back", true) &&
                noDeeplink) {
            // Only when the flag says the user did not leave the reader with the back key, and
            // only with no deep link, is the last-read book reopened at start-up; this is the only
            // task registered here with true as its last argument.
            StartupManager.getInstance().register(
                    "restore_user_last_read_book",
                    97, new RestoreLastReadBookHandler(this),
                    true
            );
        }
        // 搜索引导
        StartupManager.getInstance().register(
                "search_guide",
                70, new SearchGuideHelper(this),
                false
        );

        // 执行任务
        StartupManager.getInstance().runNext();
        // Recomputes the new-user day count on each creation, before the channel check below.
        NewUserFishCoinUtils.refreshNewUserDays();

        //渠道包隐藏发现tab
        if (ChannelManager.getChannelId(this) == 60101
                || ChannelManager.getChannelId(this) == 60102) {
            // Channels 60101 and 60102 hide the whole find tab, dot included; the fragment still
            // sits in the pager, and an EXTRA_GOTO of PAGE_FIND can still select it.
            mTabBookFindRl.setVisibility(View.GONE);
        }
        // Done last, so a tab or dialog asked for by the launching intent runs after the start-up
        // tasks have been registered and started.
        navigateFromIntent(getIntent());
    }

    /**
     * Reuses this instance for a new intent: it applies the intent's EXTRA_GOTO, then moves the
     * start-up queue on, so tasks the new intent added can run.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() still returns the old intent here, so only the intent passed in is read.
        navigateFromIntent(intent);
        StartupManager.getInstance().runNext();
    }

    /**
     * Draws the content under the status bar and makes the bar see-through, with the steps chosen
     * by API level.
     */
    @Override
    protected void onPostSetContentView() {
        // 状态栏透明

        // 21以上，通过StatusBar设置
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the status bar colour is set to fully transparent (0 is transparent
            // black).
            getWindow().setStatusBarColor(0);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // API 19 and 20 have no status bar colour, so the translucent-status flag is set on
            // the window's layout parameters instead.
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        // LAYOUT_FULLSCREEN lets the content extend under the status bar; the flag is ORed in so
        // the flags already set stay on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }

        // From API 23 the status bar icons are drawn dark, so they show against light content
        // under the transparent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
            uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }

    }

    @Override
    protected int getContentId() {
        return R.layout.activity_main;
    }

    /**
     * Builds the tab fragments, then chooses the first tab.
     */
    @Override
    protected void initWidget() {
        super.initWidget();

        initTabFragments();
        // When the "add_book_to_shelf" preference is true the app opens on the bookshelf;
        // otherwise, and by default, it opens on the store.
        if (PrefsHelper.getInstance().getBoolean2("add_book_to_shelf", false)) {
            selectTab(TAB_BOOKSHELF);
        } else {
            selectTab(TAB_BOOKSTORE);
        }
    }

    /**
     * Maps the EXTRA_GOTO value to a tab or a dialog; the constant comes first in each equals
     * call, so a null extra matches nothing and falls through.
     */
    private void navigateFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // DIALOG_NEW_USER_ONE_YUAN_GET has no branch here, so an intent carrying it changes
        // nothing.
        String extraGoto = intent.getStringExtra(EXTRA_GOTO);
        if (PAGE_BOOKSTORE.equals(extraGoto)) {
            selectTab(TAB_BOOKSTORE);
        } else if (PAGE_BOOKSHELF.equals(extraGoto)) {
            selectTab(TAB_BOOKSHELF);
        } else if (DIALOG_NEW_USER_GIFT.equals(extraGoto)) {
            showNewUserGiftDialog();
        } else if (PAGE_WELFARE_ZONE.equals(extraGoto)) {
            // 福利中心
            selectTab(TAB_WEBVIEW);
        } else if (PAGE_FIND.equals(extraGoto)) {
            // 发现
            selectTab(TAB_FIND);
        } else if (PAGE_MY.equals(extraGoto)) {
            selectTab(TAB_MY);
        } else if (DIALOG_NEW_USER_ONE_YUAN.equals(extraGoto)) {
            // A user who has not logged in since the activity was created has an empty mUserId,
            // and "1" is sent in its place.
            mUserId = TextUtils.isEmpty(mUserId) ? "1" : mUserId;
            ConfigurationController.getWithdrawal(mUserId);
        }
    }

    /**
     * Creates the five tab fragments once, in TAB_ order, and attaches them to the pager.
     */
    private void initTabFragments() {
        BookShelfFragment bookShelfFragment = new BookShelfFragment();
        BookStoreFragment bookStoreFragment = new BookStoreFragment();

        // Each web-view tab gets its own TabWebViewCallback, which keeps the tab's start URL so
        // the page can be reloaded after a load error.
        mFindFragment = new MelbeLixWebViewFragment("MainActivity");
        TabWebViewCallback bookFlowCallback = new TabWebViewCallback(
                mFindFragment,
                ServerUrls.getBookFlowUrl()
        );

        // The start URL is opened now, when the fragment is built, not when the tab is first
        // shown.
        mFindFragment.openPostPage(ServerUrls.getBookFlowUrl());
        mFindFragment.setVisibilityListener(bookFlowCallback);
        mFindFragment.setWebViewCallback2(bookFlowCallback);
        // 福利中心
        mWelfareFragment = new MelbeLixWebViewFragment("MainActivity");
        TabWebViewCallback welfareCallback = new TabWebViewCallback(
                mWelfareFragment,
                ServerUrls.getWelfareCenterUrl()
        );
        mWelfareFragment.openPostPage(ServerUrls.getWelfareCenterUrl());
        mWelfareFragment.setVisibilityListener(welfareCallback);
        mWelfareFragment.setWebViewCallback2(welfareCallback);

        MyFragment myFragment = new MyFragment();

        // The order of these adds is the TAB_ index order that selectTab, reselectTab and the
        // adapter depend on.
        mFragments.add(bookShelfFragment);
        mFragments.add(bookStoreFragment);
        mFragments.add(mFindFragment);
        mFragments.add(mWelfareFragment);
        mFragments.add(myFragment);

        // Paging is switched off, so pages change only through setCurrentItem in selectTab.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        mVp.setAdapter(adapter);
        // 设置不可滑动
        mVp.setPagingEnabled(false);
        // With five pages, a limit of 4 keeps every page alive, so web-view state and scroll
        // positions survive tab switches.
        mVp.setOffscreenPageLimit(4);
        // Keeps the tab bar styling and mCurrentTab in step when the page changes from any source,
        // including the selectTab call that set it.
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Starts the background work of the screen; each subscription is passed to addDisposable.
     */
    @Override
    protected void processLogic() {

        // 注册剪贴板监听
        InviteCodeClipboard.registerClipboardWatcher(this);

        // 更新/解析渠道包配置
        mTabBookShelf.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the view's queue, so it runs on the main thread after the current
                // layout pass rather than during processLogic.
                ChannelManager.ChannelInfo info = ChannelManager.getChannelInfo(App.getContext());
                // 渠道包配置
                if (PrefsHelper.getInstance().getBoolean2("channel_config_auto_open_book", true)) {
                    // The flag, true by default, is cleared before anything else, so this
                    // first-launch branch runs once per install and every later launch takes the
                    // update-check branch.
                    PrefsHelper.getInstance().putBoolean3("channel_config_auto_open_book", false);
                    // No update check on the first launch: its start-up task ends here, as when nothing is newer.
                    StartupManager.getInstance().complete("check_upgrade");
                    ConfigurationController.start();
                    // A channel book id takes precedence; otherwise a saved channel first page is
                    // opened only if "channel_first_current" is set and the page string is not
                    // empty.
                    if (info != null && !TextUtils.isEmpty(info.bookId)) {
                        addDisposable(UpdateChecker.getInstance().openBookFromChannel(info));
                    } else if (PrefsHelper.getInstance().getBoolean2("channel_first_current", false) && !TextUtils.isEmpty(PrefsHelper.getInstance().getStringOr("channel_first_page", ""))) {
                        // The page string is cleared after dispatching, so a later call does not
                        // open the same page again.
                        UrlDispatcher.dispatch(MainActivity.this, PrefsHelper.getInstance().getString2("channel_first_page"), null);
                        PrefsHelper.getInstance().putString2("channel_first_page", "");
                    }
                } else {
                    // 检查升级
                    addDisposable(UpdateChecker.getInstance().checkUpdate(MainActivity.this,
                            false));
                }
            }
        });
        // Sets the tooltip over the welfare tab: an icon form of 0 hides it, any other value shows
        // the returned text.
        addDisposable(MelbeLixRepository.getInstance().getCpIdInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iconBean -> {
                            // INVISIBLE, not GONE, keeps the tooltip's space in the tab bar
                            // layout, so the bar does not shift.
                            if (iconBean.getIconForm() == 0) {
                                //隐藏
                                mToolTipWebview.setVisibility(View.INVISIBLE);
                            } else {
                                //tips
                                mToolTipWebview.setVisibility(View.VISIBLE);
                                mToolTipWebview.setText(iconBean.getIconText());
                            }

                        },
                        throwable -> {
                            // A failed request hides the tooltip, the same as an icon form of 0.
                            mToolTipWebview.setVisibility(View.INVISIBLE);
                        })
        );

        // The notice list fills the shared sPopularBooks and then shows the banner reminder; a
        // failure is ignored and the list stays as it was.
        addDisposable(
                MelbeLixRepository.getInstance().getNoticeList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                bannerMsgBeans -> {
                                    // Clears first, so the list holds only the latest response and
                                    // no items from earlier calls.
                                    sPopularBooks.clear();
                                    sPopularBooks.addAll(bannerMsgBeans);
                                    BannerInfoRemind.getInstance().show(getLocalClassName(), 2);
                                },
                                MainActivity::ignoreError
                        )
        );

        // 注册 RxBus
        addDisposable(
                RxBus.getInstance().observe(QuitEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(MainActivity.this::onCloseEvent)
        );

        // The ad holder is added to this activity's disposables together with the subscriptions
        // above.
        addDisposable(AdManager.getInstance().getAdHolder());

        // Login results are kept only when they succeed and carry user info; the id is used later
        // by the one-yuan dialog intent.
        addDisposable(
                RxBus.getInstance().observe(LoginEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(MainActivity.this::onLoginEvent)
        );
        // Permission request; its result comes back through onRequestPermissionsResult.
        PermissionUtils.StaticParams.requestPermissioin(this);

        // The flag is set straight after collectSearchBooks starts, so the import search runs once
        // per install, whether its searches succeed or not.
        if (!PrefsHelper.getInstance().getBoolean2("add_other_book_to_shelf", false)) {
            collectSearchBooks();
            PrefsHelper.getInstance().putBoolean3("add_other_book_to_shelf", true);
        }
        // 当天首次进入app时，清除领取gif动画的记录
        if (LuckyDrawPrefs.isFirstOpenToday()) {
            // On the first open of a day, the stored gif-tip record and level are reset to empty;
            // onDestroy records the open date this check reads.
            PrefsHelper.getInstance().putStringIn("lucky_draw_pref", "is_visable_book_shelfe_activity", "");
            LuckyDrawPrefs.saveGifTipLevel("");
        }
    }

    /**
     * Error consumer for streams whose failures need no action; it only ends that stream.
     */
    private static void ignoreError(Throwable throwable) throws Exception {
    }

    /**
     * A QuitEvent on the RxBus closes this activity.
     */
    private void onCloseEvent(QuitEvent event) throws Exception {
        finish();
    }

    /**
     * Keeps the user id from a successful login; a failed login leaves mUserId unchanged.
     */
    private void onLoginEvent(LoginEvent event) throws Exception {
        if (event.isSuccess() && event.getUserInfo() != null) {
            String userId = event.getUserInfo().getString("id");
            mUserId = userId;
        }
    }

    /**
     * 显示新用户签到框
     */
    private void showNewUserGiftDialog() {
        new NewUserGiftDialog(this).fetchGift();
    }

    /**
     * Shows the given tab and updates the bar: it dismisses the hint popup, switches the page
     * without animation, updates the find dot and restyles all five tab labels.
     */
    private void selectTab(int tabIndex) {
        onLifecycleEnd();
        mVp.setCurrentItem(tabIndex, false);

        // The "main_find_red_dot" preference is true by default, so on a fresh install the dot
        // shows on every tab but find. The first visit to find hides it and writes false, and it
        // never comes back. Example: the app opens on the store and the dot shows; the user taps
        // find, the dot goes and the preference is false; switching back to the store leaves it
        // hidden.
        boolean preMainFindRedDot = PrefsHelper.getInstance().getBoolean2("main_find_red_dot", true);
        if (preMainFindRedDot && tabIndex != TAB_FIND) {
            mTabBookFindDot.setVisibility(View.VISIBLE);
        } else {
            mTabBookFindDot.setVisibility(View.GONE);
            // 消除红点
            if (preMainFindRedDot) {
                PrefsHelper.getInstance().putBoolean3("main_find_red_dot", false);
            }
        }

        // Every branch below sets all five labels, so only one tab ever looks pressed; an index
        // outside 0 to 4 matches no branch and leaves the styling as it was.
        int normalColor = getResources().getColor(R.color.tab_text_normal);
        int pressColor = getResources().getColor(R.color.tab_text_pressed);
        if (tabIndex == TAB_BOOKSHELF) {
            mTabBookShelf.setTextColor(pressColor);
            Drawable dra = getResources().getDrawable(R.drawable.tab_book_shelf_pressed);
            mTabBookShelf.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);
            mTabBookStore.setTextColor(normalColor);
            dra = getResources().getDrawable(R.drawable.tab_book_store_normal);
            mTabBookStore.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);
            mTabMy.setTextColor(normalColor);
            dra = getResources().getDrawable(R.drawable.tab_my_normal);
            mTabMy.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);
            mTabWebView.setTextColor(normalColor);
            //设置福利页面的图标
            dra = getResources().getDrawable(R.drawable.tab_welfare_nor);
            mTabWebView.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);
            //设置发现页面图标
            mTabBookFind.setTextColor(normalColor);
            dra = getResources().getDrawable(R.drawable.tab_find_normal);
            mTabBookFind.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);
        } else if (tabIndex == TAB_WEBVIEW) {
            //设置书架页面
            mTabBookShelf.setTextColor(normalColor);
            Drawable dra = getResources().getDrawable(R.drawable.tab_book_shelf_normal);
            mTabBookShelf.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);
            //设置书城页面
            mTabBookStore.setTextColor(normalColor);
            dra = getResources().getDrawable(R.drawable.tab_book_store_normal);
            mTabBookStore.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);
            //设置个人中心页面
            mTabMy.setTextColor(normalColor);
            dra = getResources().getDrawable(R.drawable.tab_my_normal);
            mTabMy.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);
            //设置福利页面的图标
            mTabWebView.setTextColor(pressColor);
            dra = getResources().getDrawable(R.drawable.tab_welfare_press);
            mTabWebView.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);

            //设置发现页面图标
            mTabBookFind.setTextColor(normalColor);
            dra = getResources().getDrawable(R.drawable.tab_find_normal);
            mTabBookFind.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);

        } else if (tabIndex == TAB_BOOKSTORE) {
            //设置书架页面
            mTabBookShelf.setTextColor(normalColor);
            Drawable dra = getResources().getDrawable(R.drawable.tab_book_shelf_normal);
            mTabBookShelf.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);
            //设置书城页面
            mTabBookStore.setTextColor(pressColor);
            dra = getResources().getDrawable(R.drawable.tab_book_store_pressed);
            mTabBookStore.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);
            //设置个人中心页面
            mTabMy.setTextColor(normalColor);
            dra = getResources().getDrawable(R.drawable.tab_my_normal);
            mTabMy.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);
            //设置福利页面的图标
            mTabWebView.setTextColor(normalColor);
            dra = getResources().getDrawable(R.drawable.tab_welfare_nor);
            mTabWebView.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);


            //设置发现页面图标
            mTabBookFind.setTextColor(normalColor);
            dra = getResources().getDrawable(R.drawable.tab_find_normal);
            mTabBookFind.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);

        } else if (tabIndex == TAB_MY) {
            //设置书架页面
            mTabBookShelf.setTextColor(normalColor);
            Drawable dra = getResources().getDrawable(R.drawable.tab_book_shelf_normal);
            mTabBookShelf.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);
            //设置书城页面
            mTabBookStore.setTextColor(normalColor);
            dra = getResources().getDrawable(R.drawable.tab_book_store_normal);
            mTabBookStore.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);
            //设置个人中心页面
            mTabMy.setTextColor(pressColor);
            dra = getResources().getDrawable(R.drawable.tab_my_pressed);
            mTabMy.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);
            //设置福利页面的图标
            mTabWebView.setTextColor(normalColor);
            dra = getResources().getDrawable(R.drawable.tab_welfare_nor);
            mTabWebView.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);


            //设置发现页面图标
            mTabBookFind.setTextColor(normalColor);
            dra = getResources().getDrawable(R.drawable.tab_find_normal);
            mTabBookFind.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);
        } else if (tabIndex == TAB_FIND) {
            //设置书架页面
            mTabBookShelf.setTextColor(normalColor);
            Drawable dra = getResources().getDrawable(R.drawable.tab_book_shelf_normal);
            mTabBookShelf.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);
            //设置书城页面
            mTabBookStore.setTextColor(normalColor);
            dra = getResources().getDrawable(R.drawable.tab_book_store_normal);
            mTabBookStore.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);
            //设置个人中心页面
            mTabMy.setTextColor(normalColor);
            dra = getResources().getDrawable(R.drawable.tab_my_normal);
            mTabMy.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);
            //设置福利页面的图标
            mTabWebView.setTextColor(normalColor);
            dra = getResources().getDrawable(R.drawable.tab_welfare_nor);
            mTabWebView.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);

            //设置发现页面图标
            mTabBookFind.setTextColor(pressColor);
            dra = getResources().getDrawable(R.drawable.tab_find_pressed);
            mTabBookFind.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);
        }

        // Recorded even for an index that matched no branch.
        mCurrentTab = tabIndex;
    }

    /**
     * 重复选择同一个tab
     */
    private void reselectTab(int tabIndex) {
        // Tapping the current tab also dismisses the hint popup and is reported as a "refresh"
        // click.
        onLifecycleEnd();

        ClickReporter.of("refresh").report();

        // Only fragments that implement Finishable react to a reselect; onClick sends here only
        // the bookshelf and store tabs.
        Fragment fragment = mFragments.get(tabIndex);
        if (fragment instanceof Finishable) {
            ((Finishable) fragment).onFinish();
        }
    }

    /**
     * Tab bar clicks: a tap on a new tab reports it and selects it, and a tap on the current tab
     * does something different for each tab.
     */
    @OnClick({R.id.main_tab_book_shelf, R.id.main_tab_book_find_rl, R.id.main_tab_book_store,
            R.id.main_tab_book_webview, R.id.main_tab_my})
    protected void onClick(View view) {
        // The find tab sends no click report here, and its reselect reloads the web view through
        // refresh instead of going through reselectTab.
        switch (view.getId()) {
            case R.id.main_tab_book_shelf:
                if (mCurrentTab != TAB_BOOKSHELF) {
                    ClickReporter.of("bookrack").report();
                    selectTab(TAB_BOOKSHELF);
                } else {
                    reselectTab(TAB_BOOKSHELF);
                }
                break;
            case R.id.main_tab_book_find_rl: {
                if (mCurrentTab != TAB_FIND) {
                    selectTab(TAB_FIND);
                } else {
                    mFindFragment.refresh();
                }
                break;
            }

            case R.id.main_tab_book_store:
                if (mCurrentTab != TAB_BOOKSTORE) {
                    ClickReporter.of("library").report();
                    selectTab(TAB_BOOKSTORE);
                } else {
                    reselectTab(TAB_BOOKSTORE);
                }
                break;
            // Reselecting the welfare or personal tab does nothing; selecting the welfare tab also
            // hides its tooltip, which the icon request had set.
            case R.id.main_tab_book_webview:
                if (mCurrentTab != TAB_WEBVIEW) {
                    ClickReporter.of("webview").report();
                    selectTab(TAB_WEBVIEW);
                    //隐藏tipView
                    mToolTipWebview.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.main_tab_my:
                if (mCurrentTab != TAB_MY) {
                    ClickReporter.of("personal").report();
                    selectTab(TAB_MY);
                }
                break;
        }
    }

    /**
     * Makes menu item icons show in option menus as well as the text.
     */
    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        if (menu instanceof MenuBuilder) {
            try {
                // setOptionalIconsVisible is not public API on MenuBuilder, so it is called
                // through reflection; if the call fails, the stack trace is printed and the menu
                // is shown without icons.
                Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                m.setAccessible(true);
                m.invoke(menu, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onPreparePanel(featureId, view, menu);
    }

    /**
     * Handles the result of permission request code 4.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 4:
                // Only the first permission in the result is checked; when it was granted, push is
                // started with the application context.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showToastAsync("用户同意开启权限");
                    // 获取到权限
                    PushManager.startPush(getApplicationContext());
                } else {
                    // 没有获取到权限
                    ToastUtils.showToastAsync("用户拒绝开启权限");
                }
                break;
            default:
        }

    }

    /**
     * Back presses go through these steps in order, and each step that applies ends the call.
     */
    @Override
    public void onBackPressed() {
        // 添加导入的书籍
        if (mPendingAddBooks != null && mPendingAddBooks.size() > 0) {
            // When there are matched imported books, the back press opens the add-to-shelf dialog
            // instead of leaving; both dialog buttons clear the list, so the next back press moves
            // on to the later steps.
            showAddBookShelfDialog();
            return;
        }
        // 退出弹窗广告
        if (AdBackpressDialog.isEnabled()) {
            // When the exit ad dialog is enabled, it shows on every back press: state 2 with an ad
            // load when online, state 0 with no load when offline.
            AdBackpressDialog dialog = new AdBackpressDialog();
            if (NetworkUtils.isNetworkConnected()) {
                dialog.setState(2);
                dialog.showDialog(getSupportFragmentManager());
                dialog.loadAd("YOUR_AD_SLOT_ID");

                dialog.reloadAd();
            } else {
                dialog.setState(0);
                dialog.showDialog(getSupportFragmentManager());
            }
            return;
        }

        // The two-press exit applies only when notifications are enabled; otherwise the
        // notification guide is shown, and its callback leaves the screen.
        boolean enable = NotificationManager.isNotificationEnabled(this);
        if (enable) {
            // 需要间隔两次点击才能退出
            long currentTimeMillis = System.currentTimeMillis();
            // Two presses within 2000 ms leave the screen. Example: a press at 10,000 ms is 10,000
            // ms after the starting value of 0, so it shows the toast and records 10,000; a press
            // at 11,500 gives 1,500, which is at most 2000, and the activity goes back. A press at
            // 12,500 instead gives 2,500 and starts the window again.
            long deltaTime = currentTimeMillis - mLastBackPressTime;
            if (deltaTime <= 2000) {
                if (mExitConfirmed) {
                    super.onBackPressed();
                }
            } else {
                mExitConfirmed = true;
                mLastBackPressTime = currentTimeMillis;
                ToastUtils.showToastAsync("再按一次退出");
            }
            return;
        }

        // 检查通知权限
        NotificationManager.showNotificationGuide(this, dialog -> exitApp(dialog), "main", true);

    }

    /**
     * Calls the superclass directly, so the steps in onBackPressed are not run again.
     */
    private void exitApp(DialogInterface dialog) {
        super.onBackPressed();
    }

    /**
     * Undoes the registrations from onCreate and processLogic, and stops pending chapter caching.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The clipboard watcher registered in processLogic is removed here.
        InviteCodeClipboard.unregisterClipboardWatcher(this);
        // 取消启动任务注册
        StartupManager.getInstance().unregister("start_action_splash_recommend");
        // These two task names are registered outside this class; unregistering them keeps them
        // from running later, once this screen is gone.
        StartupManager.getInstance().unregister("deeplink");
        LuckyDrawPrefs.recordOpenDate("is_first_today_open_app");
        // Records today's open date, which LuckyDrawPrefs.isFirstOpenToday in processLogic checks
        // on the next start.
        BookChapterCacheManager.getInstance().cancelAll();
    }

    /**
     * Searches the server for each imported local book and keeps the matches in mPendingAddBooks
     * for the back-press dialog.
     */
    private void collectSearchBooks() {
        // A new empty list before the stream starts, so a back press while searches are running
        // sees only the matches found so far.
        mPendingAddBooks = new ArrayList<>();

        // Import books are emitted on an io thread, and each one is searched through
        // buildBookMatch. flatMapSingle runs the searches concurrently, so matches can arrive in a
        // different order from the imports. An error ends the whole stream and is ignored, keeping
        // the matches already collected, and an empty import list completes at once with nothing
        // added.
        addDisposable(
                Flowable.create(new FlowableOnSubscribe<ImportBookManager.ImportBook>() {
                            @Override
                            public void subscribe(FlowableEmitter<ImportBookManager.ImportBook> emitter) throws Exception {
                                for (ImportBookManager.ImportBook item : ImportBookManager.getInstance().getBooks()) {
                                    emitter.onNext(item);
                                }
                                emitter.onComplete();
                            }
                        },
                        BackpressureStrategy.BUFFER)
                        .subscribeOn(Schedulers.io())
                        .flatMapSingle(MainActivity.this::buildBookMatch)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Consumer<MelbeLixRankSearchBean>() {
                            @Override
                            public void accept(MelbeLixRankSearchBean bean) throws Exception {
                                // 跳过没有匹配上的书籍
                                if (!TextUtils.isEmpty(bean.getSearchWord())) {
                                    // Runs on the main thread, so mPendingAddBooks is changed only
                                    // there; beans with no search word are the empty placeholders
                                    // returned for books with no match.
                                    mPendingAddBooks.add(bean);
                                }
                            }
                        })
                        .subscribe(bean -> {
                        }, MainActivity::ignoreError)
        );
    }

    /**
     * 搜索匹配到的书籍
     *
     * @param book 本地书籍
     */
    private SingleSource<MelbeLixRankSearchBean> buildBookMatch(final ImportBookManager.ImportBook book) throws Exception {
        // Searches by the book's title. With no author, a result matches when its title equals the
        // title; with an author, only the author is compared. The loop does not stop at a match,
        // so the last match wins. Example: the import "A" by "X" and results ("A","Y") and
        // ("B","X") give ("B","X"), with its search word set to "A".
        return MelbeLixRepository.getInstance()
                .searchBooks(book.title)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<List<MelbeLixRankSearchBean>, SingleSource<MelbeLixRankSearchBean>>() {
                    @Override
                    public SingleSource<MelbeLixRankSearchBean> apply(List<MelbeLixRankSearchBean> searchBeen) throws Exception {

                        // A null result list is treated as an empty one.
                        MelbeLixRankSearchBean matchedBook = null;
                        if (searchBeen != null) {
                            for (MelbeLixRankSearchBean bean : searchBeen) {
                                if (TextUtils.isEmpty(book.author)) {
                                    if (book.title.equals(bean.getTitle())) {
                                        matchedBook = bean;
                                        matchedBook.setSearchWord(book.title);
                                    }
                                } else {
                                    if (book.author.equals(bean.getAuthor())) {
                                        matchedBook = bean;
                                        matchedBook.setSearchWord(book.title);
                                    }
                                }
                            }
                        }

                        // Returns an empty bean in place of null, because the stream cannot carry
                        // null; collectSearchBooks drops it because its search word is empty.
                        if (matchedBook == null) {
                            matchedBook = new MelbeLixRankSearchBean();
                        }
                        return Single.just(matchedBook);
                    }
                });
    }

    /**
     * Lists the matched books in a bottom dialog and offers to add them all to the shelf.
     */
    private void showAddBookShelfDialog() {
        List<CollBookBean> list = new ArrayList<>();

        // Each title is wrapped in 《》 and followed by a space, then put into the dialog's message
        // string.
        StringBuffer book = new StringBuffer();
        for (MelbeLixRankSearchBean bean : mPendingAddBooks) {
            CollBookBean collBookBean = bean.createCollBookBean();
            list.add(collBookBean);
            book.append("《").append(bean.getTitle()).append("》 ");
        }

        // The message is built from a string resource that takes the joined title list as its
        // argument.
        String message = getString(R.string.main_fund_some_books_add_shelf_and, book.toString());
        BottomPopupDialog dialog = new BottomPopupDialog();
        dialog
                .setTitleText(getString(R.string.main_add_common_shelf))
                .setMessageText(message)
                .setPositiveButton(getString(R.string.main_add_shelf),
                        (dialog1, which) -> onAddShelfConfirmed(dialog, list, dialog1, which))
                .setNegativeButton(getString(R.string.backpress_dialog_btn_cancel),
                        (dialog12, which) -> onAddShelfCancelled(dialog, dialog12, which))
                .show(getSupportFragmentManager(), "adBookShelfDialog");

        // An exposure report is sent each time the dialog is shown.
        Reporter.ofClick("hcdrtc").page("nimporttc").report();
    }

    /**
     * On confirm, the converted books go to the shelf, the pending list is cleared, and an
     * AddBookshelfEvent is posted on the RxBus.
     */
    private void onAddShelfConfirmed(BottomPopupDialog dialog, List list, DialogInterface dialog1, int which) {
        dialog.dismiss();
        // 用户确认添加书籍
        BookshelfHelper.addBooksToShelf(list, null, null);
        // Clearing the list is what lets the next back press move on to the later exit steps.
        mPendingAddBooks.clear();
        RxBus.getInstance().post(new AddBookshelfEvent());
        ClickReporter.of("hcdrtc")
                .page("nimporttc")
                .put("attr", getString(R.string.main_add_shelf))
                .report();
    }

    /**
     * On cancel, the pending list is also cleared, so the dialog is not offered again until
     * another import search fills the list.
     */
    private void onAddShelfCancelled(BottomPopupDialog dialog, DialogInterface dialog1, int which) {
        dialog.dismiss();
        mPendingAddBooks.clear();
        ClickReporter.of("hcdrtc")
                .page("nimporttc")
                .put("attr", getString(R.string.backpress_dialog_btn_cancel))
                .report();
    }

    /**
     * Leaving the screen dismisses the hint popup, so it is not still showing when the screen
     * comes back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        onLifecycleEnd();
    }

    /**
     * Shows the top-and-refresh hint once; the shown mark is set first, so the hint never appears
     * a second time, even if showing it fails.
     */
    @Override
    public void onLifecycleStart() {
        if (!UIUtils.isRefreshHintShown()) {
            // 显示刷新提示
            UIUtils.markRefreshHintShown();

            // A 4 dp offset in pixels, used both as the bottom padding of the hint text and as the
            // vertical overlap with the tab bar.
            int hOffset = DisplayUtils.dip2px(4.0f);
            TextView text = new TextView(this);
            text.setBackgroundResource(R.drawable.bg_hint_popup);
            text.setPadding(0, 0, 0, hOffset);
            text.setTextSize(10f);
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            text.setText(R.string.main_top_and_refresh_hint);
            text.setOnClickListener(MainActivity.this::onHintClick);
            int width = getResources().getDimensionPixelOffset(R.dimen.popup_top_and_refresh_width);
            int height = getResources().getDimensionPixelOffset(R.dimen.popup_top_and_refresh_height);
            // The popup is not focusable, so touches and keys still reach the activity while it is
            // shown.
            mHintPopup = new PopupWindow(text,
                    width,
                    height,
                    false);
            // The tab bar is the anchor; its measured size is 0 until it has been laid out, and
            // then the popup would be placed wrongly.
            View anchor = findViewById(R.id.main_tab_controller);
            // Puts the popup's centre at 30% of the anchor's width. Example: an anchor 1080 px
            // wide and a popup 200 px wide give xOff 324 − 100 = 224.
            int xOff = anchor.getMeasuredWidth() * 3 / 10 - width / 2;
            // showAsDropDown places the popup below the anchor, so the anchor and popup heights
            // are subtracted to lift it above the tab bar, then it moves down by hOffset. Example:
            // a bar 150 px high, a popup 60 px high and an hOffset of 12 give a yOff of −198, so
            // the popup's bottom ends 12 px below the bar's top.
            int yOff = hOffset - height - anchor.getMeasuredHeight();
            PopupWindowCompat.showAsDropDown(mHintPopup, anchor, xOff, yOff, Gravity.START | Gravity.TOP);
        }
    }

    /**
     * Tapping the hint dismisses it.
     */
    private void onHintClick(View v) {
        onLifecycleEnd();
    }

    /**
     * Dismisses the hint popup if it is showing; the field is cleared so this method can safely be
     * called many times.
     */
    @Override
    public void onLifecycleEnd() {
        if (mHintPopup != null && mHintPopup.isShowing()) {
            mHintPopup.dismiss();
            mHintPopup = null;
        }
    }

    /**
     * On resume, the configuration controller is resumed and the launcher badge count is cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ConfigurationController.resume(this);
        // Any throwable from clearing the badge is caught and printed, so a failure there does not
        // stop onResume.
        try {
            BadgeManager.getInstance().clear(this);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConfigurationController.pause();
    }

    /**
     * On the welfare tab, a result with request code 3 is returned early and never reaches the
     * base class; every other result is passed on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 3
                && mCurrentTab == TAB_WEBVIEW) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The visible web-view tab gets the key first; if its web view consumes the key, the activity
     * does not handle it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each web view is checked for null, because a fragment's web view may not exist yet.
        if (mCurrentTab == TAB_WEBVIEW && mWelfareFragment.getWebView() != null
                && mWelfareFragment.getWebView().onKeyDown(keyCode, event)) {
            return true;
        }
        if (mCurrentTab == TAB_FIND && mFindFragment.getWebView() != null && mFindFragment.getWebView().onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Serves the prebuilt tab fragments by position; the pager keeps them, so getItem hands back
     * the same instances and never creates new ones.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }

    /**
     * Shared by a web-view tab's visibility and load callbacks: a load error sets a flag, and the
     * next time the tab becomes visible the start URL is reopened.
     */
    static class TabWebViewCallback implements MelbeLixWebViewFragment.VisibilityListener, WebViewCallback {
        /**
         * The tab's start URL, the one reopened after an error.
         */
        String mUrl;
        // 发生加载错误后，页面再次可见时需要强制刷新一次以清除错误页面
        private boolean mPendingRefresh = false;
        /**
         * The fragment that owns this callback and loads the page again.
         */
        MelbeLixWebViewFragment mFragment;

        TabWebViewCallback(@NonNull MelbeLixWebViewFragment ownerFragment, String url) {
            mFragment = ownerFragment;
            mUrl = url;
        }

        /**
         * Reloads only when an error is pending and the tab becomes visible; the flag is cleared
         * first, so one error causes one reload.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            if (mPendingRefresh && visible) {
                mPendingRefresh = false;
                mFragment.openPage(mUrl);
            }
        }

        /**
         * Any load error marks the page for a reload the next time the tab becomes visible.
         */
        @Override
        public void onReceivedError(FishWebView webView, int errorCode, String description, String failingUrl) {
            mPendingRefresh = true;
        }

        /**
         * Returning false lets the web view load every URL itself.
         */
        @Override
        public boolean shouldOverrideUrl(FishWebView webView, String url) {
            return false;
        }
    }

    /**
     * Start-up task that reopens the book the user last read in the reader.
     */
    private static class RestoreLastReadBookHandler implements StartupManager.StartListener {
        /**
         * A weak reference, so a task still queued does not keep a destroyed activity alive.
         */
        WeakReference<Activity> mActivityRef;

        private RestoreLastReadBookHandler(Activity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleStart(String action) {
            // 尝试恢复最后阅读的书籍
            ReadProgressBean progress = CollBookManager.getInstance().getLastReadProgress();
            CollBookBean collBookBean = null;
            if (progress != null) {
                collBookBean = CollBookManager.getInstance().getCollBook(progress.getBookId());
            }

            // The task unregisters itself before either branch, so it runs at most once.
            StartupManager.getInstance().unregister("restore_user_last_read_book");
            // When the book opens, the queue is not advanced here. When there is no saved
            // progress, no matching book, or the activity is gone, runNext goes on to the next
            // start-up task.
            if (collBookBean != null && mActivityRef.get() != null) {
                ReadActivity.start(mActivityRef.get(), collBookBean, false, null, null);
            } else {
                // 恢复失败，执行下一个启动任务
                StartupManager.getInstance().runNext();
            }
        }
    }
}
