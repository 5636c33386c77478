/*
 * Tests of the search page, opened through SearchActivity.start and built from the started intent.
 * The backend starts once and is kept in a field so one test can inspect its recorded state.
 * Before each test, the stored history is removed and FreshInstall.reset runs. Helpers type into
 * the input, press submit, read which fragment fills the content container (recommend, empty,
 * result or not found) and list row texts in on-screen order. Tests cover hot words, recommended
 * books, title and author matching, history order and limit, empty queries and opening a result's
 * detail page.
 */
package com.ll.melbelix.booksearch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.bookdetail.activity.BookDetailActivity;
import com.ll.melbelix.booksearch.fragment.SearchEmptyFragment;
import com.ll.melbelix.booksearch.fragment.SearchHistoryFragment;
import com.ll.melbelix.booksearch.fragment.SearchNotFoundFragment;
import com.ll.melbelix.booksearch.fragment.SearchRecommendFragment;
import com.ll.melbelix.booksearch.fragment.SearchResultFragment;
import com.ll.melbelix.booksearch.widget.SearchHotWord;
import com.ll.melbelix.utils.PrefsHelper;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The search page, opened as the store's search bar opens it, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Kept so a test can read the server's per-user state, such as the words each user searched.
     */
    private static StubServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Before
    public void freshInstall() throws Exception {
        // The preferences object lives as long as the process; each test starts with no history.
        PrefsHelper.getInstance().remove("search_history");
        FreshInstall.reset();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            // idle runs only work already due and does not advance the looper clock.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** The page as the store's search bar opens it: SearchActivity.start with the bar's current word. */
    private static SearchActivity open(String hint) {
        SearchActivity.start(RuntimeEnvironment.getApplication(), hint);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Lets the page's first fragment transactions and posted work run before the tests inspect
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static Fragment content(SearchActivity page) {
        return page.getSupportFragmentManager().findFragmentById(R.id.search_content_container);
    }

    /**
     * In these tests, setting the text alone switches the content fragment; for example, blank
     * spaces show SearchEmptyFragment and an empty input shows the history. Idling runs those
     * transactions.
     */
    private static void type(SearchActivity page, String text) {
        ((EditText) page.findViewById(R.id.widget_search_view_input)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the word and taps the bar's search button; waits for the results or the not-found page. */
    private static void search(SearchActivity page, String word) throws Exception {
        type(page, word);
        page.findViewById(R.id.widget_search_view_submit).performClick();
        // Either a result or the not-found page counts as finished, so the same helper serves
        // words that match and words that do not.
        waitFor(() -> content(page) instanceof SearchResultFragment || content(page) instanceof SearchNotFoundFragment);
    }

    /** The rows of a list, top to bottom as shown. */
    private static List<View> rows(ViewGroup list) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        // RecyclerView child order need not match screen order, so rows are sorted by top; tops of
        // 120, 0 and 60 come out as 0, 60, 120.
        out.sort((a, b) -> a.getTop() - b.getTop());
        return out;
    }

    private static List<String> texts(ViewGroup list, int textId) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            out.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return out;
    }

    private static List<String> hotWords(SearchActivity page) {
        ViewGroup grid = page.findViewById(R.id.search_fragment_hot_words_gridlayout);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(((SearchHotWord) grid.getChildAt(i)).getText().toString());
        }
        return out;
    }

    private static List<String> resultTitles(SearchActivity page) {
        return texts(page.findViewById(R.id.search_result_rv), R.id.search_result_title_tv);
    }

    @Test
    public void showsHotWordsAndBooksAndChangeRotatesThem() throws Exception {
        SearchActivity page = open("青石剑录");
        assertTrue(content(page) instanceof SearchRecommendFragment);
        waitFor(() -> hotWords(page).size() == 6);
        // the catalogue's titles, most searched first
        assertEquals(Arrays.asList("星河拾荒者", "云上仙途", "长安花事", "青石剑录", "晚风与咖啡馆", "雾港夜行"), hotWords(page));
        RecyclerView books = page.findViewById(R.id.search_fragment_recommend_book_rv);
        waitFor(() -> books.getChildCount() == 8);
        assertEquals("星河拾荒者", texts(books, R.id.item_search_recommend_book_title).get(0));
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.search_fragment_recommend_info_flow_rv)).getChildCount());

        // A single change click replaces the six words at once. The expected list begins with
        // three new titles, then wraps to the first three of the previous list.
        page.findViewById(R.id.search_fragment_hot_words_change).performClick();
        assertEquals(Arrays.asList("梧桐巷十七号", "灵山药童", "老街面馆", "星河拾荒者", "云上仙途", "长安花事"), hotWords(page));
        List<String> firstBooks = texts(books, R.id.item_search_recommend_book_title);
        // The book change is followed by an idle, and it is only required to yield a different
        // list.
        page.findViewById(R.id.search_fragment_recommend_book_change).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(firstBooks, texts(books, R.id.item_search_recommend_book_title));
    }

    @Test
    public void aTitleOrAnAuthorFindsTheirBooks() throws Exception {
        SearchActivity page = open("");
        search(page, "剑录");
        assertEquals(Arrays.asList("青石剑录"), resultTitles(page));
        // findViewById returns the first author view in the tree, which here belongs to the single
        // result.
        assertEquals("南山听雪", ((TextView) page.findViewById(R.id.search_result_author_tv)).getText().toString());

        search(page, "素衣");
        assertEquals(Arrays.asList("长安花事"), resultTitles(page));
        // The server records each user's search words, which shows that the query reached the
        // backend.
        assertTrue(server.state().users().stream().anyMatch(u -> u.searchWords.contains("素衣")));
    }

    @Test
    public void aWordNothingMatchesShowsTheNotFoundPage() throws Exception {
        SearchActivity page = open("");
        search(page, "不存在的书名");
        assertTrue(content(page) instanceof SearchNotFoundFragment);
        assertEquals(View.VISIBLE, page.findViewById(R.id.search_not_found_tv).getVisibility());
    }

    @Test
    public void tappingAHotWordSearchesIt() throws Exception {
        SearchActivity page = open("");
        // The hot word at index 2 is the third title of the first rotation. Tapping it fills the
        // input and runs the search.
        waitFor(() -> hotWords(page).size() == 6);
        ((ViewGroup) page.findViewById(R.id.search_fragment_hot_words_gridlayout)).getChildAt(2).performClick();
        waitFor(() -> content(page) instanceof SearchResultFragment);
        assertEquals("长安花事", ((EditText) page.findViewById(R.id.widget_search_view_input)).getText().toString());
        assertEquals(Arrays.asList("长安花事"), resultTitles(page));
    }

    @Test
    public void historyShowsNewestFirstSearchesAgainAndClearsAfterConfirm() throws Exception {
        SearchActivity page = open("");
        search(page, "剑录");
        search(page, "素衣");
        // Clearing the input brings back the history list, which shows the newest word first.
        type(page, "");
        RecyclerView history = page.findViewById(R.id.search_history_rv);
        assertEquals(Arrays.asList("素衣", "剑录"), texts(history, R.id.search_history_word_tv));

        // The second row is the older word, and tapping it runs that search again.
        rows(history).get(1).performClick();
        waitFor(() -> content(page) instanceof SearchResultFragment);
        assertEquals(Arrays.asList("青石剑录"), resultTitles(page));

        type(page, "");
        page.findViewById(R.id.search_history_clear_iv).performClick();
        // The clear icon opens a confirm dialog. Only the confirm button clears the history, which
        // hides the container, removes its fragment and empties the stored string.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.search_history_clear_confirm_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.findViewById(R.id.search_history_container).getVisibility());
        assertNull(page.getSupportFragmentManager().findFragmentById(R.id.search_history_container));
        assertTrue(PrefsHelper.getInstance().getString("search_history").isEmpty());
    }

    @Test
    public void historyKeepsTenWordsNewestLastWithoutDuplicates() throws Exception {
        SearchActivity page = open("");
        // Submits eleven words without waiting for results, and storage keeps only the last ten,
        // so 词1 drops out. Submitting 词5 again removes its earlier entry and appends it. Stored
        // order is therefore oldest first, the reverse of the displayed order.
        for (int i = 1; i <= 11; i++) {
            type(page, "词" + i);
            page.findViewById(R.id.widget_search_view_submit).performClick();
        }
        type(page, "词5");
        page.findViewById(R.id.widget_search_view_submit).performClick();
        assertEquals("[\"词2\",\"词3\",\"词4\",\"词6\",\"词7\",\"词8\",\"词9\",\"词10\",\"词11\",\"词5\"]",
                PrefsHelper.getInstance().getString("search_history"));
    }

    @Test
    public void anEmptyQueryDoesNotSearch() throws Exception {
        SearchActivity page = open("");
        // Only spaces count as empty: the empty fragment shows, and submitting adds nothing.
        type(page, "   ");
        assertTrue(content(page) instanceof SearchEmptyFragment);
        page.findViewById(R.id.widget_search_view_submit).performClick();
        // An empty input returns the page to recommendations, and since no word was submitted, the
        // history string stays empty.
        type(page, "");
        page.findViewById(R.id.widget_search_view_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(page) instanceof SearchRecommendFragment);
        assertTrue(PrefsHelper.getInstance().getString("search_history").isEmpty());
    }

    @Test
    public void aResultOpensItsBookDetail() throws Exception {
        SearchActivity page = open("");
        search(page, "推理");
        RecyclerView results = page.findViewById(R.id.search_result_rv);
        assertEquals(Arrays.asList("雾港夜行"), resultTitles(page));
        results.getChildAt(0).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A result row passes its book id under "extra_key_book_id", and the search page stays
        // open beneath the detail page.
        assertEquals("10004", detail.getStringExtra("extra_key_book_id"));
        assertFalse(page.isFinishing());
    }
}
