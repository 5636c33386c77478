/*
 * Shows the user's bookshelf as a three-column grid with a full-width top header, an optional
 * recommendation header, a footer and an optional ad cell, and wires the top bar's coin, welfare,
 * search, lucky-draw and share-activity entries. The fragment is the view side of a bookshelf
 * contract: lifecycle hooks, pull-to-refresh and bus events (shelf refresh, list change, login,
 * logout) ask the presenter to load, sync or refresh, and the presenter answers through showBooks,
 * showBookItem, showRecommendList, showBookView and the other view callbacks. initRecyclerView,
 * called from initData, creates the adapter and top header that initClick and most callbacks use
 * directly. Across callbacks the fragment keeps the latest welfare data, the ad view, and flags
 * for first load, first resume and the one-time update toast.
 */
package com.ll.melbelix.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.ll.melbelix.App;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.booksearch.activity.SearchActivity;
import com.ll.melbelix.bookshelf.BookshelfHelper;
import com.ll.melbelix.bookshelf.activity.BookShelfEditActivity;
import com.ll.melbelix.bookshelf.model.bean.BookShelfItem;
import com.ll.melbelix.bookshelf.model.bean.BookShelfWelfareBean;
import com.ll.melbelix.bookshelf.model.bean.RecommendListBean;
import com.ll.melbelix.bus.BookListChangedEvent;
import com.ll.melbelix.bus.BookShelfRefreshEvent;
import com.ll.melbelix.event.Callback;
import com.ll.melbelix.event.EventManager;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.login.event.LoginEvent;
import com.ll.melbelix.login.event.LogoutEvent;
import com.ll.melbelix.model.bean.ActivityConfigResult;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.presenter.BookShelfPresenter;
import com.ll.melbelix.presenter.callback.Finishable;
import com.ll.melbelix.presenter.contract.BookshelfContract;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.Reporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.ui.adapter.BookShelfAdapter;
import com.ll.melbelix.ui.base.BaseMVPFragment;
import com.ll.melbelix.ui.dialog.BookShelfFishCoinDialog;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.LuckyDrawPrefs;
import com.ll.melbelix.utils.ReportUtils;
import com.ll.melbelix.utils.ToastUtils;
import com.ll.melbelix.utils.UIUtils;
import com.melbelix.webview.MelbeLixWebViewActivity;
import com.ll.melbelix.widget.common.book.BookShelfFooterView;
import com.ll.melbelix.widget.common.book.BookShelfHeaderView;
import com.ll.melbelix.widget.common.book.RecentHeaderView;
import com.ll.melbelix.widget.decoration.SpacingItemDecoration;
import com.ll.melbelix.widget.refresh.ScrollRefreshRecyclerView;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 书架 Fragment
 *
 */
public class BookShelfFragment extends BaseMVPFragment implements BookshelfContract.View2, Finishable {

    private static final String TAG = "BookShelfFragment";

    /**
     * views.
     */
    @BindView(R.id.book_shelf_rv_content)
    ScrollRefreshRecyclerView mRvContent;
    /**
     * Faded by the scroll listener in initData and resized and swapped by updateTopBg.
     */
    @BindView(R.id.book_shelf_top_bg_image)
    ImageView mBookShelfTopBgImage;
    /**
     * Text comes from the welfare data's HTML duration text; a tap opens the coin dialog, or login
     * when signed out.
     */
    @BindView(R.id.read_time_tips_tv)
    TextView mReadTimeTipsTv;
    /**
     * Its drawable is switched between the gold-coin and login icons by login state in
     * showBookItem.
     */
    @BindView(R.id.coin_image)
    ImageView mCoinImage;
    @BindView(R.id.welfare_image)
    ImageView mWelfareImage;
    /**
     * Visible only when logged in and the welfare data's sign state is 0.
     */
    @BindView(R.id.welfare_tip_view)
    View mWelfareRedPointView;
    @BindView(R.id.search_image)
    ImageView mSearchImage;
    /**
     * initViews sets its top margin to the status bar height.
     */
    @BindView(R.id.book_shelf_head_cl)
    ConstraintLayout mBookShelfHeadCl;
    /**
     * Lucky-draw banner: shown by showBookItem only when its conditions hold, and hidden again
     * once tapped.
     */
    @BindView(R.id.lucky_draw_rv)
    RelativeLayout mLuckyDrawRv;
    @BindView(R.id.lucky_draw_tv)
    TextView mLuckyDrawTv;
    @BindView(R.id.lucky_draw_iv)
    ImageView mLuckyDrawIv;
    /**
     * Stays hidden until a matching share config arrives through loadShareConfig.
     */
    @BindView(R.id.active_image)
    ImageView mActiveImage;

    /**
     * variables.
     */
    private boolean firstLoad = true;
    /**
     * True until the first showBookCount call, so the update toast appears at most once per
     * fragment instance.
     */
    private boolean showUpdateTip = true;
    private BookShelfAdapter adapter;
    /**
     * Recommendation header, created lazily by ensureHeaderView and dropped by removeHeaderView;
     * null means no such header is attached.
     */
    private RecentHeaderView recentHeaderView;
    /**
     * Permanent first header added in initRecyclerView; showBooks, showBookItem and
     * showRecommendList use it directly, so they expect initData to have run.
     */
    private BookShelfHeaderView headerView;
    /**
     * Added once the shelf has at least one book and set back to null when the list is empty, so
     * ensureFooterView can add it again.
     */
    private BookShelfFooterView footerView;
    /**
     * Ad view supplied through showBookView; while it is null, showBooks inserts no ad cell.
     */
    private View adView;
    /**
     * Latest welfare data from showBookItem; while null, coin taps show a "please wait" toast
     * instead of the dialog.
     */
    private BookShelfWelfareBean bookShelfInfo;
    /**
     * Lets the first onResume do the initial load, while later resumes and visibility changes
     * refresh instead.
     */
    private boolean firstResume = true;

    @Override
    protected BookshelfContract.Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * Separate from createPresenter so a subclass can supply another presenter by overriding only
     * this method.
     */
    protected BookshelfContract.Presenter newPresenter() {
        return new BookShelfPresenter();
    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState, View contentView) {
        int statusHeight = UIUtils.getStatusBarHeight(getContext());
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mBookShelfHeadCl.getLayoutParams();
        lp.topMargin = statusHeight;
        mBookShelfHeadCl.setLayoutParams(lp);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initRecyclerView();
        // Scroll distance, converted to pixels, over which the top background fades out.
        final int topBgAlphaThreshold = DisplayUtils.dip2px(60.0F);
        mRvContent.getReyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The total scroll from the top is used rather than dy, so the fade depends only
                // on position. Example: at half the threshold the alpha is 1 - 0.5 = 0.5; at or
                // past the threshold the image is hidden entirely.
                int verticalScrollOffset = mRvContent.getReyclerView().computeVerticalScrollOffset();
                if (verticalScrollOffset < topBgAlphaThreshold) {
                    mBookShelfTopBgImage.setAlpha(1 - (float) verticalScrollOffset / topBgAlphaThreshold);
                    mBookShelfTopBgImage.setVisibility(View.VISIBLE);
                } else {
                    mBookShelfTopBgImage.setVisibility(View.GONE);
                }
            }
        });

        mWelfareImage.setVisibility(View.VISIBLE);
        mReadTimeTipsTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Null before initData has built the header, in which case nothing is refreshed.
        if (headerView != null) {
            headerView.postRefresh();
        }
    }

    @Override
    protected void initClick() {
        super.initClick();
        mRvContent.setOnRefreshListener(() -> {
            refreshData();
        });
        // adapter must already exist here, which initRecyclerView in initData provides.
        adapter.setOnItemClickListener((view, pos) -> {
            onBookItemClick(view, pos);
        });
        adapter.setOnItemLongClickListener((view, pos) -> {
            return onBookItemLongClick(view, pos);
        });
        mReadTimeTipsTv.setOnClickListener(v -> {
            onReadTimeTipsClick(v);
        });
        mCoinImage.setOnClickListener(v -> {
            onCoinClick(v);
        });
        mSearchImage.setOnClickListener(v -> {
            onSearchClick(v);
        });
        mWelfareImage.setOnClickListener(v -> {
            onWelfareClick(v);
        });
        mLuckyDrawRv.setOnClickListener(v -> {
            onLuckyDrawClick(v);
        });
    }

    /**
     * Pull-to-refresh reloads books, refreshes the shelf, updates edit mode and removes books, in
     * that order; nothing runs while no presenter exists.
     */
    private void refreshData() {
        if (presenter != null) {
            ((BookshelfContract.Presenter) presenter).loadBooksWithContext(getContext());

            ((BookshelfContract.Presenter) presenter).refreshShelf();
            ((BookshelfContract.Presenter) presenter).showEditMode();
            ((BookshelfContract.Presenter) presenter).removeBooksWithContext(getContext());
        }
    }

    private void onBookItemClick(View view, int pos) {
        BookShelfItem item = adapter.getItem(pos);
        // Ad cells carry no book, so taps on them fall out here.
        if (item == null || item.book == null) {
            return;
        }
        CollBookBean book = item.book;
        HashMap<String, String> map = new HashMap<>();
        // Click report with book id, title, 1-based shelf position and online flag; a tap at
        // adapter position 0 is reported as position "1".
        map.put("attr", book.getBookId());
        map.put("attr1", book.getTitle());
        map.put("", String.valueOf(pos + 1));
        map.put("is_online", book.isRemoveOffShelves() ? "1" : "0");
        map.put("", book.isRecommend() ? book.getRstName() : "");
        map.put("", "9");
        ReportUtils.count(App.getContext(), "bookrack_booklist_0_click", map);
        // A recommended book is first made a real shelf entry: its flag is cleared, it is saved
        // locally and added to the shelf, and only then is it opened like any other book.
        if (book.isRecommend()){
            //添加一本推荐的书
            book.setRecommend(false);
            CollBookManager.getInstance().saveCollBook(book);
            book.setRecommend(false);
            BookshelfHelper.addBookToShelf(book, mDisposable, null);
        }
        BookshelfHelper.openBook(getContext(), book);
    }

    /**
     * Any long press opens the edit screen and returns true so the press counts as handled.
     */
    private boolean onBookItemLongClick(View view, int pos) {
        BookShelfEditActivity.start(getContext());
        HashMap<String, String> map = new HashMap<>();
        ReportUtils.count(App.getContext(), "bookrack_cabj_0_click", map);
        return true;
    }

    /**
     * The read-time tip and the coin icon share one handler.
     */
    private void onReadTimeTipsClick(View view) {
        onFishCoinClick();
    }

    private void onCoinClick(View view) {
        onFishCoinClick();
    }

    private void onSearchClick(View view) {
        SearchActivity.start(getContext(), "");
        HashMap<String, String> map = new HashMap<>();
        map.put("attr", "");
        ReportUtils.count(App.getContext(), "bookrack_search_0_click", map);
    }

    private void onWelfareClick(View view) {
        ClickReporter.of("").report();
        Context context = getContext();
        // getContext can be null once the fragment is detached, in which case no route is opened.
        if (context != null) {
            UrlDispatcher.createRouter(context).createFunctionUrl("gotoWelfareZone").open();
        }
    }

    /**
     * Marks the current activity's push id in LuckyDrawPrefs, opens its URL and hides the banner;
     * the banner is only made visible when bookShelfInfo and its share activity are non-null,
     * which this method relies on.
     */
    private void onLuckyDrawClick(View view) {
        //添加标记
        LuckyDrawPrefs.addBookToShelfList(bookShelfInfo.getShareActivity().getPushId());
        MelbeLixWebViewActivity.start(getContext(), bookShelfInfo.getShareActivity().getActUrl());
        //隐藏布局
        mLuckyDrawRv.setVisibility(View.GONE);
        //上报catchdata
        Reporter.ofShow("enter").page("lotto").put("attr", 4).report();
    }

    @Override
    protected void initPresenter() {
        // Bus subscriptions are registered before the first presenter calls, then books are synced
        // and pruned and the share config is requested.
        super.initPresenter();
        registerEvents();
        ((BookshelfContract.Presenter) presenter).syncBooks();
        ((BookshelfContract.Presenter) presenter).removeBooks();
        ((BookshelfContract.Presenter) presenter).removeBooksWithContext(getContext());
        loadShareConfig();
    }

    /**
     * Each subscription is handed to addDisposable rather than kept in a field here.
     */
    private void registerEvents() {
        addDisposable(RxBus.getInstance()
                .observe(BookShelfRefreshEvent.class)
                .subscribe(e -> onBookShelfEvent(e))
        );

        addDisposable(RxBus.getInstance()
                .observe(BookListChangedEvent.class)
                .subscribe(e -> onBookListChanged(e))
        );

        addDisposable(RxBus.getInstance()
                .observe(LoginEvent.class)
                .subscribe(e -> onLoginEvent(e))
        );

        addDisposable(RxBus.getInstance()
                .observe(LogoutEvent.class)
                .subscribe(e -> onLogoutEvent(e))
        );
    }

    private void onBookShelfEvent(BookShelfRefreshEvent e) throws Exception {
        ((BookshelfContract.Presenter) presenter).loadBooks();
    }

    private void onBookListChanged(BookListChangedEvent e) throws Exception {
        ((BookshelfContract.Presenter) presenter).loadBooksWithContext(getContext());
    }

    /**
     * Only a successful login reloads and syncs the shelf; a failed one is ignored.
     */
    private void onLoginEvent(LoginEvent e) throws Exception {
        if (e.isSuccess()) {
            ((BookshelfContract.Presenter) presenter).loadBooksWithContext(getContext());
            ((BookshelfContract.Presenter) presenter).syncBooks();
        }
    }

    /**
     * Only a successful logout reloads the shelf.
     */
    private void onLogoutEvent(LogoutEvent e) throws Exception {
        if (e.isSuccess()) {
            ((BookshelfContract.Presenter) presenter).loadBooksWithContext(getContext());
        }
    }

    /**
     * Rebuilds the whole item list from the presenter's books, so each call replaces what the
     * adapter showed before.
     */
    @Override
    public void showBooks(List<CollBookBean> books) {
        //设置数据
        List<BookShelfItem> items = new ArrayList<>();
        if (books != null && books.size() > 0) {
            headerView.hideEmptyView();
            ensureFooterView();
            for (int i = 0; i < books.size(); i++) {
                CollBookBean book = books.get(i);
                BookShelfItem item = new BookShelfItem();
                item.book = book;
                items.add(item);

                // 广告信息添加位置
                if (adView != null) {
                    // At most one ad cell is inserted. Example: with 5 or more books it goes after
                    // the 4th (i == 3 with another book following); with 4 books i == 3 is the
                    // last index, so the second branch places it after book 4; with 3 books it
                    // follows book 3; with 5 books the last-index branch adds nothing because the
                    // size is not below 5.
                    if (i == 3 && i < books.size() - 1) {
                        BookShelfItem adItem = new BookShelfItem();
                        // The ad item has no book, is marked as editing and carries the shared ad
                        // view as its item view.
                        adItem.editing = true;
                        adItem.itemView = adView;
                        items.add(adItem);
                    } else if (i == books.size() - 1) {
                        if (books.size() < 5) {
                            BookShelfItem adItem = new BookShelfItem();
                            adItem.editing = true;
                            adItem.itemView = adView;
                            items.add(adItem);
                        }
                    }
                }
            }
        } else {
            // An empty shelf shows the empty view and removes both the footer and the
            // recommendation header.
            headerView.showEmptyView();
            adapter.removeAllFooterView();
            footerView = null;
            removeHeaderView();
        }
        adapter.refreshItems(items);
        // Animations are prepared only on the first list delivery.
        if (firstLoad) {
            firstLoad = false;
            mRvContent.prepareAnimations();
        }
    }

    private void ensureFooterView() {
        if (footerView == null) {
            footerView = new BookShelfFooterView(getContext());
            adapter.addFooterView(footerView);
        }
    }

    @Override
    public void showError() {

    }

    /**
     * Stops any running refresh spinner before showing the error as a tip that hides by itself.
     */
    @Override
    public void showError5(String error) {
        if (mRvContent.isRefreshing()) {
            mRvContent.finishRefresh();
        }
        mRvContent.setTip(error);
        mRvContent.showTipAutoHide();
    }

    @Override
    public void complete() {

    }

    /**
     * Ends a running refresh and then asks the presenter for the books again.
     */
    @Override
    public void showLoading() {
        if (mRvContent.isRefreshing()) {
            mRvContent.finishRefresh();
        }
        ((BookshelfContract.Presenter) presenter).loadBooks();
    }

    @Override
    public void showBookItem(BookShelfWelfareBean bookShelfBean) {
        // A null bean is ignored and the previous welfare data is kept.
        if (bookShelfBean == null) {
            return;
        }
        this.bookShelfInfo = bookShelfBean;

        // The lucky-draw banner needs a logged-in user, a share activity and LuckyDrawPrefs
        // allowing that push id; otherwise it is hidden.
        if (LoginManager.getInstance().isLoggedIn() && bookShelfInfo.getShareActivity() != null && LuckyDrawPrefs.shouldShowShelfTip(bookShelfInfo.getShareActivity().getPushId())) {
            mLuckyDrawRv.setVisibility(View.VISIBLE);
            mLuckyDrawTv.setText(bookShelfInfo.getShareActivity().getTitle());
            Glide.with(getContext()).load(bookShelfInfo.getShareActivity().getCover()).into(mLuckyDrawIv);
            //catchdata 上报展示
            Reporter.ofClick("enter").page("lotto").put("attr", 4).report();
        } else {
            mLuckyDrawRv.setVisibility(View.GONE);
        }

        // API 24 and above take the flagged Html.fromHtml overload; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mReadTimeTipsTv.setText(Html.fromHtml(bookShelfInfo.getDurationText(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            mReadTimeTipsTv.setText(Html.fromHtml(bookShelfInfo.getDurationText()));
        }

        // Logged in: gold-coin icon and a red dot only for sign state 0. Logged out: login icon
        // and no dot.
        if (LoginManager.getInstance().isLoggedIn()) {
            //设置金币图标
            mCoinImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_book_shelf_gold_coin));
            //设置福利红点显示
            if (bookShelfInfo.getSignState() == 0) {
                mWelfareRedPointView.setVisibility(View.VISIBLE);
            } else {
                mWelfareRedPointView.setVisibility(View.GONE);
            }
        } else {
            mCoinImage.setVisibility(View.VISIBLE);
            mCoinImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_book_shelf_login));
            mWelfareRedPointView.setVisibility(View.GONE);
        }

        headerView.setAnnouncements(bookShelfBean);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showToastAsync(msg);
    }

    @Override
    public void showRecommendList(RecommendListBean recommendListBean) {
        // Recommendations are shown only with a non-null list while the shelf is not empty;
        // otherwise the recommendation header is removed.
        if (recommendListBean != null && recommendListBean.getList() != null && !headerView.isEmptyVisible()) {
            // The header is attached and the adapter notified before the data is set, so the new
            // header is part of the list when it receives the data.
            ensureHeaderView();
            adapter.notifyDataSetChanged();
            recentHeaderView.setData(recommendListBean);
        } else {
            removeHeaderView();
        }
    }

    @Override
    public void showBookCount(int count) {
        // The flag is cleared on every call, even when count is 0, so later calls never toast.
        if (count > 0 && showUpdateTip) {
            ToastUtils.showToastAsync(getString(R.string.update_book_size, count));
        }
        showUpdateTip = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bookshelf;
    }

    @Override
    public void showBookView(View adView) {
        // Stores the ad view and reloads the books so that showBooks can place the ad cell.
        this.adView = adView;
        ((BookshelfContract.Presenter) presenter).loadBooks();
    }

    private void ensureHeaderView() {
        // Ensures only one recommendation header is ever attached.
        if (recentHeaderView != null) {
            return;
        }
        recentHeaderView = new RecentHeaderView(getContext());
        adapter.addHeaderView(recentHeaderView);
    }

    private void removeHeaderView() {
        if (recentHeaderView != null) {
            adapter.removeHeaderView(recentHeaderView);
            recentHeaderView = null;
            // The adapter is notified so the removed header disappears from the grid.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFinish() {
        // Callback from the presenter side; it prepares the list animations again.
        mRvContent.prepareAnimations();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only loads the books; later resumes refresh the shelf when the fragment
        // is visible.
        if (firstResume) {
            firstResume = false;
            requestBookShelf();
        } else {
            if (getUserVisibleHint()) {
                ((BookshelfContract.Presenter) presenter).refreshShelf();
            }
        }
        // Every visible resume also reloads the books with a context and updates the top
        // background.
        if (getUserVisibleHint()) {
            ((BookshelfContract.Presenter) presenter).loadBooksWithContext(getContext());
            updateTopBg();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Announcements flip only while the fragment is visible to the user.
        if (headerView != null) {
            if (isVisibleToUser) {
                headerView.startAnnouncementFlipping();
            } else {
                headerView.stopAnnouncementFlipping();
            }
        }
        if (isVisibleToUser) {
            // Before the first resume nothing is requested here, because onResume does the initial
            // load.
            if (!firstResume) {
                requestBookShelf();
                ((BookshelfContract.Presenter) presenter).loadBooksWithContext(getContext());
                ((BookshelfContract.Presenter) presenter).refreshShelf();
            }
            // Safe to call early: updateTopBg returns at once while the top header is null.
            updateTopBg();
        }
    }

    /**
     * 点击了金币
     */
    private void onFishCoinClick() {
        // Signed-in users get the coin dialog from the stored welfare data; signed-out users are
        // sent to login.
        if (LoginManager.getInstance().isLoggedIn()) {
            if (bookShelfInfo != null) {
                BookShelfFishCoinDialog dialog = new BookShelfFishCoinDialog(getContext(), bookShelfInfo.getReadAward(), bookShelfInfo.getReadTime());
                dialog.show();
                ShowReporter.ofClick("").report();
            } else {
                ToastUtils.showToastAsync("正在获取数据，请稍后再试");
            }
        } else {
            //没登录的时候显示的登录界面
            ClickReporter.of("").report();
            LoginManager.login(getContext());
        }
    }

    private void requestBookShelf() {
        ((BookshelfContract.Presenter) presenter).loadBooks();
    }

    private void updateTopBg() {
        if (headerView == null) {
            return;
        }
        // Whether a last-read book exists decides the header's recent-record row and the
        // background art.
        boolean hasRecentRecord = CollBookManager.getInstance().getLastReadBook() != null;
        headerView.setRecentRecordVisible(hasRecentRecord);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mBookShelfTopBgImage.getLayoutParams();
        if (hasRecentRecord) {
            mBookShelfTopBgImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_book_shelf_top_bg));
            // Taller background (120dp) when the recent-read row is shown, 88dp otherwise.
            lp.height = DisplayUtils.dip2px(120.0F);
        } else {
            mBookShelfTopBgImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_book_shelf_top_bg_no_recent_read));
            lp.height = DisplayUtils.dip2px(88.0F);
        }
        mBookShelfTopBgImage.setLayoutParams(lp);
    }

    /**
     * 初始化 RecyclerView.
     */
    private void initRecyclerView() {
        adapter = new BookShelfAdapter();
        // Three columns; position 0 is the top header added below and spans all three, every other
        // position takes one column.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        mRvContent.setLayoutManager(layoutManager);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(14.0F, 15.0F, 14.0F, 4.0F, true);
        mRvContent.addItemDecoration(spacingItemDecoration);
        // Added before setAdapter so the header is at position 0, which the span lookup makes full
        // width.
        headerView = new BookShelfHeaderView(getContext());
        adapter.addHeaderView(headerView);
        mRvContent.setAdapter(adapter);
    }

    private void loadShareConfig() {
        // Asks EventManager for the shelf share config; matches lets through only configs that
        // carry a shelf activity, and onNext shows the entry.
        EventManager.getInstance().dispatchEvent(getContext(), "SHELF_SHARE_CONFIG", new Callback<ActivityConfigResult.ActivityConfig>() {

            @Override
            public boolean matches(ActivityConfigResult.ActivityConfig data) {
                return isShareConfigValid(data);
            }

            public boolean isShareConfigValid(ActivityConfigResult.ActivityConfig conf) {
                return conf != null && conf.getShelfActivityConf() != null;
            }

            @Override
            public void onNext(ActivityConfigResult.ActivityConfig conf) {
                showShareEntry(conf);
            }

            public void showShareEntry(final ActivityConfigResult.ActivityConfig conf) {
                final ActivityConfigResult.ActivityConfig.ShelfActivityConf shelfConf = conf.getShelfActivityConf();
                // Without a shelf activity config the icon stays hidden and nothing is reported.
                if (shelfConf != null) {
                    mActiveImage.setVisibility(View.VISIBLE);
                    Glide.with(getActivity())
                            .load(shelfConf.getIcon())
                            .asBitmap()
                            .into(mActiveImage);
                    mActiveImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> map = new HashMap<>();
                            ReportUtils.count(App.getContext(), "sharevip_fxan_0_click", map);
                            // A tap reports the click and opens the configured jump link in the
                            // web view.
                            MelbeLixWebViewActivity.start(getContext(), shelfConf.getJumpHref());
                        }
                    });
                    // The show event is counted each time a matching config is delivered.
                    HashMap<String, String> map = new HashMap<>();
                    ReportUtils.count(App.getContext(), "sharevip_fxan_0_show", map);
                }
            }
        });
    }
}
