/*
 * Shows the book store screen: a horizontal title strip above a view pager whose pages are built
 * from the titles, plus a search bar, a float widget and a timed new-user gift. Titles arrive
 * through showTitles, which also caches them as JSON, or through loadCachedTitles, which reads
 * that cache back; both select index 0 and rebuild every page in initTabs. Swiping or tapping a
 * title ends in selectTab, which notifies content pages and moves the selection mark. fragmentMap
 * and currentIndex are shared by the visibility, tab-change, float-widget and finish paths, and
 * each of these paths reaches only pages that have content. The gift and the search guide are
 * passed on by marking StartupManager tasks ready and calling runNext.
 */
package com.ll.melbelix.bookstore.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ll.melbelix.booksearch.activity.SearchActivity;
import com.ll.melbelix.booksearch.guide.SearchGuideHelper;
import com.ll.melbelix.booksearch.widget.MelbeLixSearchView;
import com.ll.melbelix.bookstore.adapter.BookStorePagerAdapter;
import com.ll.melbelix.bookstore.adapter.BookTitleAdapter;
import com.ll.melbelix.bookstore.model.bean.BookTitleBean;
import com.ll.melbelix.bookstore.presenter.BookStorePresenter;
import com.ll.melbelix.bookstore.contract.BookStoreContract;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.login.model.local.LoginRequest;
import com.ll.melbelix.modulation.cloudactivity.CloudActivityHelper;
import com.ll.melbelix.modulation.model.bean.activity.NewUserReadGiftActivity;
import com.ll.melbelix.modulation.model.bean.activity.RecommendFloatWidgetActivity;
import com.ll.melbelix.presenter.callback.Finishable;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.startup.StartupManager;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.ui.base.BaseMVPFragment;
import com.ll.melbelix.ui.base.MvpContract;
import com.ll.melbelix.utils.DateUtils2;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ReportUtils;
import com.ll.melbelix.utils.UIUtils;
import com.melbelix.webview.MelbeLixWebViewFragment;
import com.ll.melbelix.widget.RefreshLayout;
import com.ll.melbelix.widget.base.BaseViewPager;
import com.qihoo.ftreade.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 书城界面
 */
public class BookStoreFragment extends BaseMVPFragment<BookStoreContract.BookStorePresenterContract>
        implements BookStoreContract.BookStoreView, Finishable {
    @BindView(R.id.fragment_book_store_root_layout)
    protected RelativeLayout mRootLayout;
    @BindView(R.id.fragment_book_store_rl)
    protected RefreshLayout mRefreshLayout;
    @BindView(R.id.fragment_book_store_viewpager)
    protected BaseViewPager mViewPager;
    @BindView(R.id.fragment_book_store_float)
    protected View mFloatWidget;
    @BindView(R.id.fragment_book_store_title_rv)
    protected RecyclerView mTitleRv;

    private BookStorePagerAdapter pagerAdapter;
    private MelbeLixSearchView searchView;
    /**
     * Content pages keyed by title index; blank pages for titles without a known prefix are never
     * added, so looking up their index returns null.
     */
    private Map<Integer, Fragment> fragmentMap = new HashMap<>(3);
    /**
     * Recreated by each initTabs call, so showFloatWidget relies on initTabs having run before it.
     */
    private FloatWidgetController floatWidgetController;
    /**
     * Index of the selected page; initPresenter and initTabs reset it to 0, and only selectTab
     * moves it.
     */
    public int currentIndex = 0;

    /**
     * Titles backing both the strip adapter and page construction; a page's pager position equals
     * its title's index in this list.
     */
    private List<BookTitleBean> titleList = new ArrayList<>();
    private BookTitleAdapter titleAdapter;
    /**
     * Static, so it is shared by every instance; this class writes it only when selectTab moves to
     * a different index.
     */
    public static String currentTitle;
    /**
     * Only the first "module@" title gets a RecommendFragment. initTabs sets it again for each
     * rebuild.
     */
    private boolean firstModulePending = true;
    /**
     * Held only when showNewUserGift ran during a first open; while it is set, a visible hint can
     * start the countdown.
     */
    private NewUserReadGiftActivity newUserGift;
    /**
     * A countdown that has not been disposed blocks a second one from starting.
     */
    private Disposable giftCountdown;
    /**
     * Kept so that initTabs can remove the old listener before it adds a new one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Search tags that arrived before the search view was looked up; initTabs applies them once it
     * finds the view.
     */
    private List<String> tagList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_store;
    }

    @Override
    protected MvpContract.Presenter getShowEventKey() {
        // Returns the presenter from getShowTimeEventKey, which builds a new BookStorePresenter on
        // every call.
        return getShowTimeEventKey();
    }

    @Override
    protected void initViews(View rootView, @Nullable Bundle saveInstanceState, View layoutView) {
        // 顶部留出系统状态栏的高度
        mRootLayout.setPadding(0, UIUtils.getStatusBarHeight(getContext()), 0, 0);
    }

    protected BookStoreContract.BookStorePresenterContract getShowTimeEventKey() {
        return new BookStorePresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleAdapter = new BookTitleAdapter();
        mTitleRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mTitleRv.setAdapter(titleAdapter);
        // A reload only calls presenter.refresh(); within this class, the layout's finish or error
        // state is set later by showTitles or loadCachedTitles.
        mRefreshLayout.setOnReloadingListener(new RefreshLayout.OnReloadingListener() {
            @Override
            public void onReload() {
                presenter.refresh();
            }
        });
    }


    /**
     * 选中某页
     */
    private void selectTab(int position) {
        // Runs before the index check, so content pages hear about every selection, including a
        // reselect of the current index.
        dispatchTabChanged(position);
        if (currentIndex != position) {
            currentIndex = position;
            // Clears every mark first, so that only the new index is marked after the loop.
            for (BookTitleBean t : titleAdapter.getItems()) {
                t.setSelected(false);
            }
            BookTitleBean titleBean = titleAdapter.getItem(currentIndex);
            titleBean.setSelected(true);
            titleAdapter.notifyDataSetChanged();
            // Reports the new title as both attr and curpage_id, both read from titleList at the
            // new index.
            ClickReporter.of("gender")
                    .put("attr", getTitleAt(currentIndex))
                    .put("curpage_id", getTitleAt(currentIndex))
                    .report();
            currentTitle = titleBean.getTitle();
        }
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // The pager starts on the first page whenever the presenter is set up.
        currentIndex = 0;
        mViewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the visibility on resume, so child pages get their hints again and a pending
        // gift countdown can start.
        setUserVisibleHint(isUserVisible());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Passes this fragment's visibility down to the content pages: when visible, the current
        // page gets true and all others get false; when hidden, every page gets false.
        if (fragmentMap != null) {
            if (isVisibleToUser) {
                // current is null when the selected index is a blank page, and then every content
                // page is told it is hidden.
                Fragment current = fragmentMap.get(currentIndex);
                if (current != null) {
                    current.setUserVisibleHint(true);
                }
                Set<Map.Entry<Integer, Fragment>> thisSet = fragmentMap.entrySet();
                for (Map.Entry<Integer, Fragment> entry : thisSet) {
                    if (entry.getValue() != current) {
                        entry.getValue().setUserVisibleHint(false);
                    }
                }
                // 首次打开时启动新手阅读礼包倒计时
                if (MainActivity.sFirstOpen && newUserGift != null
                        && (giftCountdown == null || giftCountdown.isDisposed())) {
                    // A visible call made while a gift is held starts a countdown unless one is
                    // already running. showNewUserGift triggers this, and so do onResume and initTabs.
                    final int showAfterMinutes = newUserGift.getShowAfterMinutes();
                    // interval emits 0 at once and then one value per minute, and take keeps
                    // showAfterMinutes values. With showAfterMinutes 3, ticks 0, 1 and 2 arrive at
                    // minutes 0, 1 and 2, left runs 2, 1, 0, and the gift check runs at minute 2.
                    // A value of 0 emits nothing, so the check never runs; a value of 1 runs it at
                    // once.
                    addDisposable(giftCountdown =
                            Observable.interval(0L, 1L, TimeUnit.MINUTES)
                                    .take((long) showAfterMinutes)
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe((Long aLong) -> {
                                        long left = showAfterMinutes - 1 - aLong;
                                        if (left == 0) {
                                            //新手礼包逻辑
                                            String giftData = PrefsHelper.getInstance().getString2("new_user_read_gift");
                                            if (giftData.equals("")) {
                                                //首次显示
                                                showGiftDialog(newUserGift);
                                            } else {
                                                JSONObject jsonObject = new JSONObject(giftData);
                                                // A record with no isRead key reads as false, so the
                                                // date checks run.
                                                if (jsonObject.optBoolean("isRead")) {
                                                    //已读过就不显示
                                                    StartupManager.getInstance().complete("new_user_read_gift");
                                                } else {
                                                    //获取上一次显示的日期
                                                    String date = jsonObject.optString("date");
                                                    Date nowDate = new Date();
                                                    // Formats in the device's default time zone, so
                                                    // today follows local midnight.
                                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                                    String nDate = formatter.format(nowDate);
                                                    //上次显示日期到今天经过的天数
                                                    int deltaDay = DateUtils2.daysBetween(date, nDate) + 1;
                                                    // With showDays 3 and daysBetween returning 2,
                                                    // deltaDay is 3 and the gift may still show; if
                                                    // daysBetween returns 3, deltaDay is 4 and the task
                                                    // is completed instead.
                                                    if (deltaDay <= newUserGift.getShowDays()) { //在展示天数内
                                                        // This is a text comparison with today's yyyy-MM-dd
                                                        // string, so a stored date in any other form never
                                                        // matches and counts as a different day.
                                                        if (!nDate.equals(date)) {
                                                            //与上次日期不是同一天，可以
                                                            showGiftDialog(newUserGift);
                                                        } else {
                                                            //与上次日期是同一天
                                                            int numOfDay = jsonObject.optInt("numOfDay");
                                                            // optInt gives 0 when numOfDay is absent, so a
                                                            // same-day record with no count still allows the
                                                            // gift to show.
                                                            if (numOfDay < newUserGift.getDayShowTimes()) {
                                                                //每日展示次数没超过需求，可以
                                                                showGiftDialog(newUserGift);
                                                            } else {
                                                                StartupManager.getInstance().complete("new_user_read_gift");
                                                            }
                                                        }
                                                    } else {
                                                        //超过天数，不显示
                                                        StartupManager.getInstance().complete("new_user_read_gift");
                                                    }
                                                }
                                            }
                                        }
                                    })
                    );
                }
            } else {
                Set<Map.Entry<Integer, Fragment>> thisSet = fragmentMap.entrySet();
                for (Map.Entry<Integer, Fragment> entry : thisSet) {
                    entry.getValue().setUserVisibleHint(false);
                }
            }
        }
    }

    private String getTitleAt(int position) {
        // Reads from titleList, so position must lie within its range.
        return titleList.get(position).getTitle();
    }

    private void dispatchTabChanged(int position) {
        // Only content pages in fragmentMap that implement TabChangeListener are notified; blank
        // pages are skipped.
        Set<Map.Entry<Integer, Fragment>> entries = fragmentMap.entrySet();
        for (Map.Entry<Integer, Fragment> entry : entries) {
            if (entry.getValue() instanceof TabChangeListener) {
                ((TabChangeListener) entry.getValue()).onTabChanged(position);
            }
        }
    }

    @Override
    public void showFloatWidget(RecommendFloatWidgetActivity widget) {
        // A null widget hides the float and does not attach the controller to any page.
        if (widget == null) {
            floatWidgetController.setFloatVisible(false);
            return;
        }
        // Attaches the controller to each content page that accepts it, so scrolling slides the
        // float out and idling slides it back.
        Set<Map.Entry<Integer, Fragment>> entries = fragmentMap.entrySet();
        for (Map.Entry<Integer, Fragment> entry : entries) {
            Fragment value = entry.getValue();
            if (value instanceof FloatWidgetCallback) {
                ((FloatWidgetCallback) value).addScrollListener(floatWidgetController);
            }
        }
        // Data must be set before setFloatVisible(true), which takes the hide branch when it holds
        // no data.
        floatWidgetController.setFloatData(widget);
        floatWidgetController.setFloatVisible(true);
    }

    @Override
    public void showNewUserGift(NewUserReadGiftActivity activity) {
        // The gift is kept only on a first open; otherwise it is dropped and no countdown starts.
        if (activity != null) {
            if (MainActivity.sFirstOpen) {
                newUserGift = activity;
                setUserVisibleHint(isUserVisible());
            }
        }
    }

    private void showSearchGuide(final MelbeLixSearchView searchView) {
        // Either flag means the guide is not needed, so its startup task is completed rather than
        // run.
        if (PrefsHelper.getInstance().getBoolean2("is_search_guide_showed", false)
                || PrefsHelper.getInstance().getBoolean2("is_search_entered", false)) {
            StartupManager.getInstance().complete("search_guide");
            return;
        }
        // The task's listener is cast to SearchGuideHelper and given the view before the task is
        // marked ready and the queue advanced; if no task exists, nothing happens.
        StartupManager.StartTask task = StartupManager.getInstance().findTask("search_guide");
        if (task != null) {
            task.ready = true;
            ((SearchGuideHelper) task.listener).setSearchView(searchView);
            StartupManager.getInstance().runNext();
        }

    }

    @Override
    public void showTitles(List<BookTitleBean> titles) {
        this.mRefreshLayout.showFinish();
        final Gson gson = new Gson();
        // Stored under the same key that loadCachedTitles reads, so the same tabs can be rebuilt
        // later from the cache.
        final String json = gson.toJson(titles);
        PrefsHelper.getInstance().putString2("book_store_title", json);
        // A reload replaces the titles. titles must be non-empty, because index 0 is selected.
        titleList.clear();
        titleList.addAll(titles);
        titleList.get(0).setSelected(true);
        titleAdapter.refreshItems(titleList);
        initTabs();
    }

    private void initTabs() {
        // Tab state is reset before the rebuild, so pages from a previous title list can no longer
        // be reached through fragmentMap.
        fragmentMap.clear();
        currentIndex = 0;
        firstModulePending = true;
        FragmentManager fragmentManager = getChildFragmentManager();
        // A fresh controller starts hidden and unloaded, so showFloatWidget must run again to
        // attach and show it.
        floatWidgetController = new FloatWidgetController(mFloatWidget);
        List<Fragment> fragments = new ArrayList<>(titleList.size());
        // Each branch adds exactly one fragment, so fragments.get(i) is always the page just added
        // for title i.
        for (int i = 0; i < titleList.size(); i++) {
            titleList.get(i).setIndex(i);
            // Only "module@" and "webview@" titles get content; other titles get an empty page.
            if (titleList.get(i).getActUrl().startsWith("module@")) {
                // For titles module@a, module@b, webview@x and other, the pages are a
                // RecommendFragment, a GenderFragment, a web view opening x and a blank Fragment,
                // and fragmentMap gets keys 0, 1 and 2.
                if (firstModulePending) {
                    firstModulePending = false;
                    RecommendFragment recommendFragment = RecommendFragment.newInstance(titleList.get(i));
                    recommendFragment.setParentFragment(this);
                    fragments.add(recommendFragment);
                    fragmentMap.put(i, fragments.get(i));
                } else {
                    fragments.add(GenderFragment.newInstance(titleList.get(i)));
                    fragmentMap.put(i, fragments.get(i));
                }
            } else if (titleList.get(i).getActUrl().startsWith("webview@")) {
                MelbeLixWebViewFragment webViewFragment = new MelbeLixWebViewFragment("BookStore");
                // Everything after the first '@' is the page to open, so webview@a@b opens a@b.
                webViewFragment.openPostPage(titleList.get(i).getActUrl()
                        .substring(titleList.get(i).getActUrl().indexOf("@") + 1));
                fragments.add(webViewFragment);
                fragmentMap.put(i, fragments.get(i));
            } else {
                // Blank pages go into the pager but not into fragmentMap, so they get no
                // visibility, tab, float or finish callbacks.
                fragments.add(new Fragment());
            }
        }
        // Runs before the adapter is set, pushing visibility hints to the new content pages.
        setUserVisibleHint(isUserVisible());
        pagerAdapter = new BookStorePagerAdapter(fragmentManager, fragments);
        pagerAdapter.setCurrentFragment(this);
        // A limit equal to the page count keeps every page alive off screen, so no page is torn
        // down while swiping.
        mViewPager.setOffscreenPageLimit(titleList.size());
        // Each initTabs call replaces the previous page change listener.
        if (pageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mViewPager.addOnPageChangeListener(pageChangeListener);
        mViewPager.setAdapter(pagerAdapter);

        // Looked up on each rebuild through getView(), so the fragment's view must exist when the
        // titles arrive.
        searchView = (MelbeLixSearchView) getView().findViewById(R.id.fragment_book_store_search_view);
        searchView.setOnSearchDisplayClickListener((view, searchText) -> {
            onSearchClick(view, searchText);
        });
        titleAdapter.setOnItemClickListener((view, position) -> {
            onItemClick(view, position);
        });

        // Applies tags that arrived before the search view was found.
        if (tagList != null && tagList.size() > 0) {
            searchView.setViewFlipperData(tagList);
        }
        // Runs on every rebuild; once either guide flag is set, it only completes the startup
        // task.
        showSearchGuide(searchView);
    }

    private void onSearchClick(View view, String searchText) {
        SearchActivity.start(getContext(), searchText);
        ClickReporter.of("search")
                .put("attr", "")
                .put("curpage_id", getTitleAt(currentIndex))
                .report();
    }

    private void onItemClick(View view, int position) {
        // Only moves the pager; the selection and report follow from onPageSelected, which
        // ViewPager fires only when the item changes, so tapping the current title does nothing.
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void showError() {
    }

    @Override
    public void complete() {
    }

    @Override
    public void loadCachedTitles() {
        // Reads the JSON that showTitles stored; with no cache, the error state is shown and the
        // tabs are left as they were.
        String titles = PrefsHelper.getInstance().getStringOr("book_store_title", (String) null);
        if (titles == null) {
            mRefreshLayout.showError();
            return;
        } else {
            this.mRefreshLayout.showFinish();
        }
        JsonParser parser = new JsonParser();
        Gson gson = new Gson();
        // The cache must hold a non-empty JSON array, since each element becomes a BookTitleBean
        // and index 0 is then selected.
        JsonElement titlesElement = parser.parse(titles);
        titleList.clear();
        for (JsonElement title : titlesElement.getAsJsonArray()) {
            titleList.add(gson.fromJson(title, BookTitleBean.class));
        }
        titleList.get(0).setSelected(true);
        titleAdapter.refreshItems(titleList);
        initTabs();
    }

    @Override
    public void showSearchTags(List<String> tags) {
        // Until initTabs finds the search view, tags are held in tagList instead.
        if (this.searchView != null) {
            this.searchView.setViewFlipperData(tags);
        } else {
            this.tagList = tags;
        }
    }

    /**
     * Implemented by content pages that want to hear about every tab selection.
     */
    public interface TabChangeListener {
        void onTabChanged(int position);
    }

    public interface FloatWidgetVisibility {
        void showFloat();

        void hideFloat();
    }

    /**
     * Implemented by content pages whose lists drive the float; showFloatWidget passes the
     * controller to addScrollListener.
     */
    public interface FloatWidgetCallback {
        void addScrollListener(RecyclerView.OnScrollListener onScrollListener);

        void setFloatCallback(FloatWidgetVisibility callback);
    }

    /**
     * isVisible gates every animation, isLoaded makes the image and click binding happen once per
     * show, and scrollState lets a delayed slide-in be dropped if scrolling has resumed.
     */
    private static class FloatWidgetController extends RecyclerView.OnScrollListener {
        private View floatView;
        private ImageView floatImage;
        private boolean isVisible = false;
        private boolean isLoaded = false;
        /**
         * Starts as SETTLING, so a slide-in scheduled before any list reports IDLE is dropped.
         */
        private int scrollState = RecyclerView.SCROLL_STATE_SETTLING;
        private RecommendFloatWidgetActivity floatData;

        public FloatWidgetController(@NonNull View view) {
            this.floatView = view;
            this.floatImage = (ImageView) view.findViewById(R.id.widget_fragment_book_store_float);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            scrollState = newState;
            // Any non-idle state, including dragging, slides the float out at once; only IDLE
            // schedules its return.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                slideOut();
            } else {
                scheduleSlideIn();
            }
        }

        public void slideOut() {
            if (!isVisible) {
                return;
            }
            // Shifts it right by its width plus 32 dp over 300 ms, with no start delay, so it
            // reacts to a scroll at once.
            floatView.animate()
                    .translationX(floatView.getWidth() + DisplayUtils.dip2px(32.0F))
                    .setStartDelay(0)
                    .setDuration(300)
                    .start();
        }

        public void scheduleSlideIn() {
            if (!isVisible) {
                // 浮窗已被设置为不可用，拒绝显示
                return;
            }
            // The 500 ms delay leaves room for scrolling to resume, and slideIn rechecks
            // scrollState when it fires.
            floatView.postDelayed(() -> {
                slideIn();
            }, 500);
        }

        private void slideIn() {
            if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                // 如果滑动状态不是IDLE，拒绝继续
                return;
            }
            floatView.animate()
                    .translationX(0)
                    .setDuration(300)
                    .start();
        }

        public void setFloatVisible(boolean visible) {
            // Showing needs data to be set first; without data, the call takes the hide branch.
            if (visible && floatData != null) {
                isVisible = true;
                bindFloat();
                scheduleSlideIn();
            } else {
                // slideOut runs before isVisible is cleared because it returns early when not
                // visible; clearing isLoaded makes the next show bind the image and click again.
                isLoaded = false;
                slideOut();
                isVisible = false;
            }
        }

        public void setFloatData(RecommendFloatWidgetActivity data) {
            this.floatData = data;
        }

        private void bindFloat() {
            if (isLoaded || !isVisible || floatData == null) {
                return;
            }
            String imgUrl = floatData.getBgImgUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                // A URL ending in gif is loaded as an animated GIF, and any other URL as a plain
                // image.
                if (imgUrl.endsWith("gif")) {
                    Glide.with(floatView.getContext())
                            .load(imgUrl)
                            .asGif()
                            .into(floatImage);
                } else {
                    Glide.with(floatView.getContext())
                            .load(imgUrl)
                            .into(floatImage);
                }
            }
            String actionUrl = floatData.getActionUrl();
            if (!TextUtils.isEmpty(actionUrl)) {
                // Without an action URL, no click listener is set here.
                floatView.setOnClickListener(v -> {
                    onFloatClick(actionUrl, v);
                });
            }
            // Marks the binding as done, so later calls skip it until a hide resets the flag.
            isLoaded = true;
            floatView.setVisibility(View.VISIBLE);
        }

        private void onFloatClick(String url, View v) {
            ClickReporter.of("tjgj")
                    .put("curpage_id", ReportUtils.sCurrentBookStoreCategory)
                    .report();
            // When login is needed, the action URL goes to LoginManager as the activity name;
            // otherwise it is dispatched directly.
            if (floatData.getNeedLogin()) {
                //浮标跳转
                LoginRequest request = new LoginRequest.Builder()
                        .setRouterUrl("success_router_jump")
                        .setActivityName(url)
                        .build();
                LoginManager.login(floatView.getContext(), request);
            } else {
                UrlDispatcher.dispatch(floatView.getContext(), url, null);
            }
        }
    }

    private void showGiftDialog(NewUserReadGiftActivity activity) {
        // Gives the gift to the task's listener, then marks the task ready and advances the
        // startup queue; a task named new_user_read_gift must exist.
        StartupManager.StartTask task = StartupManager.getInstance().findTask("new_user_read_gift");
        CloudActivityHelper.ShowNewUserReadGiftStart showNewUserReadGiftStart =
                (CloudActivityHelper.ShowNewUserReadGiftStart) task.listener;
        showNewUserReadGiftStart.setData(getContext(), activity);
        task.ready = true;
        StartupManager.getInstance().runNext();
    }

    @Override
    public void onFinish() {
        // Forwards finish only to the current content page, and only if it implements Finishable;
        // a blank page gives null and is skipped.
        Fragment fragment = fragmentMap.get(currentIndex);
        if (fragment instanceof Finishable) {
            ((Finishable) fragment).onFinish();
        }
    }
}
