/*
 * Shows one second-level book category as a paged list that the user narrows with a tag row, a
 * serial-status row, a word-count row and a hot/score sort row, each drawn twice: once in the
 * collapsing header and once as a float copy. A filter tap updates shared fields (mSortType,
 * mFilterTagId, mSerialFilter, mWordCountFilter and the mSelectedType labels), redraws both copies
 * and calls loadBooks, which hands the filters, mOffset and PAGE_SIZE to the presenter. The
 * presenter answers through showFilter, showBookList or showError, which fill the adapter, advance
 * mOffset and clear mLoading; the status, sort and word-count handlers and loadMore ignore taps
 * while mLoading is set. As the list scrolls, a summary bar (mSubRl) fades in and lists the chosen
 * labels once the app bar collapses, and tapping it opens the float filter panel. Clicks are
 * logged through ClickReporter with the category name as curpage_id.
 */
package com.ll.melbelix.bookstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ll.melbelix.bookdetail.activity.BookDetailActivity;
import com.ll.melbelix.booksearch.activity.SearchActivity;
import com.ll.melbelix.bookstore.adapter.BookListAdapter;
import com.ll.melbelix.bookstore.adapter.BookSubCategoryAdapter;
import com.ll.melbelix.bookstore.adapter.ScreenAdapter;
import com.ll.melbelix.bookstore.model.bean.RankData;
import com.ll.melbelix.bookstore.presenter.BookSortPresenter;
import com.ll.melbelix.bookstore.contract.BookSortContract;
import com.ll.melbelix.model.bean.BookBean;
import com.ll.melbelix.model.flag.BookSortListType;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.ui.base.BaseMVPActivity;
import com.ll.melbelix.ui.base.MvpContract;
import com.ll.melbelix.ui.listener.AbstractAppBarStateChangeListener;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.widget.FlowTagView;
import com.ll.melbelix.widget.RefreshLayout;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategorySubActivity extends BaseMVPActivity
        implements BookSortContract.BookSortView {
    /**
     * Running sum of every dy reported to the second scroll listener, used as the scrolled
     * distance that drives the summary bar's fade; nothing in this class resets it.
     */
    int mScrollY;

    /*************Constant**************/
    private static final int DEFAULT_SERIAL_STATUS = 2;
    /**
     * Serial-status codes passed to the presenter: 0 for books still updating and 1 for finished
     * ones; DEFAULT_SERIAL_STATUS (2) means no status filter, and loadBooks sends it as null.
     */
    private static final int UPDATING_BOOK = 0;
    private static final int FINISHED_BOOK = 1;
    /**
     * Word-count filter codes in the order of mWordCountOptions; 0 means no filter and loadBooks
     * turns it into null, while 9, 3 and 8 are the codes the handlers send for the three ranges.
     */
    private static final int FILTER_WORD_COUNT_ALL = 0;
    private static final int WORD_COUNT_OVER_200W = 9;
    private static final int WORD_COUNT_100_200W = 3;
    private static final int WORD_COUNT_UNDER_100W = 8;
    /**
     * Books asked for per request; mOffset grows by the size of each page received.
     */
    private static final int PAGE_SIZE = 20;

    /**************Views***************/
    @BindView(R.id.category_sub_book_list_rv)
    RecyclerView mBookListRv;
    @BindView(R.id.category_sub_title_tv)
    TextView mTitleTv;
    /**
     * The status, sort and word-count rows each have a header RecyclerView and a float twin with
     * its own adapter; the click handlers notify both adapters so the two rows stay in step.
     */
    @BindView(R.id.category_sub_status_rv)
    RecyclerView mStatusRv;
    @BindView(R.id.category_sub_float_status_rv)
    RecyclerView mFloatStatusRv;
    @BindView(R.id.category_sub_hot_score_rv)
    RecyclerView mHotScoreRv;
    private ScreenAdapter mHotScoreAdapter;
    @BindView(R.id.category_sub_float_hot_score_rv)
    RecyclerView mFloatHotScoreRv;
    private ScreenAdapter mFloatHotScoreAdapter;
    @BindView(R.id.category_sub_word_count_rv)
    RecyclerView mWordCountRv;
    @BindView(R.id.category_sub_float_word_count_rv)
    RecyclerView mFloatWordCountRv;
    @BindView(R.id.category_sub_back_iv)
    ImageView mBackIv;
    @BindView(R.id.category_sub_search)
    ImageView mSearchIv;
    /**
     * Tag rows: both FlowTagViews get mCategoryTags as their data in showFilter, and selecting a
     * tag in one calls selectPosition on the other.
     */
    @BindView(R.id.sub_category_all_ftv)
    FlowTagView mFtv;
    @BindView(R.id.sub_category_float_all_ftv)
    FlowTagView mFloatFtv;
    /**
     * The 全部 chips beside each tag row; they carry the selected style while no tag filter is
     * chosen and are restyled plain by the tag handlers.
     */
    @BindView(R.id.sub_category_all_tv)
    TextView mSubCategoryAllTv;
    @BindView(R.id.sub_category_float_all_tv)
    TextView mSubCategoryFloatAllTv;
    /**
     * Tag section of the header, hidden by showFilter when the response carries no tags.
     */
    @BindView(R.id.sub_category_rl)
    RelativeLayout mSubCategoryRl;
    @BindView(R.id.sub_category_float_rl)
    RelativeLayout mSubCategoryFloatRl;
    /**
     * Scroll-to-top button, visible only while the last visible list position is 12 or more.
     */
    @BindView(R.id.category_sub_scroll_to_top_image)
    ImageView mScrollToTopIv;
    /**
     * Summary bar that fades in as the list scrolls and, while the app bar is collapsed, lists the
     * chosen filters; tapping it swaps it for topSelectFolatLl.
     */
    @BindView(R.id.category_sub_sub_rl)
    RelativeLayout mSubRl;
    @BindView(R.id.category_sub_sub_iv)
    ImageView mSubIv;
    /**
     * Summary labels: type1 is the tag, type2 the word-count range, type3 the serial status and
     * type4 the sort, filled from mSelectedType1 to mSelectedType4.
     */
    @BindView(R.id.category_sub_sub_type1_tv)
    TextView mSubType1;
    @BindView(R.id.category_sub_sub_type2_tv)
    TextView mSubType2;
    @BindView(R.id.category_sub_sub_type3_tv)
    TextView mSubType3;
    @BindView(R.id.category_sub_sub_type4_tv)
    TextView mSubType4;

    /**
     * Separators between the summary labels; dots 2 and 3 are hidden together with their labels
     * when those labels are empty, while dot 1 is only recoloured.
     */
    @BindView(R.id.category_sub_sub_type1_dot)
    View mSubTypeDot1;
    @BindView(R.id.category_sub_sub_type2_dot)
    View mSubTypeDot2;
    @BindView(R.id.category_sub_sub_type3_dot)
    View mSubTypeDot3;

    /**
     * Float filter panel opened by showFilterPanel; any list scroll hides it again, and so does
     * showBookList, which also resets the app bar offset.
     */
    @BindView(R.id.category_sub_float_screen_more_ll)
    LinearLayout topSelectFolatLl;

    @BindView(R.id.refresh_layout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.book_list_more_appbarLayout)
    AppBarLayout mAppBarLayout;

    /************Adpters**************/
    private BookListAdapter mBookAdapter;
    private ScreenAdapter mStatusAdapter;
    private ScreenAdapter mFloatStatusAdapter;
    private ScreenAdapter mFloatWordCountAdapter;
    private ScreenAdapter mWordCountAdapter;

    /************Data*************/
    private String mCategoryName;
    private String mCategoryId;
    /**
     * Offset of the next page; loadBooks resets it to 0 for a fresh load and the result callbacks
     * add the number of books received.
     */
    private int mOffset = 0;
    /**
     * Sort sent with every request; switched between HOT and SCORE by the two sort rows.
     */
    private BookSortListType mSortType = BookSortListType.HOT;

    /**
     * Chosen tag id as a string; the empty string stands for no tag, and loadBooks replaces it
     * with null before the request, so the field can be null afterwards.
     */
    private String mFilterTagId = "";
    /**
     * Boxed so loadBooks can set it to null; DEFAULT_SERIAL_STATUS here means no status filter.
     */
    private Integer mSerialFilter = DEFAULT_SERIAL_STATUS;
    /**
     * Boxed for the same reason; 0 means all word counts and is sent as null.
     */
    private Integer mWordCountFilter = FILTER_WORD_COUNT_ALL;

    /**
     * Whether the pending request is a next-page load; showBookList appends when true and replaces
     * the list when false.
     */
    private boolean mLoadMore = false;
    /**
     * True while a request is pending; loadMore and the status, sort and word-count handlers
     * return early while it is set, and showError, showFilter and showBookList clear it.
     */
    private boolean mLoading = false;
    /**
     * Status options; the index order 0 all, 1 finished, 2 serial matches the branches in the
     * status handlers. The same list object is given to both status adapters.
     */
    private List<ScreenAdapter.ScreenItem> mStatusOptions = new ArrayList<ScreenAdapter.ScreenItem>() {{
        add(new ScreenAdapter.ScreenItem("全部", true));
        add(new ScreenAdapter.ScreenItem("完结", false));
        add(new ScreenAdapter.ScreenItem("连载", false));
    }};
    /**
     * Sort options; index 0 maps to HOT and index 1 to SCORE in the sort handlers.
     */
    private List<ScreenAdapter.ScreenItem> mHotScoreOptions = new ArrayList<ScreenAdapter.ScreenItem>() {{
        add(new ScreenAdapter.ScreenItem("热门", true));
        add(new ScreenAdapter.ScreenItem("评分", false));
    }};
    /**
     * Word-count options; indexes 1 to 3 map to codes 9, 3 and 8 in the word-count handlers.
     */
    private List<ScreenAdapter.ScreenItem> mWordCountOptions = new ArrayList<ScreenAdapter.ScreenItem>() {{
        add(new ScreenAdapter.ScreenItem("全部", true));
        add(new ScreenAdapter.ScreenItem("200万字以上", false));
        add(new ScreenAdapter.ScreenItem("100-200万字", false));
        add(new ScreenAdapter.ScreenItem("100万字以下", false));
    }};
    /**
     * Labels for the collapsed summary bar; an empty type2 or type3 hides that label and its dot.
     */
    private String mSelectedType1 = "全部";
    private String mSelectedType2 = "";
    private String mSelectedType3 = "";
    private String mSelectedType4 = "热门";
    /**
     * Intent extra keys written by start and read back in initData.
     */
    private static final String EXTRA_CATEGORY_ID = "extra_category_id";
    private static final String EXTRA_CATEGORY_NAME = "extra_category_name";
    /**
     * Tag items built from the response in showFilter and shared as data by mFtv and mFloatFtv;
     * the positions passed to the tag handlers index into this list.
     */
    List<BookSubCategoryAdapter.SubCategoryItem> mCategoryTags = new ArrayList<>();

    /**
     * Delegates to createPresenter, which is protected and can be overridden to supply another
     * presenter.
     */
    @Override
    protected MvpContract.Presenter bindPresenter() {
        return createPresenter();
    }

    /**
     * 启动该 Activity
     *
     * @param activity  context of activity
     * @param subCaCode second category code
     */
    public static void start(Activity activity, @NonNull String subCaCode,
            @Nullable String subCaName) {
        // Nothing starts for an empty code or a null activity; the name may be null and is then
        // simply not shown as the title.
        if (TextUtils.isEmpty(subCaCode) || activity == null) {
            return;
        }

        Intent intent = new Intent(activity, CategorySubActivity.class);
        intent.putExtra(EXTRA_CATEGORY_ID, subCaCode);
        intent.putExtra(EXTRA_CATEGORY_NAME, subCaName);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_category_sub;
    }

    protected BookSortContract.BookSortPresenterContract createPresenter() {
        return new BookSortPresenter();
    }

    /**
     * Unlocks loading so the user can retry by tapping a filter or reaching the end of the list
     * again.
     */
    @Override
    public void showError() {
        mRefreshLayout.showError();
        unlockLoading();
    }

    /**
     * Shows the finished state only; mLoading is left as it is and is cleared by the list
     * callbacks.
     */
    @Override
    public void complete() {
        mRefreshLayout.showFinish();
    }

    /**
     * Reads the category id and name that start put into the intent; the id goes into every
     * request and the name into every click report.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Intent intent = getIntent();
        mCategoryId = intent.getStringExtra(EXTRA_CATEGORY_ID);
        mCategoryName = intent.getStringExtra(EXTRA_CATEGORY_NAME);
    }

    /**
     * Builds the book list, both scroll listeners, the six filter adapters and the app bar
     * listener; initClick attaches handlers to the adapters created here, so they must exist
     * before it runs.
     */
    @Override
    protected void initWidget() {
        // The title keeps the layout's text when no name was passed.
        if (!TextUtils.isEmpty(mCategoryName)) {
            mTitleTv.setText(mCategoryName);
        }

        // The 全部 chips start in the selected style because no tag filter is set at first.
        mSubCategoryAllTv.setBackgroundResource(R.drawable.bg_sub_category_book_select);
        mSubCategoryAllTv.setTextColor(getResources().getColor(R.color.tab_text_pressed));
        mSubCategoryFloatAllTv.setBackgroundResource(R.drawable.bg_sub_category_book_select);
        mSubCategoryFloatAllTv.setTextColor(getResources().getColor(R.color.tab_text_pressed));
        mBookAdapter = new BookListAdapter(this, mCategoryName);

        mBookListRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        });
        mBookListRv.setAdapter(mBookAdapter);
        mBookListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager =
                        recyclerView.getLayoutManager();
                // Example: with positions 0 to 12 on screen the last visible position is 12, so
                // the button shows; once the last visible position drops to 11 it is hidden again.
                if (layoutManager instanceof LinearLayoutManager &&
                        (((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= 12)
                ) {
                    mScrollToTopIv.setVisibility(View.VISIBLE);
                } else {
                    mScrollToTopIv.setVisibility(View.GONE);
                }
            }
        });

        // topFilter
        mStatusAdapter = new ScreenAdapter();
        // Each header row and its float twin receive the same options list.
        mStatusAdapter.addItems(mStatusOptions);
        mStatusRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mStatusRv.setAdapter(mStatusAdapter);

        mFloatStatusAdapter = new ScreenAdapter();
        mFloatStatusAdapter.addItems(mStatusOptions);
        mFloatStatusRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mFloatStatusRv.setAdapter(mFloatStatusAdapter);

        mHotScoreAdapter = new ScreenAdapter();
        mHotScoreAdapter.addItems(mHotScoreOptions);
        mHotScoreRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mHotScoreRv.setAdapter(mHotScoreAdapter);

        mFloatHotScoreAdapter = new ScreenAdapter();
        mFloatHotScoreAdapter.addItems(mHotScoreOptions);
        mFloatHotScoreRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mFloatHotScoreRv.setAdapter(mFloatHotScoreAdapter);

        mWordCountAdapter = new ScreenAdapter();
        mWordCountAdapter.addItems(mWordCountOptions);
        mWordCountRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mWordCountRv.setAdapter(mWordCountAdapter);

        mFloatWordCountAdapter = new ScreenAdapter();
        mFloatWordCountAdapter.addItems(mWordCountOptions);
        mFloatWordCountRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mFloatWordCountRv.setAdapter(mFloatWordCountAdapter);


        // float
        mAppBarLayout.addOnOffsetChangedListener(new AbstractAppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // EXPANDED hides the summary bar, COLLAPSED shows it with the current labels, and
                // any other state hides it.
                if (state == State.EXPANDED) {
                    mSubRl.setVisibility(View.GONE);
                } else if (state == State.COLLAPSED) {
                    mSubRl.setVisibility(View.VISIBLE);

                    // Labels are copied at the moment of collapsing, so a filter changed while the
                    // bar is already collapsed shows on the next collapse.
                    mSubType1.setText(mSelectedType1);
                    if (TextUtils.isEmpty(mSelectedType2)) {
                        mSubType2.setVisibility(View.GONE);
                        mSubTypeDot2.setVisibility(View.GONE);
                    } else {
                        mSubType2.setVisibility(View.VISIBLE);
                        mSubTypeDot2.setVisibility(View.VISIBLE);
                        mSubType2.setText(mSelectedType2);
                    }
                    if (TextUtils.isEmpty(mSelectedType3)) {
                        mSubType3.setVisibility(View.GONE);
                        mSubTypeDot3.setVisibility(View.GONE);
                    } else {
                        mSubType3.setVisibility(View.VISIBLE);
                        mSubTypeDot3.setVisibility(View.VISIBLE);
                        mSubType3.setText(mSelectedType3);
                    }
                    // The tag and sort labels are set without an empty check, so they stay
                    // visible.
                    mSubType4.setText(mSelectedType4);
                } else {
                    mSubRl.setVisibility(View.GONE);
                }
            }
        });
        // Second listener: closes the float panel on any scroll and fades the summary bar in with
        // the total scrolled distance.
        mBookListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling closes the float panel and puts the summary bar back in its place.
                if (topSelectFolatLl.getVisibility() == View.VISIBLE) {
                    topSelectFolatLl.setVisibility(View.GONE);
                    mSubRl.setVisibility(View.VISIBLE);
                }
                mScrollY = mScrollY + dy;
                if (mScrollY < 200) {
                    // Alpha grows linearly over the first 200 of scrolled distance. Example:
                    // mScrollY 100 gives 100 / 200 * 255 = 127.5, cast to 127; mScrollY 0 gives a
                    // fully transparent bar, icon, labels and dots.
                    int alpha = (int) (mScrollY / 200.0f * 255);
                    mSubIv.getDrawable().setAlpha(alpha);

                    mSubRl.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    mSubType1.setTextColor(Color.argb(alpha, 158, 167, 175));
                    mSubType2.setTextColor(Color.argb(alpha, 158, 167, 175));
                    mSubType3.setTextColor(Color.argb(alpha, 158, 167, 175));
                    mSubType4.setTextColor(Color.argb(alpha, 158, 167, 175));

                    mSubTypeDot1.setBackgroundColor(Color.argb(alpha, 158, 167, 175));
                    mSubTypeDot2.setBackgroundColor(Color.argb(alpha, 158, 167, 175));
                    mSubTypeDot3.setBackgroundColor(Color.argb(alpha, 158, 167, 175));

                } else {
                    // From 200 on, the bar, icon, labels and dots stay fully opaque.
                    int alpha = 255;
                    mSubIv.getDrawable().setAlpha(alpha);
                    mSubRl.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    mSubType1.setTextColor(Color.argb(alpha, 158, 167, 175));
                    mSubType2.setTextColor(Color.argb(alpha, 158, 167, 175));
                    mSubType3.setTextColor(Color.argb(alpha, 158, 167, 175));
                    mSubType4.setTextColor(Color.argb(alpha, 158, 167, 175));

                    mSubTypeDot1.setBackgroundColor(Color.argb(alpha, 158, 167, 175));
                    mSubTypeDot2.setBackgroundColor(Color.argb(alpha, 158, 167, 175));
                    mSubTypeDot3.setBackgroundColor(Color.argb(alpha, 158, 167, 175));
                }
            }
        });

        // 筛选
        mSubRl.setOnClickListener(v -> showFilterPanel(v));
    }

    /**
     * Swaps the summary bar for the float filter panel; scrolling the list reverses the swap.
     */
    private void showFilterPanel(View view) {
        topSelectFolatLl.setVisibility(View.VISIBLE);
        mSubRl.setVisibility(View.GONE);
    }


    @Override
    protected void onPreSetContentView() {
        setTransparentStatusBar();
    }

    /**
     * Lollipop and later get a transparent status bar colour; KitKat sets the translucent-status
     * flag on the window attributes; Marshmallow and later also add the light-status-bar flag so
     * the status icons are drawn dark.
     */
    private void setTransparentStatusBar() {
        // 设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int vis = getWindow().getDecorView().getSystemUiVisibility();
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(vis);
        }
    }

    /**
     * Links every view and adapter to its handler. The float word-count adapter calls
     * onWordCountItemClick and the header one calls onFloatWordCountItemClick; both handlers do
     * the same work.
     */
    @Override
    protected void initClick() {

        mSubCategoryAllTv.setOnClickListener(v -> onAllClick(v));
        mSubCategoryFloatAllTv.setOnClickListener(v -> onFloatAllClick(v));
        mBookAdapter.setOnItemClickListener((view, pos) -> onBookItemClick(view, pos));
        mBookAdapter.setOnLoadMoreListener(() -> loadMore());
        mStatusAdapter.setOnItemClickListener((view, pos) -> onStatusItemClick(view, pos));
        mFloatStatusAdapter.setOnItemClickListener((view, pos) -> onFloatStatusItemClick(view, pos));
        mHotScoreAdapter.setOnItemClickListener((view, pos) -> onHotScoreItemClick(view, pos));
        mFloatHotScoreAdapter.setOnItemClickListener((view, pos) -> onFloatHotScoreItemClick(view, pos));
        mFloatWordCountAdapter.setOnItemClickListener((view, pos) -> onWordCountItemClick((View) view, pos));
        mWordCountAdapter.setOnItemClickListener((view, pos) -> onFloatWordCountItemClick((View) view, pos));
        mBackIv.setOnClickListener(v -> onBackClick(v));
        mSearchIv.setOnClickListener(v -> onSearchClick(v));
        mScrollToTopIv.setOnClickListener(v -> onScrollToTopClick(v));


    }

    /**
     * Clears the tag filter: logs a secclass and a sxnr event, restyles both 全部 chips, unselects
     * every tag in mCategoryTags and in both flow views, then reloads from offset 0. Unlike the
     * row handlers it runs even while a load is pending.
     */
    private void onAllClick(View view) {
        ClickReporter.of("secclass")
                .put("curpage_id", mCategoryName)
                .put("attr", "全部")
                .report();
        reportFilterAttr("全部");

        mSelectedType1 = "全部";
        mSubCategoryAllTv.setBackgroundResource(R.drawable.bg_sub_category_book_select);
        mSubCategoryAllTv.setTextColor(getResources().getColor(R.color.tab_text_pressed));
        mSubCategoryFloatAllTv.setBackgroundResource(R.drawable.bg_sub_category_book_select);
        mSubCategoryFloatAllTv.setTextColor(getResources().getColor(R.color.tab_text_pressed));

        for (BookSubCategoryAdapter.SubCategoryItem item : mCategoryTags) {
            item.setSelected(false);
        }
        mFtv.clearSelection();
        mFloatFtv.clearSelection();
        // Empty string means no tag; loadBooks turns it into null.
        mFilterTagId = "";
        loadBooks(false);
    }

    /**
     * Same steps as onAllClick, reached from the float panel's 全部 chip.
     */
    private void onFloatAllClick(View view) {
        ClickReporter.of("secclass")
                .put("curpage_id", mCategoryName)
                .put("attr", "全部")
                .report();
        reportFilterAttr("全部");

        mSelectedType1 = "全部";
        mSubCategoryAllTv.setBackgroundResource(R.drawable.bg_sub_category_book_select);
        mSubCategoryAllTv.setTextColor(getResources().getColor(R.color.tab_text_pressed));
        mSubCategoryFloatAllTv.setBackgroundResource(R.drawable.bg_sub_category_book_select);
        mSubCategoryFloatAllTv.setTextColor(getResources().getColor(R.color.tab_text_pressed));
        for (BookSubCategoryAdapter.SubCategoryItem item : mCategoryTags) {
            item.setSelected(false);
        }
        mFtv.clearSelection();
        mFloatFtv.clearSelection();
        mFilterTagId = "";
        loadBooks(false);
    }

    /**
     * Logs the tapped book with its 1-based position (pos 0 is sent as p2 = 1), then opens its
     * detail page with both cp ids.
     */
    private void onBookItemClick(View view, int pos) {
        BookBean book = mBookAdapter.getItem(pos);
        ClickReporter.of("list")
                .put("attr", book.getBookId())
                .put("curpage_id", mCategoryName)
                .putInt("p2", pos + 1)
                .report();
        BookDetailActivity.startBookDetailWithCp(this, book.getBookId(),
                book.getCpCpid(), book.getOpCpid());
    }

    /**
     * Called by the adapter's load-more callback; while a request is pending the call is dropped,
     * otherwise the next page is asked for from the current mOffset.
     */
    private void loadMore() {
        if (mLoading) {
            return;
        }
        loadBooks(true);
    }

    /**
     * Maps the tapped index to a serial code and a summary label, logs it, marks the item selected
     * and reloads from offset 0. Example: pos 1 sets FINISHED_BOOK (1) and 完结; pos 0 sets
     * DEFAULT_SERIAL_STATUS and an empty label, which reportFilterAttr logs as 全部 and loadBooks
     * sends as null; any other index gives UPDATING_BOOK (0) and 连载.
     */
    private void onStatusItemClick(View view, int pos) {
        if (mLoading) {
            return;
        }
        if (pos == 0) {
            mSerialFilter = DEFAULT_SERIAL_STATUS;
            mSelectedType3 = "";
        } else if (pos == 1) {
            mSerialFilter = FINISHED_BOOK;
            mSelectedType3 = "完结";
        } else {
            mSerialFilter = UPDATING_BOOK;
            mSelectedType3 = "连载";
        }
        reportFilterAttr(mSelectedType3);
        // Selection is changed on mStatusAdapter's items only; both adapters are then notified so
        // both rows redraw.
        for (ScreenAdapter.ScreenItem item : mStatusAdapter.getItems()) {
            item.setSelected(false);
        }
        mStatusAdapter.getItem(pos).setSelected(true);
        mStatusAdapter.notifyDataSetChanged();
        mFloatStatusAdapter.notifyDataSetChanged();
        loadBooks(false);
    }

    /**
     * Same steps as onStatusItemClick, wired to the float status row.
     */
    private void onFloatStatusItemClick(View view, int pos) {
        if (mLoading) {
            return;
        }
        if (pos == 0) {
            mSerialFilter = DEFAULT_SERIAL_STATUS;
            mSelectedType3 = "";
        } else if (pos == 1) {
            mSerialFilter = FINISHED_BOOK;
            mSelectedType3 = "完结";
        } else {
            mSerialFilter = UPDATING_BOOK;
            mSelectedType3 = "连载";
        }
        reportFilterAttr(mSelectedType3);
        for (ScreenAdapter.ScreenItem item : mStatusAdapter.getItems()) {
            item.setSelected(false);
        }
        mStatusAdapter.getItem(pos).setSelected(true);
        mStatusAdapter.notifyDataSetChanged();
        mFloatStatusAdapter.notifyDataSetChanged();
        loadBooks(false);
    }


    /**
     * Like the status and word-count handlers, this one ignores taps while a load is pending.
     * Index 0 sorts by HOT and index 1 by SCORE.
     */
    private void onHotScoreItemClick(View view, int pos) {
        if (mLoading) {
            return;
        }
        if (pos == 0) {
            mSortType = BookSortListType.HOT;
            mSelectedType4 = "热门";
            // Only the header sort row sends these remen or apf events, in addition to the sxnr
            // event below.
            ClickReporter.of("remen").put("curpage_id", mCategoryName).report();
        } else if (pos == 1) {
            mSortType = BookSortListType.SCORE;
            mSelectedType4 = "评分";
            ClickReporter.of("apf").put("curpage_id", mCategoryName).report();
        }
        reportFilterAttr(mSelectedType4);
        // For an index other than 0 or 1, mSortType and the label keep their previous values.
        for (ScreenAdapter.ScreenItem item : mHotScoreAdapter.getItems()) {
            item.setSelected(false);
        }
        mHotScoreAdapter.getItem(pos).setSelected(true);
        mHotScoreAdapter.notifyDataSetChanged();
        mFloatHotScoreAdapter.notifyDataSetChanged();
        loadBooks(false);
    }

    /**
     * Same as onHotScoreItemClick, without the remen or apf events.
     */
    private void onFloatHotScoreItemClick(View view, int pos) {
        if (mLoading) {
            return;
        }
        if (pos == 0) {
            mSortType = BookSortListType.HOT;
            mSelectedType4 = "热门";
        } else if (pos == 1) {
            mSortType = BookSortListType.SCORE;
            mSelectedType4 = "评分";
        }
        reportFilterAttr(mSelectedType4);
        for (ScreenAdapter.ScreenItem item : mHotScoreAdapter.getItems()) {
            item.setSelected(false);
        }
        mHotScoreAdapter.getItem(pos).setSelected(true);
        mHotScoreAdapter.notifyDataSetChanged();
        mFloatHotScoreAdapter.notifyDataSetChanged();
        loadBooks(false);
    }

    /**
     * Wired to the float word-count row. Index 0 clears the filter (code 0, empty label); 1, 2 and
     * 3 give codes 9, 3 and 8 with their range labels; other indexes keep the previous values.
     * Example: pos 2 sets code 3 and 100-200万字, then reloads from offset 0.
     */
    private void onWordCountItemClick(View view, int pos) {
        if (mLoading) {
            return;
        }
        if (pos == 0) {
            mWordCountFilter = FILTER_WORD_COUNT_ALL;
            mSelectedType2 = "";
        } else if (pos == 1) {
            mWordCountFilter = WORD_COUNT_OVER_200W;
            mSelectedType2 = "200万字以上";
        } else if (pos == 2) {
            mWordCountFilter = WORD_COUNT_100_200W;
            mSelectedType2 = "100-200万字";
        } else if (pos == 3) {
            mWordCountFilter = WORD_COUNT_UNDER_100W;
            mSelectedType2 = "100万字以下";
        }
        reportFilterAttr(mSelectedType2);
        // Selection is kept on mFloatWordCountAdapter's items, and both adapters are notified.
        for (ScreenAdapter.ScreenItem item : mFloatWordCountAdapter.getItems()) {
            item.setSelected(false);
        }
        mFloatWordCountAdapter.getItem(pos).setSelected(true);
        mFloatWordCountAdapter.notifyDataSetChanged();
        mWordCountAdapter.notifyDataSetChanged();
        loadBooks(false);
    }

    /**
     * Wired to the header word-count row; same steps as onWordCountItemClick.
     */
    private void onFloatWordCountItemClick(View view, int pos) {
        if (mLoading) {
            return;
        }
        if (pos == 0) {
            mWordCountFilter = FILTER_WORD_COUNT_ALL;
            mSelectedType2 = "";
        } else if (pos == 1) {
            mWordCountFilter = WORD_COUNT_OVER_200W;
            mSelectedType2 = "200万字以上";
        } else if (pos == 2) {
            mWordCountFilter = WORD_COUNT_100_200W;
            mSelectedType2 = "100-200万字";
        } else if (pos == 3) {
            mWordCountFilter = WORD_COUNT_UNDER_100W;
            mSelectedType2 = "100万字以下";
        }
        reportFilterAttr(mSelectedType2);
        for (ScreenAdapter.ScreenItem item : mFloatWordCountAdapter.getItems()) {
            item.setSelected(false);
        }
        mFloatWordCountAdapter.getItem(pos).setSelected(true);
        mFloatWordCountAdapter.notifyDataSetChanged();
        mWordCountAdapter.notifyDataSetChanged();
        loadBooks(false);
    }

    /**
     * Logs the return event before finishing.
     */
    private void onBackClick(View view) {
        ClickReporter.of("return").put("curpage_id", mCategoryName).report();
        CategorySubActivity.this.finish();
    }

    /**
     * Opens search with an empty query.
     */
    private void onSearchClick(View view) {
        ClickReporter.of("search").put("curpage_id", mCategoryName).report();
        SearchActivity.start(this, "");
    }

    private void onScrollToTopClick(View view) {
        scrollToTop();
    }

    // 空点击处理，拦截点击不向下传递
    private static void onFilterPanelClick(View view) {
    }

    /**
     * Set on mSubCategoryFloatRl in showFilter.
     */
    private static void onFloatFilterClick(View view) {
    }

    /**
     * Set on mFloatFtv itself in showFilter; tag taps go through onFloatTagSelected instead.
     */
    private static void onEmptyFloatTagClick(View view) {
    }

    /**
     * Set on mFtv itself in showFilter; tag taps go through onTagSelected instead.
     */
    private static void onEmptyTagClick(View view) {
    }

    /**
     * 加载书籍
     */
    private void loadBooks(boolean loadmore) {
        // Locks before anything else so the guarded handlers drop taps that arrive before the
        // reply.
        lockLoading();
        mLoadMore = loadmore;
        // A fresh load restarts at offset 0; a next-page load keeps the offset the last reply
        // advanced.
        if (!loadmore) {
            mOffset = 0;
        }

        // The no-filter values 0, the empty string and 2 are replaced by null, so the request
        // carries null for every filter the user has not set. The null checks are needed because
        // the fields may already be null from an earlier call.
        if (mWordCountFilter != null && mWordCountFilter == 0) {
            mWordCountFilter = null;
        }
        if ("".equals(mFilterTagId)) {
            mFilterTagId = null;
        }
        if (mSerialFilter != null && mSerialFilter == 2) {
            mSerialFilter = null;
        }
        ((BookSortContract.BookSortPresenterContract) mPresenter).loadFilteredBookList(mSortType, mCategoryId, mFilterTagId,
                mSerialFilter, mWordCountFilter, mOffset, PAGE_SIZE);
    }

    /**
     * 锁定加载信号
     */
    private void lockLoading() {
        mLoading = true;
    }

    /**
     * 解除加载锁定
     */
    private void unlockLoading() {
        mLoading = false;
    }

    /**
     * First load after setup: the plain loadBookList with the default HOT sort, offset 0 and
     * PAGE_SIZE, with mLoading set right after the call.
     */
    @Override
    protected void processLogic() {
        super.processLogic();
        ((BookSortContract.BookSortPresenterContract) mPresenter).loadBookList(mSortType, mCategoryId, mOffset, PAGE_SIZE);
        lockLoading();
    }

    /**
     * Handles a reply carrying both books and tags: a non-empty book list replaces the adapter
     * contents and advances mOffset, while an empty or null one adds an empty list. Tags, if any,
     * are appended to mCategoryTags and bound to both flow views; with none, the tag section is
     * hidden.
     */
    @Override
    public void showFilter(RankData data) {
        List<BookBean> bookList = data.getList();
        List<com.ll.melbelix.bookstore.model.bean.CategoryTag> filterTags = data.getCategory();
        if (bookList != null && !bookList.isEmpty()) {
            mBookAdapter.refreshItems(bookList);
            // Example: 20 books after a load from offset 0 leave mOffset at 20 for the next page.
            mOffset += bookList.size();
        } else {
            mBookAdapter.addItems(new ArrayList<>());
        }

        if (filterTags != null && !filterTags.isEmpty()) {
            for (com.ll.melbelix.bookstore.model.bean.CategoryTag item : filterTags) {
                BookSubCategoryAdapter.SubCategoryItem subCategoryItem = new BookSubCategoryAdapter.SubCategoryItem();
                subCategoryItem.setSelected(false);
                subCategoryItem.setBook(item);
                mCategoryTags.add(subCategoryItem);
            }
            mFtv.setOnClickListener(v -> onEmptyTagClick(v));
            // Both flow views get the same colours, text size, corner radius and spacing,
            // converted from dp; only the tag listener differs.
            mFtv.setData(mCategoryTags)
                    .setItemTextColor(getResources().getColor(R.color.common_text_dark), getResources().getColor(R.color.tab_text_pressed))
                    .setItemTextSize(DisplayUtils.dip2px(12.0F))
                    .setItemBackgroundColor(getResources().getColor(R.color.white), getResources().getColor(R.color.categoty_sub_bg_select_color))
                    .setItemCornerRadius(DisplayUtils.dip2px(18.0F))
                    .setItemSpacing(DisplayUtils.dip2px(16.0F), DisplayUtils.dip2px(20.0F), DisplayUtils.dip2px(4.0F))
                    .setOnTagClickListener((view, position) -> onTagSelected(view, position))
                    .commit();

            mFloatFtv.setOnClickListener(v -> onEmptyFloatTagClick(v));
            mFloatFtv.setData(mCategoryTags)
                    .setItemTextColor(getResources().getColor(R.color.common_text_dark), getResources().getColor(R.color.tab_text_pressed))
                    .setItemTextSize(DisplayUtils.dip2px(12.0F))
                    .setItemBackgroundColor(getResources().getColor(R.color.white), getResources().getColor(R.color.categoty_sub_bg_select_color))
                    .setItemCornerRadius(DisplayUtils.dip2px(18.0F))
                    .setItemSpacing(DisplayUtils.dip2px(16.0F), DisplayUtils.dip2px(20.0F), DisplayUtils.dip2px(4.0F))
                    .setOnTagClickListener((view, position) -> onFloatTagSelected(view, position))
                    .commit();

            mSubCategoryFloatRl.setOnClickListener(v -> onFloatFilterClick(v));
            // The panel and the float tag area get listeners whose bodies are empty, see
            // onFilterPanelClick.
            topSelectFolatLl.setOnClickListener(v -> onFilterPanelClick(v));
        } else {
            mSubCategoryRl.setVisibility(View.GONE);
        }

        // Cleared whether or not books or tags came back.
        unlockLoading();
    }

    /**
     * 过滤器点击事件
     */
    private void onTagSelected(FlowTagView flowTagView, int position) {
        // The position indexes mCategoryTags, the list both flow views were built from; the tag
        // name becomes the summary label and its id, as a string, the filter loadBooks sends.
        mSelectedType1 = mCategoryTags.get(position).getBook().getName();
        // With a tag chosen, both 全部 chips drop the selected style.
        mSubCategoryAllTv.setBackgroundColor(getResources().getColor(R.color.white));
        mSubCategoryAllTv.setTextColor(getResources().getColor(R.color.common_text_dark));
        mSubCategoryFloatAllTv.setBackgroundColor(getResources().getColor(R.color.white));
        mSubCategoryFloatAllTv.setTextColor(getResources().getColor(R.color.common_text_dark));
        mFilterTagId = String.valueOf(mCategoryTags.get(position).getBook().getId());
        for (BookSubCategoryAdapter.SubCategoryItem item : mCategoryTags) {
            item.setSelected(false);
        }
        BookSubCategoryAdapter.SubCategoryItem subCategoryItem = mCategoryTags.get(position);
        subCategoryItem.setSelected(true);
        // Mirrors the choice in the float tag row so both rows show the same tag.
        mFloatFtv.selectPosition(position);
        if (subCategoryItem.getBook() != null) {
            ClickReporter.of("secclass")
                    .put("curpage_id", mCategoryName)
                    .put("attr", subCategoryItem.getBook().getName())
                    .report();
            reportFilterAttr(subCategoryItem.getBook().getName());
        }
        // Reloads from offset 0; like onAllClick, this handler does not check mLoading.
        loadBooks(false);
    }

    /**
     * 过滤器点击事件
     */
    private void onFloatTagSelected(FlowTagView flowTagView, int position) {
        // Float-row version of onTagSelected; it mirrors the choice into mFtv instead.
        mSelectedType1 = mCategoryTags.get(position).getBook().getName();
        mSubCategoryAllTv.setBackgroundColor(getResources().getColor(R.color.white));
        mSubCategoryAllTv.setTextColor(getResources().getColor(R.color.common_text_dark));
        mSubCategoryFloatAllTv.setBackgroundColor(getResources().getColor(R.color.white));
        mSubCategoryFloatAllTv.setTextColor(getResources().getColor(R.color.common_text_dark));
        mFilterTagId = String.valueOf(mCategoryTags.get(position).getBook().getId());
        for (BookSubCategoryAdapter.SubCategoryItem item : mCategoryTags) {
            item.setSelected(false);
        }
        BookSubCategoryAdapter.SubCategoryItem subCategoryItem = mCategoryTags.get(position);
        subCategoryItem.setSelected(true);
        mFtv.selectPosition(position);
        if (subCategoryItem.getBook() != null) {
            ClickReporter.of("secclass")
                    .put("curpage_id", mCategoryName)
                    .put("attr", subCategoryItem.getBook().getName())
                    .report();
            reportFilterAttr(subCategoryItem.getBook().getName());
        }
        loadBooks(false);
    }

    /**
     * Receives a page of books from the presenter. If the float panel is open it is closed, and an
     * app bar offset other than 0 is reset to 0 with the list scrolled to its first item, so new
     * results are seen from the top.
     */
    @Override
    public void showBookList(List<BookBean> books) {
        if (topSelectFolatLl.getVisibility() == View.VISIBLE) {
            topSelectFolatLl.setVisibility(View.GONE);
            CoordinatorLayout.LayoutParams layoutParams =
                    (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
            CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBarLayoutBehavior =
                        (AppBarLayout.Behavior) behavior;
                int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
                if (topAndBottomOffset != 0) {
                    appBarLayoutBehavior.setTopAndBottomOffset(0);
                    mBookListRv.scrollToPosition(0);
                }
            }
        }

        // A null list is shown as a load error: a fresh load clears the list first, a next-page
        // load keeps the rows already shown, and mOffset stays as it was.
        if (books == null) {
            if (!mLoadMore) {
                mBookAdapter.clear();
            }
            mBookAdapter.showLoadError();
        } else {
            // Next-page results are appended and fresh results replace the list; either way
            // mOffset advances by the count. Example: offset 20 plus 20 books gives 40 for the
            // next loadMore, and an empty page leaves it unchanged.
            if (mLoadMore) {
                mBookAdapter.addItems(books);
            } else {
                mBookAdapter.refreshItems(books);
            }
            mOffset += books.size();
        }
        // Cleared on both paths so the guarded handlers work again.
        unlockLoading();
    }

    /**
     * Adds the category name as curpage_id to the page's report parameters, the same key the click
     * events use.
     */
    @Override
    protected void appendReportParams(@NonNull HashMap params) {
        super.appendReportParams(params);
        params.put("curpage_id", mCategoryName);
    }

    @Override
    protected String getCurPageName() {
        return "classifypos";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Acts only when the list can still scroll up; then, if the app bar is offset from 0, the
     * offset is reset to 0 and the list jumps to position 0. When the app bar offset is already 0,
     * nothing moves.
     */
    public void scrollToTop() {
        if (mBookListRv != null) {
            if (!mBookListRv.canScrollVertically(-1)) {// 顶部
            } else { // 向上滚动
                CoordinatorLayout.LayoutParams layoutParams =
                        (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
                CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
                if (behavior instanceof AppBarLayout.Behavior && mBookListRv != null) {
                    AppBarLayout.Behavior appBarLayoutBehavior =
                            (AppBarLayout.Behavior) behavior;
                    int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
                    if (topAndBottomOffset != 0) {
                        appBarLayoutBehavior.setTopAndBottomOffset(0);
                        mBookListRv.scrollToPosition(0);
                    }
                }
            }
        }
    }

    /**
     * Logs a sxnr event with the filter label; an empty or null label, as the 'all' options
     * produce, is logged as 全部.
     */
    private void reportFilterAttr(String attr) {
        String category = "";
        if (TextUtils.isEmpty(attr)) {
            category = "全部";
        } else {
            category = attr;
        }

        ClickReporter.of("sxnr")
                .put("curpage_id", mCategoryName)
                .put("attr", category)
                .report();
    }
}
