/*
 * histories is the in-memory query list. It is read from prefs in initData and written back on
 * every search and on a clear. Both the start page and the history fragment's arguments are built
 * from it. doSearch, the one path to the presenter, is called only from the search view's
 * OnSearchListener; the presenter answers through showResults or showMessage. Each change of the
 * box text switches the content area between the start page and the empty page. A history clear
 * arrives either as the listener callback or as a SearchHistoryEvent on RxBus, and both end in
 * onHistoryCleared.
 */
package com.ll.melbelix.booksearch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.booksearch.event.SearchHistoryEvent;
import com.ll.melbelix.booksearch.fragment.SearchEmptyFragment;
import com.ll.melbelix.booksearch.fragment.SearchHistoryFragment;
import com.ll.melbelix.booksearch.fragment.SearchNotFoundFragment;
import com.ll.melbelix.booksearch.fragment.SearchRecommendFragment;
import com.ll.melbelix.booksearch.fragment.SearchResultFragment;
import com.ll.melbelix.booksearch.presenter.SearchPresenter;
import com.ll.melbelix.booksearch.presenter.contract.SearchContract;
import com.ll.melbelix.booksearch.widget.MelbeLixSearchView;
import com.ll.melbelix.booksearch.widget.SoftKeyboardDetectLinearLayout;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.model.bean.MelbeLixRankSearchBean;
import com.ll.melbelix.ui.base.BaseMVPActivity;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ToastUtils;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * Search screen. Before a query it shows the recent queries (SearchHistoryFragment) over the hot
 * words and recommended books (SearchRecommendFragment); a query from the box, a hot word or a
 * history entry goes to SearchPresenter, and its books replace both with SearchResultFragment
 * (SearchNotFoundFragment when nothing came back). Typing a new query shows the empty page
 * (SearchEmptyFragment) until it is searched; emptying the box goes back to the start page.
 * Queries are kept, newest last, in the prefs key "search_history", and sent to the server.
 */
public class SearchActivity extends BaseMVPActivity<SearchContract.Presenter>
        implements SearchContract.View2, SearchHistoryFragment.OnHistoryActionListener,
        SearchRecommendFragment.OnHotWordListener {

    private static final String EXTRA_SEARCH_HINT = "extra_search_hint";
    /**
     * Also the argument key under which the list copy is passed to SearchHistoryFragment.
     */
    private static final String KEY_SEARCH_HISTORY = "search_history";
    private static final int MAX_HISTORY_SIZE = 10;

    private MelbeLixSearchView searchView;
    private View historyContainer;
    private SearchRecommendFragment recommendFragment;
    private SearchEmptyFragment emptyFragment;
    private String searchHint;
    /**
     * Oldest first, newest last. saveHistory keeps each query in it only once. Prefs hold it as a
     * JSON array.
     */
    private final List<String> histories = new ArrayList<>();

    /**
     * @param hint word shown in the empty box; submitting the empty box searches it
     */
    public static void start(Context context, String hint) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(EXTRA_SEARCH_HINT, hint);
        // A context that is not an activity has no task to start into, so Android requires
        // NEW_TASK for it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected SearchContract.Presenter bindPresenter() {
        return new SearchPresenter();
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        searchHint = getIntent().getStringExtra(EXTRA_SEARCH_HINT);
        // Once search was entered, the store tab no longer shows its search guide.
        PrefsHelper.getInstance().putBoolean("is_search_entered", true);
        // Cleared first so the list holds exactly what prefs hold.
        histories.clear();
        String json = PrefsHelper.getInstance().getString(KEY_SEARCH_HISTORY);
        if (!TextUtils.isEmpty(json)) {
            // The TypeToken carries the String element type, which List.class cannot. Gson throws
            // JsonSyntaxException if the stored value is not a JSON array, and a stored "null"
            // gives null, hence the check below.
            List<String> saved = new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
            if (saved != null) {
                histories.addAll(saved);
            }
        }
    }

    @Override
    protected void initWidget() {
        searchView = findViewById(R.id.search_view);
        historyContainer = findViewById(R.id.search_history_container);
        // The hint is the word an empty box searches (MelbeLixSearchView.onSubmitClick): without one, none.
        searchView.setSearchHint(searchHint == null ? "" : searchHint);
        ((SoftKeyboardDetectLinearLayout) findViewById(R.id.search_root)).setOnSoftKeyboardVisibleChangeListener(visible -> {
            // When the keyboard closes, for example through the back key, the box drops its focus
            // instead of staying focused with no keyboard.
            if (!visible) {
                searchView.clearFocus();
            }
        });
        recommendFragment = new SearchRecommendFragment();
        recommendFragment.setHotWordListener(this);
        emptyFragment = new SearchEmptyFragment();
        // The start page needs historyContainer and recommendFragment, so it runs only after both
        // are set above.
        showStartPage();
    }

    @Override
    protected void initClick() {
        findViewById(R.id.search_back_iv).setOnClickListener(v -> finish());
        searchView.setOnSearchListener(new MelbeLixSearchView.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                doSearch(keyword);
            }

            @Override
            public void onSearchTextChanged(CharSequence text, int start, int before, int count) {
                // An empty box returns to history and recommendations, and any text shows the
                // empty page until a search replaces it.
                if (TextUtils.isEmpty(text)) {
                    showStartPage();
                } else {
                    historyContainer.setVisibility(View.GONE);
                    showContent(emptyFragment);
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        // RxBus does not replay events, so a clear posted before this subscription is not seen
        // here. Event types other than TYPE_CLEAR are ignored.
        addDisposable(RxBus.getInstance().observe(SearchHistoryEvent.class).subscribe(event -> {
            if (event.getType() == SearchHistoryEvent.TYPE_CLEAR) {
                onHistoryCleared();
            }
        }));
    }

    private void doSearch(String keyword) {
        // A null, empty or all-whitespace query does nothing: no history entry is added and no
        // request is sent.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        keyword = keyword.trim();
        // History is saved before the request, so a query is kept even if the search fails.
        saveHistory(keyword);
        hideKeyboard();
        mPresenter.search(keyword);
        // The keyword report runs on the io scheduler. Its completion and its errors are both
        // discarded, so it never changes what the page shows.
        addDisposable(MelbeLixRepository.getInstance().submitSearchKeywordAction(keyword)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                }, error -> {
                }));
    }

    private void saveHistory(String keyword) {
        // remove then add moves a repeated query to the end instead of listing it twice. Example:
        // with ten entries a to j, a new k makes eleven, and the loop drops a, leaving b to k.
        histories.remove(keyword);
        histories.add(keyword);
        while (histories.size() > MAX_HISTORY_SIZE) {
            histories.remove(0);
        }
        PrefsHelper.getInstance().putString(KEY_SEARCH_HISTORY, new Gson().toJson(histories));
    }

    /**
     * History (when there is any) over the recommendations.
     */
    private void showStartPage() {
        if (histories.isEmpty()) {
            historyContainer.setVisibility(View.GONE);
            Fragment old = getSupportFragmentManager().findFragmentById(R.id.search_history_container);
            if (old != null) {
                // With no history the old fragment is removed, not just hidden.
                // commitAllowingStateLoss lets this run from text callbacks even after state was
                // saved, at the price of the change not being restored.
                getSupportFragmentManager().beginTransaction().remove(old).commitAllowingStateLoss();
            }
        } else {
            // A new fragment each time, given a copy of the list, so later edits to histories do
            // not change the fragment already shown.
            SearchHistoryFragment historyFragment = new SearchHistoryFragment();
            Bundle args = new Bundle();
            args.putSerializable(KEY_SEARCH_HISTORY, new ArrayList<>(histories));
            historyFragment.setArguments(args);
            historyContainer.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.search_history_container, historyFragment)
                    .commitAllowingStateLoss();
        }
        showContent(recommendFragment);
    }

    private void showContent(Fragment fragment) {
        // Skips the transaction when this same instance is already shown, so typing each character
        // does not replace emptyFragment again. Result and not-found pages are new instances and
        // always replace.
        if (getSupportFragmentManager().findFragmentById(R.id.search_content_container) == fragment) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.search_content_container, fragment)
                .commitAllowingStateLoss();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs a focused view's window token. With nothing focused, the keyboard is left
        // as it is.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void showResults(List<MelbeLixRankSearchBean> data) {
        SearchResultFragment resultFragment = new SearchResultFragment();
        resultFragment.setResults(data);
        // The shown keyword is the first result's search word, so data must hold at least one
        // item; on an empty list get(0) throws IndexOutOfBoundsException.
        resultFragment.setKeyword(data.get(0).getSearchWord());
        historyContainer.setVisibility(View.GONE);
        showContent(resultFragment);
    }

    /**
     * Nothing found, or the search failed: msg says which.
     */
    @Override
    public void showMessage(String opId, String msg) {
        // Whether nothing was found or the search failed, the toast carries the reason and the
        // page becomes the not-found page.
        ToastUtils.showToastAsync(msg);
        historyContainer.setVisibility(View.GONE);
        showContent(new SearchNotFoundFragment());
    }

    @Override
    public void onHotWordClick(String word) {
        // Hot words and history entries are both handed to the search view.
        searchView.search(word);
    }

    @Override
    public void onHistoryWordClick(int position, String word) {
        searchView.search(word);
    }

    @Override
    public void onHistoryCleared() {
        // Memory and prefs are cleared together. The start page is rebuilt only while the box is
        // empty; otherwise the empty or result page is showing, and the next time the box is
        // emptied the start page is rebuilt without history.
        histories.clear();
        PrefsHelper.getInstance().remove(KEY_SEARCH_HISTORY);
        if (TextUtils.isEmpty(searchView.getSearchContent())) {
            showStartPage();
        }
    }

    /**
     * No progress indicator to hide, so nothing happens when a search finishes.
     */
    @Override
    public void complete() {

    }

    /**
     * Left empty: this page shows nothing for this callback.
     */
    @Override
    public void showError() {

    }
}
