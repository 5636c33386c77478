/*
 * Shows three recommendation blocks: hot words in a GridLayout, books in a 4-column grid and an
 * info-flow list. Each block has a change button that pages through data kept in a queue.
 * SearchHotPresenter loads the data, and showData fills the queues and shows the first page. The
 * next* methods rotate the queues. Hot words and books return the current page to the tail, then
 * take the next slice. Info flow cycles whole prebuilt pages. onResume redraws the current pages,
 * and tapping a word, book or info item reports the click and either notifies the listener or
 * opens book details.
 */
package com.ll.melbelix.booksearch.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.ll.melbelix.bookdetail.activity.BookDetailActivity;
import com.ll.melbelix.booksearch.adapter.RecommendBookAdapter;
import com.ll.melbelix.booksearch.adapter.SearchInfoAdapter;
import com.ll.melbelix.booksearch.bean.ReportBookDetailBean;
import com.ll.melbelix.booksearch.bean.SearchResponseBean;
import com.ll.melbelix.booksearch.bean.SearchResultBean;
import com.ll.melbelix.booksearch.presenter.contract.SearchHotContract;
import com.ll.melbelix.booksearch.presenter.SearchHotPresenter;
import com.ll.melbelix.booksearch.widget.SearchHotWord;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.ui.base.BaseMVPFragment;
import com.ll.melbelix.ui.base.MvpContract;
import com.ll.melbelix.utils.DisplayUtils;
import com.qihoo.ftreade.R;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class SearchRecommendFragment extends BaseMVPFragment implements SearchHotContract.View2 {
    /**
     * A hot-word page holds at most 6 words, which keeps grid positions within the 8 entries of
     * HOT_WORD_ICONS.
     */
    private static final int HOT_WORD_PAGE_SIZE = 6;
    private static final int BOOK_PAGE_SIZE = 8;
    private static final int INFO_FLOW_PAGE_SIZE = 3;
    /**
     * The icon is chosen by grid position, not by word, so position i always gets icon i.
     */
    @DrawableRes
    private static int[] HOT_WORD_ICONS = {
            R.drawable.ic_search_recommend_hot_word_1,
            R.drawable.ic_search_recommend_hot_word_2,
            R.drawable.ic_search_recommend_hot_word_3,
            R.drawable.ic_search_recommend_hot_word_4,
            R.drawable.ic_search_recommend_hot_word_5,
            R.drawable.ic_search_recommend_hot_word_6,
            R.drawable.ic_search_recommend_hot_word_7,
            R.drawable.ic_search_recommend_hot_word_8,
    };
    /**
     * Each queue holds items not currently shown, and the matching page list holds what is on
     * screen. The next* methods move items between the two.
     */
    private Queue<String> hotWordQueue = new LinkedBlockingQueue<>();
    private List<String> hotWordPage = new ArrayList<>();
    private Queue<ReportBookDetailBean> bookQueue = new LinkedBlockingQueue<>();
    private List<ReportBookDetailBean> bookPage = new ArrayList<>();
    /**
     * Each element is already a full info-flow page, so this queue rotates lists rather than
     * single items.
     */
    private Queue<List<SearchResultBean>> infoFlowQueue = new LinkedBlockingQueue<>();
    private List<SearchResultBean> infoFlowPage = new ArrayList<>();
    /**
     * May be null; hot-word taps are then ignored.
     */
    private OnHotWordListener hotWordListener;
    private ImageView hotWordChangeIv;
    private RecyclerView bookRv;
    private ImageView bookChangeIv;
    private RecyclerView infoFlowRv;
    private ImageView infoFlowChangeIv;
    private GridLayout hotWordsGrid;
    private RecommendBookAdapter bookAdapter;
    private SearchInfoAdapter infoFlowAdapter;

    @Override
    protected MvpContract.Presenter bindPresenter() {
        return createPresenter();
    }

    protected SearchHotContract.Presenter createPresenter() {
        return new SearchHotPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Views are looked up by id on rootView instead of by field binding, so every id must
        // exist in fragment_search_recommend.
        hotWordsGrid = rootView.findViewById(R.id.search_fragment_hot_words_gridlayout);
        hotWordChangeIv = rootView.findViewById(R.id.search_fragment_hot_words_change);
        bookRv = rootView.findViewById(R.id.search_fragment_recommend_book_rv);
        bookChangeIv = rootView.findViewById(R.id.search_fragment_recommend_book_change);
        infoFlowRv = rootView.findViewById(R.id.search_fragment_recommend_info_flow_rv);
        infoFlowChangeIv = rootView.findViewById(R.id.search_fragment_recommend_info_flow_change);
        bookAdapter = new RecommendBookAdapter();
        // A 4-column grid with vertical scrolling turned off, so each book page is laid out in
        // full inside the outer screen.
        GridLayoutManager gridManager = new GridLayoutManager(getContext(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        bookRv.setLayoutManager(gridManager);
        bookRv.setAdapter(bookAdapter);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every book cell gets 4dp left and right, 18.5dp top and 6dp bottom, converted to
                // pixels through DisplayUtils.dip2px.
                outRect.set(DisplayUtils.dip2px(4f), DisplayUtils.dip2px(18.5f), DisplayUtils.dip2px(4f), DisplayUtils.dip2px(6f));
            }
        };
        bookRv.addItemDecoration(itemDecoration);
        infoFlowAdapter = new SearchInfoAdapter();
        // The info-flow list is also non-scrolling, so its page is shown at full height.
        LinearLayoutManager infoFlowManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        infoFlowRv.setLayoutManager(infoFlowManager);
        infoFlowRv.setAdapter(infoFlowAdapter);
    }

    @Override
    protected void initClick() {
        super.initClick();
        hotWordChangeIv.setOnClickListener(this::onHotWordChangeClick);
        bookChangeIv.setOnClickListener(this::onBookChangeClick);
        bookAdapter.setOnItemClickListener(this::onBookItemClick);
        infoFlowChangeIv.setOnClickListener(this::onInfoFlowChangeClick);
        infoFlowAdapter.setOnItemClickListener(this::onInfoFlowItemClick);
    }

    /**
     * Each tap reports a click and shows the next slice of the hot-word rotation.
     */
    private void onHotWordChangeClick(View view) {
        ClickReporter.of("")
                .report();
        showHotWords(nextHotWords());
    }

    private void onBookChangeClick(View view) {
        ClickReporter.of("")
                .report();
        showBooks(nextBooks());
    }

    /**
     * Nothing happens while detached or when the adapter has no item at that position. The
     * reported position is 1-based, so position 0 is sent as 1.
     */
    private void onBookItemClick(View view, int position) {
        ReportBookDetailBean item = bookAdapter.getItem(position);
        if (getContext() != null && item != null) {
            ClickReporter.of("")
                    .put("attr", item.getBookId())
                    .putInt("", position + 1)
                    .put("", item.getLocation())
                    .report();
            BookDetailActivity.startBookDetailWithCp(getContext(), item.getBookId(), item.getCpId(), item.getOpCpId());
        }
    }

    /**
     * Reports with a fixed 3 and the block title, then shows the next prebuilt info-flow page.
     */
    private void onInfoFlowChangeClick(View view) {
        ClickReporter.of("")
                .putInt("", 3).put("title", "十万书友在看")
                .report();
        showInfoFlow(nextInfoFlow());
    }

    /**
     * Opens book details with null cp ids, unlike book clicks, which pass the item's cp ids.
     */
    private void onInfoFlowItemClick(View view, int position) {
        SearchResultBean item = infoFlowAdapter.getItem(position);
        if (getContext() != null && item != null) {
            ClickReporter.of("")
                    .put("attr", item.getBookId())
                    .putInt("", 3)
                    .putInt("", position + 1)
                    .put("title", "十万书友在看")
                    .report();
            BookDetailActivity.startBookDetailWithCp(getContext(), item.getBookId(), null, null);
        }
    }

    /**
     * A load is requested when any of the three queues is empty, so a fragment whose queues are
     * all filled skips the request.
     */
    @Override
    protected void initPresenter() {
        super.initPresenter();
        if (hotWordQueue.size() == 0 || bookQueue.size() == 0 || infoFlowQueue.size() == 0) {
            ((SearchHotContract.Presenter) presenter).loadSearchData();
        }
    }

    /**
     * The current pages are redrawn on every resume. Before any data arrives, the hot-word page is
     * empty, so showHotWords clears the grid.
     */
    @Override
    public void onResume() {
        super.onResume();
        showHotWords(hotWordPage);
        showBooks(bookPage);
        showInfoFlow(infoFlowPage);
    }

    /**
     * Each list in the response is handled only if it is non-null. A non-null list replaces that
     * block's queue and shows its first page, and a null list leaves the block unchanged.
     */
    @Override
    public void showData(@NotNull SearchResponseBean response) {
        List<String> words = response.getWordList();
        if (words != null) {
            hotWordQueue.clear();
            hotWordQueue.addAll(words);
            showHotWords(nextHotWords());
        }
        List<ReportBookDetailBean> books = response.getRecList();
        if (books != null) {
            bookQueue.clear();
            bookQueue.addAll(books);
            // The adapter gets the full list here, and showBooks then replaces its contents with
            // the first page.
            bookAdapter.addItems(books);
            showBooks(nextBooks());
        }
        List<List<SearchResultBean>> infoFlow = response.getInfoFlow();
        if (infoFlow != null) {
            infoFlowQueue.clear();
            infoFlowQueue.addAll(infoFlow);
            showInfoFlow(nextInfoFlow());
        }
    }

    @Override
    public void showLoadError() {

    }

    public void setHotWordListener(OnHotWordListener hotWordListener) {
        this.hotWordListener = hotWordListener;
    }

    /**
     * Example with 10 words and an empty page: the first call takes w1 to w6, leaving w7 to w10.
     * The next call appends w1 to w6, then takes w7, w8, w9, w10, w1 and w2. The page list is
     * reused and returned, not copied.
     */
    private List<String> nextHotWords() {
        hotWordQueue.addAll(hotWordPage);
        // With fewer than 6 words queued, all of them become the page. With an empty queue, the
        // page ends up empty.
        int wordSize = hotWordQueue.size() < HOT_WORD_PAGE_SIZE ? hotWordQueue.size() : HOT_WORD_PAGE_SIZE;
        hotWordPage.clear();
        for (int i = 0; i < wordSize; i++) {
            hotWordPage.add(hotWordQueue.poll());
        }
        return hotWordPage;
    }

    /**
     * Rotates books the same way as nextHotWords, in slices of at most 8.
     */
    private List<ReportBookDetailBean> nextBooks() {
        bookQueue.addAll(bookPage);
        int bookSize = bookQueue.size() < BOOK_PAGE_SIZE ? bookQueue.size() : BOOK_PAGE_SIZE;
        bookPage.clear();
        for (int i = 0; i < bookSize; i++) {
            bookPage.add(bookQueue.poll());
        }
        return bookPage;
    }

    /**
     * Takes the head page and puts it straight back at the tail, so pages repeat in a cycle. An
     * empty queue returns the current page unchanged.
     */
    private List<SearchResultBean> nextInfoFlow() {
        if (infoFlowQueue.size() > 0) {
            infoFlowPage = infoFlowQueue.poll();
            infoFlowQueue.add(infoFlowPage);
        }
        return infoFlowPage;
    }

    /**
     * An empty list removes every word view. Otherwise the grid's child count is first matched to
     * the number of words.
     */
    private void showHotWords(List<String> words) {
        if (words.size() == 0) {
            hotWordsGrid.removeAllViews();
            return;
        }
        // Example: with 6 children and 4 words, diff is 2 and the last two views are removed. With
        // 2 children and 5 words, views are added at indices 2, 3 and 4.
        int exist = hotWordsGrid.getChildCount();
        int diff = exist - words.size();
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                hotWordsGrid.removeViewAt(hotWordsGrid.getChildCount() - 1);
            }
        } else if (diff < 0) {
            for (int i = exist; i < exist + (-diff); i++) {
                SearchHotWord word = new SearchHotWord(getContext());
                // New views take the icon for their grid index. Reused views keep the icon they
                // were given when added.
                word.setIcon(HOT_WORD_ICONS[i]);
                word.setOnClickListener(this::onHotWordClick);
                hotWordsGrid.addView(word);
            }
        }
        // After the counts match, the views are renamed in order, so child i shows words.get(i).
        for (int i = 0; i < hotWordsGrid.getChildCount(); i++) {
            SearchHotWord word = (SearchHotWord) hotWordsGrid.getChildAt(i);
            word.setText(words.get(i));
        }
    }

    /**
     * The word is read back from the tapped view's text.
     */
    private void onHotWordClick(View view) {
        if (hotWordListener != null) {
            hotWordListener.onHotWordClick(((SearchHotWord) view).getText().toString());
        }
    }

    /**
     * Books and info flow go straight to their adapters' refreshItems.
     */
    private void showBooks(List<ReportBookDetailBean> books) {
        bookAdapter.refreshItems(books);
    }

    private void showInfoFlow(List<SearchResultBean> results) {
        infoFlowAdapter.refreshItems(results);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_recommend;
    }

    @Override
    public void complete() {

    }

    @Override
    public void showError() {

    }

    public interface OnHotWordListener {
        void onHotWordClick(String word);
    }
}
