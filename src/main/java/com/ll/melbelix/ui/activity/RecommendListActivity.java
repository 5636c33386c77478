/*
 * Shows a paged list of ranked books for one sort type and gender passed in the "listinfo" bundle,
 * and reports page views, item shows and clicks. onCreate binds the views, reads the extras, then
 * builds the RecyclerView and the presenter, which at once requests page 1. The presenter answers
 * through showSortedBooks and showMoreSortedBooks, and each of them advances the shared page
 * counter. The inner adapter and holder render each BookBean as a horizontal book row whose stat
 * line depends on sortType. A floating button returns the list to the top once it has been
 * scrolled far enough.
 */
package com.ll.melbelix.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ll.melbelix.App;
import com.ll.melbelix.bookdetail.activity.BookDetailActivity;
import com.ll.melbelix.model.bean.BookBean;
import com.ll.melbelix.model.flag.BookSortListType;
import com.ll.melbelix.presenter.BookSortListPresenter;
import com.ll.melbelix.presenter.contract.BookSortContract;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.ui.base.BaseReportActivity;
import com.ll.melbelix.ui.base.adapter.AbsViewHolder;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.widget.adapter.BaseRecyclerAdapter;
import com.ll.melbelix.widget.common.book.CommonBookItemHorizontal;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 推荐列表
 */
public class RecommendListActivity extends BaseReportActivity implements BookSortContract.View2 {
    @BindView(R.id.recommend_list_back)
    protected ImageView mBack;
    @BindView(R.id.recommend_list_title_tv)
    protected TextView mTitle;
    @BindView(R.id.recommend_list_scroll_to_top_image)
    protected ImageView mScrollToTopIv;
    @BindView(R.id.recommend_list_rv)
    protected RecyclerView rv;
    private RecommendAdapter adapter;
    private BookSortListPresenter presenter;
    /**
     * Next page number to request. It starts at 1, is reset by loadFirstPage and is raised by one
     * each time a page of books arrives.
     */
    private int page = 1;
    private static final int PAGE_SIZE = 10;
    private String gender;
    /**
     * Read from the bundle's "type" entry. It is passed to every load request and selects which
     * statistic bindBook formats for each row.
     */
    private BookSortListType sortType;
    private String title;
    private Unbinder unbinder;

    @Override
    protected String getCurPageName() {
        return "morelist";
    }

    /**
     * Tags every page report with the list title as curpage_id.
     */
    @Override
    protected void appendReportParams(@NonNull HashMap<String, String> params) {
        super.appendReportParams(params);
        params.put("curpage_id", title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_list);
        unbinder = ButterKnife.bind(this);
        setupStatusBar();
        // readIntentExtras must run before initRecyclerView, because initRecyclerView immediately
        // loads the first page with gender and sortType.
        readIntentExtras();
        initRecyclerView();
        setupScrollToTop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds after super.onDestroy, which sets the four bound view fields back to null.
        unbinder.unbind();
    }

    private void initRecyclerView() {
        adapter = new RecommendAdapter(App.getContext(), new BaseRecyclerAdapter.AdapterConfig());
        // Item clicks and load-more requests from the adapter are routed back to this activity.
        adapter.setOnItemClickListener((view, i) -> onItemClick(view, i));
        adapter.setOnLoadMoreListener(() -> loadNextPage());
        rv.setLayoutManager(new LinearLayoutManager(App.getContext()));
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // The scroll-to-top button shows only once the last visible position reaches 12
                // (the 13th row), and it hides again when the list is scrolled back above that.
                if ((layoutManager instanceof LinearLayoutManager) && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= 12) {
                    mScrollToTopIv.setVisibility(View.VISIBLE);
                } else {
                    mScrollToTopIv.setVisibility(View.GONE);
                }
            }
        });

        // The presenter is attached before loadFirstPage so that the first result can be delivered
        // to this view.
        presenter = new BookSortListPresenter();
        presenter.attachView(this);
        loadFirstPage();
    }

    /**
     * Reports the click with the book id and the list title, then opens the detail page for the
     * book at the clicked position.
     */
    private void onItemClick(View view, int i) {
        String cur_id = adapter.getItem(i).getBookId();
        ClickReporter.of("poslist")
                .put("curpage", "morelist")
                .put("attr", cur_id)
                .put("curpage_id", title)
                .report();
        BookDetailActivity.startBookDetail(this, cur_id);
    }

    private void loadNextPage() {
        // Uses the page value already advanced by the last result; for example, after page 1
        // arrives page is 2, so this requests page 2 with PAGE_SIZE 10.
        presenter.loadMoreSortedBooks(gender, sortType, null, "", page, PAGE_SIZE);
    }

    private void readIntentExtras() {
        // The back listener is set before the bundle check, so back still works when the extras
        // are missing.
        mBack.setOnClickListener(view -> onBackClick(view));
        Bundle bundle = getIntent().getBundleExtra("listinfo");
        // Without the bundle, title, gender and sortType keep their null defaults and the title
        // view is left unchanged.
        if (bundle == null) {
            return;
        }
        title = bundle.getString("title", "");
        gender = bundle.getString("gender", "");
        sortType = (BookSortListType) bundle.getSerializable("type");
        mTitle.setText(title);
    }

    private void onBackClick(View view) {
        finish();
        ClickReporter.of("return").report();
    }

    /**
     * On API 21 and above the status bar is made transparent, and on 19 to 20 the translucent flag
     * is added. On 23 and above the light-status-bar flag is OR-ed into the existing flags, so the
     * icons draw dark without dropping other UI flags.
     */
    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

        if (Build.VERSION.SDK_INT >= 23) {
            int i = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(i | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void setupScrollToTop() {
        mScrollToTopIv.setOnClickListener(view -> onScrollToTopClick(view));
    }

    /**
     * Snaps to position 5 first when the first visible row is past 5, so the smooth scroll to 0
     * animates across only a few rows. For example, with row 40 first visible it jumps to 5 and
     * then glides to 0. It does nothing if the list is already at the top.
     */
    private void onScrollToTopClick(View view) {
        if (rv != null && rv.canScrollVertically(-1)) {
            RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
            if ((layoutManager instanceof LinearLayoutManager)
                    && ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() > 5) {
                rv.scrollToPosition(5);
            }

            rv.smoothScrollToPosition(0);
        }
    }

    @Override
    public void showSortEmpty() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void complete() {

    }

    /**
     * The first-page result replaces all items, and page goes from 1 to 2 so the next load asks
     * for page 2.
     */
    @Override
    public void showSortedBooks(List<BookBean> books) {
        page++;
        adapter.refreshItems(books);
    }

    /**
     * Appends another page and advances the counter again, for example from 2 to 3.
     */
    @Override
    public void showMoreSortedBooks(List<BookBean> books) {
        page++;
        adapter.addItems(books);
    }

    /**
     * Every row uses RecommendItemHolder: createViewHolder passes viewType through, but
     * createItemHolder ignores it.
     */
    public class RecommendAdapter extends BaseRecyclerAdapter<BookBean> {
        @Override
        protected AbsViewHolder createViewHolder(int viewType) {
            return createItemHolder(viewType);
        }

        public RecommendAdapter(Context context, AdapterConfig config) {
            super(context, config);
        }

        /**
         * Starts false, and only setLoadMoreEnabled changes it.
         */
        private boolean loadMoreEnabled = false;

        protected BaseViewHolder<BookBean> createItemHolder(int viewType) {
            return new RecommendItemHolder(this);
        }

        /**
         * 读取
         */
        public boolean isLoadMoreEnabled() {
            return loadMoreEnabled;
        }

        /**
         * 设置是否能够加载更多
         */
        public void setLoadMoreEnabled(boolean loadMoreEnabled) {
            this.loadMoreEnabled = loadMoreEnabled;
        }
    }

    /**
     * Resets the counter to 1 and asks for the first page. The result arrives in showSortedBooks,
     * which replaces the adapter contents.
     */
    public void loadFirstPage() {
        page = 1;
        presenter.loadSortedBooks(gender, sortType, null, "", page, PAGE_SIZE);
    }

    /**
     * Holds one CommonBookItemHorizontal per row. bookView is set in onCreateItemView and written
     * on every bind.
     */
    private class RecommendItemHolder extends BaseViewHolder {
        private CommonBookItemHorizontal bookView;
        private RecommendAdapter adapter;

        @Override
        public void initView() {

        }

        @Override
        public void onBind(Object o, int i) {
            bindBook((BookBean) o, i);
        }

        public RecommendItemHolder(RecommendAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View onCreateItemView(ViewGroup parent) {
            // The row view is built in code with a ContextThemeWrapper over the parent's context,
            // so the big-style attributes apply to this row only. It is stored in bookView for
            // bindBook.
            CommonBookItemHorizontal view = new CommonBookItemHorizontal(new ContextThemeWrapper(parent.getContext(), R.style.CommonBookItemHorizontalBig));
            bookView = view;
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return view;
        }

        @Override
        protected int getItemLayoutId() {
            return 0;
        }

        public void bindBook(BookBean book, int index) {
            bookView.setCoverUrl(book.getCover());
            bookView.setShortIntro(book.getShortIntro());
            // Positions 0 to 2 get the top-rank title with their rank type. Later rows are
            // numbered from the 1-based position, so index 3 shows "4. Title".
            if (index == 0 || index == 1 || index == 2) {
                bookView.setTopRankTitle(book.getTitle(), index, book.getRktype());
            } else {
                bookView.setTitle((index + 1) + ". " + book.getTitle());
            }
            // Each category is inserted at the front, so the list ends up as [major, minor]. An
            // empty category is skipped, and the list can end up empty.
            List<String> tags = new ArrayList<String>();
            {
                if (!TextUtils.isEmpty(book.getMinorCate())) {
                    tags.add(0, book.getMinorCate());
                }
                if (!TextUtils.isEmpty(book.getMajorCate())) {
                    tags.add(0, book.getMajorCate());
                }
            }
            bookView.setTags(tags);
            String statStr = "";
            // The stat text depends on sortType. Counts above 10000 are shown in units of 万 (ten
            // thousand) with one decimal: hotsearch 25300 gives "2.5万次搜索", 3000 gives "3000次搜索",
            // and 0 or less gives a dash. Exactly 10000 takes the plain branch. A type not listed
            // leaves the text empty.
            if (sortType.equals(BookSortListType.HOTSEARCH)) {
                float hotsearch = book.getHotsearch();
                if (hotsearch > 10000) {
                    statStr = String.format("%.1f万次搜索", hotsearch / 10000);
                } else if (hotsearch > 0) {
                    statStr = String.format("%.0f次搜索", hotsearch);
                } else {
                    statStr = "- 次搜索";
                }
            } else if (sortType.equals(BookSortListType.POPULAR)) {
                float popular = book.getPopular();
                if (popular > 10000) {
                    statStr = String.format("%.1f万人气值", popular / 10000);
                } else if (popular > 0) {
                    statStr = String.format("%.0f人气值", popular);
                } else {
                    statStr = "- 人气值";
                }
            } else if (sortType.equals(BookSortListType.SCORE)) {
                // Score, soaring and retain values are appended as they are, without scaling.
                statStr = book.getScore() + "分";
            } else if (sortType.equals(BookSortListType.COLLECTION)) {
                float collection = book.getCollection();
                if (collection > 10000) {
                    statStr = String.format("%.1f万次收藏", collection / 10000);
                } else if (collection > 0) {
                    statStr = String.format("%.0f次收藏", collection);
                } else {
                    statStr = "- 次收藏";
                }
            } else if (sortType.equals(BookSortListType.SOARING)) {
                statStr = book.getSoaring() + "飙升值";
            } else if (sortType.equals(BookSortListType.RETAIN)) {
                statStr = book.getRetain() + "留存";
            }
            bookView.setCategoryStatusIcon(statStr, sortType);
            // isReported is kept on the BookBean, so a row that is bound again while scrolling
            // reports its show only once per book object.
            if (!book.isReported) {
                ShowReporter.ofClick("poslist").put("curpage", "morelist").put("attr", book.getBookId())
                        .put("curpage_id", title).report();
                book.isReported = true;
            }
        }
    }
}
