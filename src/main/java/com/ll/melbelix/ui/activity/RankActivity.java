/*
 * Shows book rankings as two gender pages in a ViewPager, with a vertical list of five ranking
 * types above them. The chosen ranking type (sortType) and gender are activity fields shared by
 * all inner classes. Choosing a type sets sortType and reloads both pages. Each RankGenderPage
 * owns a presenter that loads books ten at a time and calls back into that page. Swiping or
 * tapping a gender tab moves the pager, restyles the tabs and changes which page's rows report
 * impressions. The intent extras "gender" and "type" choose the starting page and ranking type.
 */
package com.ll.melbelix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ll.melbelix.App;
import com.ll.melbelix.bookdetail.activity.BookDetailActivity;
import com.ll.melbelix.model.bean.BookBean;
import com.ll.melbelix.model.flag.BookSortListType;
import com.ll.melbelix.presenter.BookSortListPresenter;
import com.ll.melbelix.presenter.contract.BookSortContract;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.ui.adapter.OptionAdapter;
import com.ll.melbelix.ui.base.BaseReportActivity;
import com.ll.melbelix.ui.base.adapter.AbsViewHolder;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.widget.adapter.BaseRecyclerAdapter;
import com.ll.melbelix.widget.base.BaseViewPager;
import com.ll.melbelix.widget.common.book.CommonBookItemHorizontal;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BaseReportActivity implements BookSortContract.View2 {


    /**
     * Values passed to updateTabStyle: 1 styles the male tab as selected and 2 the female tab; any
     * other value leaves both tabs unchanged.
     */
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;
    /**
     * Number of books requested per load by each page's presenter.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Gender strings sent to the presenter and held in the gender field; the intent extra is
     * compared only against the female value, so anything else, including a missing extra, opens
     * the male page.
     */
    private static final String MALE_VALUE = "male";
    private static final String FEMALE_VALUE = "female";

    private Unbinder unbinder;

    @BindView(R.id.activity_back_img)
    protected ImageView mBack;

    @BindView(R.id.activity_title_text_male)
    protected TextView mTabMale;
    @BindView(R.id.activity_title_text_female)
    protected TextView mTabFemale;

    @BindView(R.id.rank_top_info_tv)
    protected TextView mTopInfoTv;

    @BindView(R.id.rank_category_rv)
    protected RecyclerView mCategoryRv;

    @BindView(R.id.activity_rank_viewpager)
    protected BaseViewPager mViewPager;
    private RankPagerAdapter pagerAdapter;

    private OptionAdapter categoryAdapter;

    private RankGenderPage maleRankPage;
    private RankGenderPage femaleRankPage;

    /**
     * Gender of the page now shown; the page listener and the tab clicks keep it in step with the
     * pager position, and getGenderName reads it for every report.
     */
    private String gender = MALE_VALUE;
    /**
     * Ranking type shared by both pages: their loads, row formatting and reports all read this
     * field, so it must be set before refreshAllLists is called.
     */
    private BookSortListType sortType = BookSortListType.POPULAR;

    /**
     * Ranking options in a fixed order: indexes 0 to 4 match the BookSortListType chosen in
     * initContent and onRankItemClick and the entry at the same index of sortDescriptions, so all
     * three mappings must change together. The first option starts selected to match the POPULAR
     * default.
     */
    private List<OptionAdapter.Option> sortItems = new ArrayList<OptionAdapter.Option>() {
        {
            add(new OptionAdapter.Option("人气榜", "rqb", true));
            add(new OptionAdapter.Option("留存榜", "lcb", false));
            add(new OptionAdapter.Option("飙升榜", "bsb", false));
            add(new OptionAdapter.Option("潜力榜", "qlb", false));
            add(new OptionAdapter.Option("全本榜", "qbb", false));
        }
    };

    /**
     * Subtitle shown in mTopInfoTv for each ranking option, indexed the same way as sortItems.
     */
    private List<String> sortDescriptions = new ArrayList<String>() {
        {
            add("按近7天阅读综合排序");
            add("按近7天用户连续阅读百分比排序");
            add("按近7天新粉丝阅读量综合排序");
            add("每日更新，按新增读者排序");
            add("完结好书我们都已经帮您挑出来啦");
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rank);
        // Binding must come before initViews and initContent, which use the bound views; the
        // returned Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);

        configureStatusBar();

        initViews();
        initContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields and tab listeners; a second unbind would throw, so it is
        // called only here.
        unbinder.unbind();
    }

    // Transparent status bar, with dark status bar icons where supported
    private void configureStatusBar() {
        // On API 21 and up the status bar colour is set to 0, which is fully transparent.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(0);
        } else if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

        if (Build.VERSION.SDK_INT >= 23) {
            // The current visibility flags are read first so that OR-ing in the light-status-bar
            // flag keeps any flags already set.
            int visibility = this.getWindow().getDecorView().getSystemUiVisibility();
            this.getWindow().getDecorView().setSystemUiVisibility(visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void initViews() {
        mBack.setOnClickListener(this::onBackClick);
        // Styles the male tab as selected up front; initContent restyles the tabs if the intent
        // asks for the female page.
        updateTabStyle(GENDER_MALE);
    }


	private void onBackClick(View v) {
		finish();
		ClickReporter.of("return").report();
	}

    /**
     * Builds the option list and both gender pages, reads the intent to choose the starting type
     * and gender, attaches the pager and starts the first load for both pages. Example: extras
     * gender=female and type=retain select the second option, set RETAIN, show the second subtitle
     * and open pager position 1.
     */
    private void initContent() {
        categoryAdapter = new OptionAdapter();
        categoryAdapter.addItems(sortItems);
        mCategoryRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mCategoryRv.setAdapter(categoryAdapter);

        pagerAdapter = new RankPagerAdapter();
        // Both pages are added to the adapter before setAdapter attaches it to the pager.
        maleRankPage = new RankGenderPage(MALE_VALUE);
        // The male page starts selected so its rows report impressions; the female branch below
        // moves the flag.
        maleRankPage.setSelected(true);
        femaleRankPage = new RankGenderPage(FEMALE_VALUE);
        pagerAdapter.addPage(maleRankPage);
        pagerAdapter.addPage(femaleRankPage);

        boolean isMale = true;
        Intent intent = getIntent();
        if (intent != null) {
            String genderStr = intent.getStringExtra("gender");
            // Only an exact female value picks the female page; null or any other string keeps
            // male.
            isMale = !FEMALE_VALUE.equals(genderStr);

            String sortTypeStr = intent.getStringExtra("type");
            // With no type extra, the default option and POPULAR type stay as declared, so only
            // the subtitle needs setting.
            if (TextUtils.isEmpty(sortTypeStr)) {
                mTopInfoTv.setText(sortDescriptions.get(0));
            } else {
                // Every option is cleared first because the first option was created selected.
                for (OptionAdapter.Option option : categoryAdapter.getItems()) {
                    option.setSelected(false);
                }
                // An unrecognised type string leaves index 0, so the first option is selected and
                // sortType keeps its current value.
                int index = 0;
                if (TextUtils.equals("popular", sortTypeStr)) {
                    sortType = BookSortListType.POPULAR;
                    index = 0;
                } else if (TextUtils.equals("retain", sortTypeStr)) {
                    sortType = BookSortListType.RETAIN;
                    index = 1;
                } else if (TextUtils.equals("collection", sortTypeStr)) {
                    sortType = BookSortListType.COLLECTION;
                    index = 2;
                } else if (TextUtils.equals("potential", sortTypeStr)) {
                    sortType = BookSortListType.PORTENIAL;
                    index = 3;
                } else if (TextUtils.equals("whole", sortTypeStr)) {
                    sortType = BookSortListType.ALLBOOK;
                    index = 4;
                }
                // The subtitle, the highlighted option and the reported title all use the same
                // index.
                mTopInfoTv.setText(sortDescriptions.get(index));
                categoryAdapter.getItem(index).setSelected(true);
                categoryAdapter.notifyDataSetChanged();
                logPageEvent(sortItems.get(index).getTitle());
            }
        } else {
            mTopInfoTv.setText(sortDescriptions.get(0));
        }

        // The adapter is set before setCurrentItem so there is a page to move to.
        mViewPager.setAdapter(pagerAdapter);
        if (isMale) {
            gender = MALE_VALUE;
            mViewPager.setCurrentItem(0);
            updateTabStyle(GENDER_MALE);
        } else {
            gender = FEMALE_VALUE;
            mViewPager.setCurrentItem(1);
            updateTabStyle(GENDER_FEMALE);
            // The page listener is added only after this, so setCurrentItem above does not fire it
            // and the selected flags must be moved by hand.
            maleRankPage.setSelected(false);
            femaleRankPage.setSelected(true);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the male page and 1 the female page, matching the order of the
                // addPage calls.
                if (position == 0) {
                    gender = MALE_VALUE;
                    updateTabStyle(GENDER_MALE);
                } else if (position == 1) {
                    gender = FEMALE_VALUE;
                    updateTabStyle(GENDER_FEMALE);
                }

                // Only one page is selected at a time; its adapter's selected flag gates
                // impression reports.
                for (RankGenderPage page : pagerAdapter.getPages()) {
                    page.setSelected(false);
                }
                RankGenderPage page = pagerAdapter.getPage(position);
                if (page != null) {
                    page.setSelected(true);
                    // Rebinding the visible rows lets the newly selected page report impressions
                    // for books it has not reported yet.
                    page.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        categoryAdapter.setOnItemClickListener(this::onRankItemClick);

        // Both pages load for the chosen type even though only one is visible, so switching gender
        // shows data already loaded.
        refreshAllLists();

    }

    /**
     * Handles a tap on a ranking option: position indexes sortDescriptions, sortItems and the type
     * mapping alike, then both pages reload from page 1.
     */
    private void onRankItemClick(View view, int position) {
        mTopInfoTv.setText(sortDescriptions.get(position));

        for (OptionAdapter.Option option : categoryAdapter.getItems()) {
            option.setSelected(false);
        }
        if (position == 0) {
            sortType = BookSortListType.POPULAR;
        } else if (position == 1) {
            sortType = BookSortListType.RETAIN;
        } else if (position == 2) {
            sortType = BookSortListType.COLLECTION;
        } else if (position == 3) {
            sortType = BookSortListType.PORTENIAL;
        } else if (position == 4) {
            sortType = BookSortListType.ALLBOOK;
        }

        OptionAdapter.Option option = categoryAdapter.getItem(position);
        option.setSelected(true);
        categoryAdapter.notifyDataSetChanged();
        // The click is reported under the option's title, with the current gender label as
        // curpage_id.
        logPageEvent(sortItems.get(position).getTitle());

        refreshAllLists();
    }

    private void logPageEvent(String pageId) {
        ClickReporter.of(pageId)
                .put("curpage_id", getGenderName())
                .report();
    }

    private void refreshAllLists() {
        pagerAdapter.refreshPages();
    }

    /**
     * Load results go to each RankGenderPage, which is the view attached to its own presenter;
     * these activity-level callbacks do nothing.
     */
    @Override
    public void showSortedBooks(List<BookBean> bookList) {
    }

    @Override
    public void showMoreSortedBooks(List<BookBean> bookList) {
    }

    @Override
    public void showSortEmpty() {

    }

    @Override
    public void complete() {

    }

    @Override
    public void showError() {

    }

    /**
     * Tapping the tab already shown does nothing; otherwise the tab is restyled and the pager
     * moved, which fires onPageSelected, where the page selected flags are updated.
     */
    @OnClick({R.id.activity_title_text_male, R.id.activity_title_text_female})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_title_text_male:
                if (!gender.equals(MALE_VALUE)) {
                    updateTabStyle(GENDER_MALE);
                    gender = MALE_VALUE;
                    mViewPager.setCurrentItem(0);
                }
                break;
            case R.id.activity_title_text_female:
                if (!gender.equals(FEMALE_VALUE)) {
                    updateTabStyle(GENDER_FEMALE);
                    gender = FEMALE_VALUE;
                    mViewPager.setCurrentItem(1);
                }
                break;
        }
    }

    /**
     * The selected tab gets the larger size and dark colour and is centred vertically; the other
     * gets the smaller size and light colour and is aligned to the selected tab's baseline.
     */
    private void updateTabStyle(int gender) {
        float biggerSize = this.getResources().getDimension(R.dimen.common_text_size_20);
        float smallerSize = this.getResources().getDimension(R.dimen.common_text_size_16);
        int darkColor = this.getResources().getColor(R.color.common_text_dark);
        int lightColor = this.getResources().getColor(R.color.common_text_light);
        if (gender == GENDER_MALE) {
            styleTab(mTabMale, biggerSize, darkColor);
            styleTabWithAnchor(mTabFemale, smallerSize, lightColor, R.id.activity_title_text_male);
        } else if (gender == GENDER_FEMALE) {
            styleTab(mTabFemale, biggerSize, darkColor);
            styleTabWithAnchor(mTabMale, smallerSize, lightColor, R.id.activity_title_text_female);
        }
    }

    private void styleTab(TextView tabText, float textSize, int color) {
        tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tabText.setTextColor(color);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabText.getLayoutParams();
        // A tab that was the anchored one must lose its baseline rule, or it would stay tied to
        // the other tab; removeRule exists only from API 17, and before that adding the rule with
        // 0 clears it.
        params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        if (Build.VERSION.SDK_INT >= 17) {
            params.removeRule(RelativeLayout.ALIGN_BASELINE);
        } else {
            params.addRule(RelativeLayout.ALIGN_BASELINE, 0);
        }
        tabText.setLayoutParams(params);
    }

    // The unselected tab is aligned to the baseline of the selected one
    private void styleTabWithAnchor(TextView tabText, float textSize, int color, int anchorId) {
        tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tabText.setTextColor(color);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabText.getLayoutParams();
        // Vertical centring is cleared so it does not compete with the baseline alignment.
        params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        params.addRule(RelativeLayout.ALIGN_BASELINE, anchorId);

        tabText.setLayoutParams(params);
    }

    /**
     * Holds the gender pages in add order; each page's RecyclerView is itself the pager's item
     * object.
     */
    private class RankPagerAdapter extends PagerAdapter {

        private ArrayList<RankGenderPage> pages = new ArrayList<>();

        @Override
        public int getCount() {
            if (pages != null) {
                return pages.size();
            } else {
                return 0;
            }
        }

        /**
         * Returns null for an index past the end rather than throwing.
         */
        public RankGenderPage getPage(int index) {
            if (pages == null || index >= pages.size()) {
                return null;
            }

            return pages.get(index);
        }

        public ArrayList<RankGenderPage> getPages() {
            return pages;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page's RecyclerView, so the item object and its view are
            // the same instance.
            return view == o;
        }

        public void addPage(RankGenderPage page) {
            pages.add(page);
        }

        public RecyclerView instantiatePage(ViewGroup container, int position) {
            RankGenderPage page = pages.get(position);
            // The page keeps one RecyclerView for its whole life; it is added here and removed in
            // destroyItem, so its adapter and loaded books stay with the page.
            container.addView(page.getRecyclerView());
            return page.getRecyclerView();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return instantiatePage(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RecyclerView) object);
        }

        /**
         * Restarts every page from page 1 using the current sortType.
         */
        public void refreshPages() {
            if (pages == null) {
                return;
            }
            for (int i = 0; i < pages.size(); i++) {
                pages.get(i).refresh();
            }
        }
    }

    /**
     * One ranking list for one gender: it owns its RecyclerView, adapter and presenter, acts as
     * that presenter's view, and tracks the next page number to request.
     */
    private class RankGenderPage implements BookSortContract.View2 {

        private String gender;
        protected RecyclerView recyclerView;
        private RankBookAdapter adapter;
        private BookSortListPresenter presenter;

        /**
         * Next page to request; refresh sets it to 1 and each delivered list raises it. Example:
         * refresh asks for page 1, the result raises this to 2, so the first loadMore asks for
         * page 2.
         */
        private int pageIndex = 1;

        /**
         * Copied into the adapter, whose own flag decides whether bound rows report impressions.
         */
        private boolean selected = false;

        public RankGenderPage(String gender) {
            this.gender = gender;

            recyclerView = new RecyclerView(App.getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            recyclerView.setLayoutParams(params);

            adapter = new RankBookAdapter(App.getContext(), new BaseRecyclerAdapter.AdapterConfig());
            adapter.setSelected(selected);
            adapter.setOnItemClickListener(this::onItemClick);
            adapter.setOnLoadMoreListener(this::loadMore);
            recyclerView.setLayoutManager(new LinearLayoutManager(App.getContext()));
            recyclerView.setAdapter(adapter);

            presenter = new BookSortListPresenter();
            // The page registers itself as the presenter's view, so results arrive at this page's
            // showSortedBooks and showMoreSortedBooks.
            presenter.attachView(this);
        }

        /**
         * Reports the click under a name chosen by the current sortType, with the book id and its
         * 1-based rank, then opens the book's detail screen.
         */
        private void onItemClick(View view, int position) {
            BookBean book = adapter.getItem(position);
            String bookId = book.getBookId();

            if (sortType == BookSortListType.POPULAR) {
                ClickReporter.of("rqblist")
                        .put("attr", bookId)
                        .putInt("p2", position + 1)
                        .put("curpage_id", getGenderName())
                        .report();
            } else if (sortType == BookSortListType.RETAIN) {
                ClickReporter.of("lcblist")
                        .put("attr", bookId)
                        .putInt("p2", position + 1)
                        .put("curpage_id", getGenderName())
                        .report();
            } else if (sortType == BookSortListType.COLLECTION) {
                ClickReporter.of("bsblist")
                        .put("attr", bookId)
                        .putInt("p2", position + 1)
                        .put("curpage_id", getGenderName())
                        .report();
            } else if (sortType == BookSortListType.PORTENIAL) {
                ClickReporter.of("qlblist")
                        .put("attr", bookId)
                        .putInt("p2", position + 1)
                        .put("curpage_id", getGenderName())
                        .report();
            } else if (sortType == BookSortListType.ALLBOOK) {
                ClickReporter.of("qbblist")
                        .put("attr", bookId)
                        .putInt("p2", position + 1)
                        .put("curpage_id", getGenderName())
                        .report();
            }

            // The detail screen opens whatever the sortType, after the report.
            BookDetailActivity.startBookDetailWithCp(RankActivity.this, bookId, book.getCpCpid(), book.getOpCpid());
        }

        private void loadMore() {
            // Requests the next page for this page's gender and the shared sortType.
            presenter.loadMoreSortedBooks(gender, sortType, null, "", pageIndex, PAGE_SIZE);
        }

        public void setSelected(boolean state) {
            selected = state;
            if (adapter != null) {
                adapter.setSelected(state);
            }
        }

        public boolean isSelected() {
            return selected;
        }

        public RankBookAdapter getAdapter() {
            return adapter;
        }

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        @Override
        public void showSortedBooks(List<BookBean> bookList) {
            // Counts the delivered page so the next loadMore asks for the following one; the new
            // list replaces the shown items.
            pageIndex++;
            adapter.refreshItems(bookList);
        }

        @Override
        public void showMoreSortedBooks(List<BookBean> bookList) {
            pageIndex++;
            // Appends the new books after those already shown.
            adapter.addItems(bookList);
        }

        @Override
        public void showSortEmpty() {

        }

        /**
         * Resets paging and reloads; called after sortType changes so the list matches the new
         * type.
         */
        public void refresh() {
            pageIndex = 1;
            presenter.loadSortedBooks(gender, sortType, null, "", pageIndex, PAGE_SIZE);
        }

        @Override
        public void complete() {

        }

        @Override
        public void showError() {

        }
    }

    /**
     * Adapter for one page's book rows; its selected flag, set by the owning page, decides whether
     * rows report impressions when bound.
     */
    public class RankBookAdapter extends BaseRecyclerAdapter<BookBean> {

        private boolean selected = false;

        public RankBookAdapter(Context context, AdapterConfig config) {
            super(context, config);
        }

        protected BaseViewHolder<BookBean> createItemHolder(int viewType) {
            // Every row uses the same holder type whatever viewType is.
            return new RankBookHolder(this);
        }

        @Override
        protected AbsViewHolder createViewHolder(int type) {
            return createItemHolder(type);
        }

        public void setSelected(boolean state) {
            selected = state;
        }

        public boolean isSelected() {
            return selected;
        }
    }

    /**
     * Binds one book into a horizontal book item and reports its impression once while its adapter
     * is selected.
     */
    private class RankBookHolder extends BaseViewHolder<BookBean> {

        private CommonBookItemHorizontal bookView;
        private RankBookAdapter adapter;

        public RankBookHolder(RankBookAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected int getItemLayoutId() {
            // Returns 0; the row view is built in code by onCreateItemView.
            return 0;
        }

        @Override
        public View onCreateItemView(ViewGroup parent) {
            // The theme wrapper applies the small horizontal item style to the view built here.
            bookView = new CommonBookItemHorizontal(new ContextThemeWrapper(parent.getContext(), R.style.CommonBookItemHorizontalSmall));
            bookView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return bookView;
        }

        @Override
        public void onBind(BookBean value, int position) {
            bindBook(value, position);
        }

        @Override
        public void initView() {
            // Limits the short introduction to one line.
            bookView.setShortIntroLines(1);
        }

        public void bindBook(BookBean book, int position) {
            bookView.setCoverUrl(book.getCover());
            bookView.setShortIntro(book.getShortIntro());

            // The top three rows use the rank title with their index and the book's rank type;
            // later rows get a plain numbered title, so position 4 shows "5. " before the title.
            if (position == 0 || position == 1 || position == 2) {
                bookView.setRankTitle((position + 1) + ". " + book.getTitle(), position, book.getRktype());
            } else {
                bookView.setTitle((position + 1) + ". " + book.getTitle());
            }
            // Each tag is inserted at index 0, so the major category, added last, comes before the
            // minor one; empty categories are left out.
            List<String> tagsList = new ArrayList<>();
            if (!TextUtils.isEmpty(book.getMinorCate())) {
                tagsList.add(0, book.getMinorCate());
            }
            if (!TextUtils.isEmpty(book.getMajorCate())) {
                tagsList.add(0, book.getMajorCate());
            }
            bookView.setTags(tagsList);

            // Figure shown for the current ranking type; it stays empty if sortType matches none
            // of the five.
            String categoryStatus = "";
            if (sortType.equals(BookSortListType.POPULAR)) {
                float value = book.getPopularV2();
                // Above 10000 the value is shown in units of ten thousand with one decimal, so
                // 25000 becomes 2.5 followed by the unit text; exactly 10000 and anything lower
                // get fixed texts.
                if (value > 10000) {
                    categoryStatus = String.format("%.1f万人气", value / 10000);
                } else if (value == 10000) {
                    categoryStatus = "1万人气";
                } else {
                    categoryStatus = "小于1万人气";
                }
            } else if (sortType.equals(BookSortListType.RETAIN)) {
                // An empty retain value is shown as 0.
                if (TextUtils.isEmpty(book.getRetain())) {
                    categoryStatus = "0留存";
                } else {
                    categoryStatus = book.getRetain() + "留存";
                }
            } else if (sortType.equals(BookSortListType.COLLECTION)) {
                categoryStatus = book.getCollection() + "飙升值";
            } else if (sortType.equals(BookSortListType.PORTENIAL)) {
                categoryStatus = book.getPotential() + "新读者";
            } else if (sortType.equals(BookSortListType.ALLBOOK)) {
                int value = book.getWhole();
                // Word counts above 10000 are divided by 10000 with integer division, so 123456
                // shows 12 and 19999 shows 1; 10000 and below show the raw number, and 0 or less a
                // dash.
                if (value > 10000) {
                    categoryStatus = String.format("%d万字", value / 10000);
                } else if (value > 0) {
                    categoryStatus = String.format("%d字", value);
                } else {
                    categoryStatus = "- 字";
                }
            }
            bookView.setCategoryStatus(categoryStatus, sortType);

            // Only the selected page reports impressions, and the isReported flag on the book
            // stops the same BookBean instance from reporting again when rebound.
            if (adapter.isSelected() && !book.isReported) {
                if (sortType == BookSortListType.POPULAR) {
                    ShowReporter.forShow("rqblist")
                            .put("attr", book.getBookId())
                            .putInt("p2", position + 1)
                            .put("curpage_id", getGenderName())
                            .report();
                } else if (sortType == BookSortListType.RETAIN) {
                    ClickReporter.forShow("lcblist")
                            .put("attr", book.getBookId())
                            .putInt("p2", position + 1)
                            .put("curpage_id", getGenderName())
                            .report();
                } else if (sortType == BookSortListType.COLLECTION) {
                    ClickReporter.forShow("bsblist")
                            .put("attr", book.getBookId())
                            .putInt("p2", position + 1)
                            .put("curpage_id", getGenderName())
                            .report();
                } else if (sortType == BookSortListType.PORTENIAL) {
                    ClickReporter.forShow("qlblist")
                            .put("attr", book.getBookId())
                            .putInt("p2", position + 1)
                            .put("curpage_id", getGenderName())
                            .report();
                } else if (sortType == BookSortListType.ALLBOOK) {
                    ClickReporter.forShow("qbblist")
                            .put("attr", book.getBookId())
                            .putInt("p2", position + 1)
                            .put("curpage_id", getGenderName())
                            .report();
                }

                book.isReported = true;
            }
        }

    }

    /**
     * Turns the gender field into the label sent with every report; any value but the female one
     * gets the male label.
     */
    private String getGenderName() {
        if (FEMALE_VALUE.equals(gender)) {
            return "女生";
        } else {
            return "男生";
        }
    }

}
