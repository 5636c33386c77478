/*
 * Opens the 玄幻 category from CategoryActivity and checks CategorySubActivity's list and filter
 * rows against the catalogue. openFantasy intercepts every Rank/index request, records its query
 * map in queries and hands it on to the original endpoint; putBack restores that endpoint. settled
 * waits until the newest start=0 request carries the wanted parameters and the list it filled has
 * stopped loading, then returns the shown titles. Tests compare those titles with fantasy, which
 * asks the catalogue with the same filters. The second test walks the status, sort, word-count and
 * tag rows in turn, each step keeping the filters the step before left in place.
 */
package com.ll.melbelix.bookstore.activity;

import static com.ll.melbelix.StoreTrail.follow;
import static com.ll.melbelix.StoreTrail.next;
import static com.ll.melbelix.StoreTrail.shown;
import static com.ll.melbelix.StoreTrail.titles;
import static com.ll.melbelix.StoreTrail.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.StoreTrail;
import com.ll.melbelix.bookdetail.activity.BookDetailActivity;
import com.ll.melbelix.booksearch.activity.SearchActivity;
import com.ll.melbelix.ui.activity.CategoryActivity;
import com.qihoo.ftreade.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Catalogue;
import stubserver.StubServer;

/** A category's book list, opened from the category index as the store's entry card opens it, with its filters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CategorySubActivityTest {

    private static StubServer server;
    /**
     * The original Rank/index handler; the recording wrapper delegates to it and putBack
     * reinstates it.
     */
    private static StubServer.Endpoint rankIndex;
    /**
     * Synchronized because requests are appended off the test thread while the test reads the
     * list; entries are in arrival order, so a higher index is a newer request.
     */
    private final List<Map<String, String>> queries = Collections.synchronizedList(new ArrayList<>());
    private CategorySubActivity sub;
    private RecyclerView books;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
        rankIndex = server.endpoint("Rank/index");
    }

    @Before
    public void openFantasy() throws Exception {
        FreshInstall.reset();
        // Records each query before answering, so a test can inspect exactly which parameters the
        // screen sent.
        server.on("Rank/index", r -> {
            queries.add(r.query);
            return rankIndex.handle(r);
        });
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)).setup().get();
        RecyclerView grid = categories.findViewById(R.id.category_rv);
        waitFor(() -> grid.getChildCount() > 1);
        // Child 0 of the grid is skipped; the child at 1 is the category this class tests.
        grid.getChildAt(1).performClick(); // 玄幻
        sub = follow(categories, CategorySubActivity.class);
        books = sub.findViewById(R.id.category_sub_book_list_rv);
    }

    @After
    public void putBack() {
        server.on("Rank/index", rankIndex);
    }

    /**
     * Expected titles for major 101 plus filters given as key, value pairs; a trailing key without
     * a value is ignored because the loop needs i + 1 in range. For example, fantasy("hot",
     * "is_over", "1") lists "hot" with {major=101, is_over=1}.
     */
    private static List<String> fantasy(String type, String... filters) {
        Map<String, String> m = new HashMap<>();
        m.put("major", "101");
        for (int i = 0; i + 1 < filters.length; i += 2) {
            m.put(filters[i], filters[i + 1]);
        }
        return titles(server.catalogue().list(type, m), false);
    }

    /**
     * Waits until the last fresh (offset 0) request carries these parameters (null: left out) and the list it
     * filled stands still: empty, or ended by the load-more row's "no more"; returns the shown titles.
     */
    private List<String> settled(String... params) throws Exception {
        waitFor(() -> {
            // Keeps waiting while there is no fresh request or any parameter differs; a null
            // expected value matches only a parameter left out, since Map.get returns null for an
            // absent key.
            int fresh = lastFresh();
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (fresh < 0 || !java.util.Objects.equals(params[i + 1], queries.get(fresh).get(params[i]))) {
                    return false;
                }
            }
            int n = books.getAdapter().getItemCount();
            if (n == 0) { // empty: still so once the answer has had time to arrive
                for (int i = 0; i < 20; i++) {
                    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    Thread.sleep(10);
                }
                // With no parameters, an empty list never counts as settled, so the opening load
                // must show books to pass.
                return params.length > 0 && books.getAdapter().getItemCount() == 0;
            }
            // Scrolling binds the last row. It must be the TextView reading 没有更多了, and at least
            // one request must have followed the fresh one, showing that the next page was asked
            // for and came back without more.
            books.scrollToPosition(n - 1);
            RecyclerView.ViewHolder last = books.findViewHolderForAdapterPosition(n - 1);
            return last != null && last.itemView instanceof TextView && queries.size() > fresh + 1
                    && "没有更多了".equals(((TextView) last.itemView).getText().toString());
        });
        // The list is scrolled back to the top before titles are read.
        books.scrollToPosition(0);
        List<String> rows = new ArrayList<>();
        waitFor(() -> {
            rows.clear();
            rows.addAll(shown(books, R.id.sub_category_item_title_tv));
            // The load-more row has no title view, so a non-empty list shows one title fewer than
            // its item count; the loop retries until every row has been laid out and read.
            return rows.size() == books.getAdapter().getItemCount() - (rows.isEmpty() ? 0 : 1);
        });
        return rows;
    }

    /**
     * Returns the index of the newest request with start=0, or -1 if there is none; lastQuery
     * calls get on that index, so it fails when no fresh request has been seen.
     */
    private int lastFresh() {
        for (int i = queries.size() - 1; i >= 0; i--) {
            if ("0".equals(queries.get(i).get("start"))) {
                return i;
            }
        }
        return -1;
    }

    private Map<String, String> lastQuery() {
        return queries.get(lastFresh());
    }

    /**
     * Clicks the child at that index among the views currently laid out in the given RecyclerView.
     */
    private void tap(int rvId, int position) {
        ((RecyclerView) sub.findViewById(rvId)).getChildAt(position).performClick();
    }

    @Test
    public void categoryShowsItsBooksAndTagsAndEndsItsPages() throws Exception {
        assertEquals("玄幻", ((TextView) sub.findViewById(R.id.category_sub_title_tv)).getText().toString());
        assertEquals(fantasy("hot"), settled());
        ViewGroup tags = sub.findViewById(R.id.sub_category_all_ftv);
        assertEquals("东方玄幻", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("异世大陆", ((TextView) tags.getChildAt(1)).getText().toString());
        // the first page held all the books: the next page asked from their count on and came back empty
        assertEquals(String.valueOf(fantasy("hot").size()), queries.get(queries.size() - 1).get("start"));

        // The second book row opens detail with the id of the catalogue's second "hot" book for
        // major 101.
        books.getChildAt(1).performClick();
        Intent detail = next(sub);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(server.catalogue().list("hot", Collections.singletonMap("major", "101")).get(1).id,
                detail.getStringExtra(BookDetailActivity.EXTRA_KEY_BOOK_ID));

        sub.findViewById(R.id.category_sub_search).performClick();
        assertEquals(SearchActivity.class.getName(), next(sub).getComponent().getClassName());
    }

    @Test
    public void serialSortWordCountAndTagBecomeTheQuery() throws Exception {
        settled();
        tap(R.id.category_sub_status_rv, 1); // 完结
        // Choosing 完结 sends is_over=1 and the list must equal the catalogue's matching books.
        assertEquals(fantasy("hot", "is_over", "1"), settled("is_over", "1"));
        Map<String, String> q = lastQuery();
        assertEquals("hot", q.get("type"));
        assertEquals("101", q.get("major"));
        assertEquals("20", q.get("limit"));
        // Filters that were never chosen must be left out of the query entirely, not sent as empty
        // values.
        assertTrue(!q.containsKey("count_type") && !q.containsKey("minor") && !q.containsKey("gender"));

        tap(R.id.category_sub_word_count_rv, 2); // 100-200万字, with 完结: nothing matches
        // count_type 3 together with is_over 1 matches nothing; settled accepts an empty list here
        // only because parameters were given.
        assertEquals(Collections.emptyList(), settled("is_over", "1", "count_type", "3"));
        assertEquals(0, books.getAdapter().getItemCount());

        tap(R.id.category_sub_status_rv, 2); // 连载
        assertEquals(fantasy("hot", "is_over", "0", "count_type", "3"), settled("is_over", "0", "count_type", "3"));

        tap(R.id.category_sub_status_rv, 0); // 全部
        // Choosing 全部 drops is_over while type stays "hot"; waiting for that request keeps the
        // next tap's request from being confused with this one.
        settled("is_over", null, "type", "hot");
        tap(R.id.category_sub_hot_score_rv, 1); // 评分
        // Sorting by 评分 switches type to "score" and keeps count_type 3 from earlier.
        assertEquals(fantasy("score", "count_type", "3"), settled("is_over", null, "type", "score", "count_type", "3"));

        tap(R.id.category_sub_word_count_rv, 1); // 200万字以上
        // count_type 9 returns no books under the score sort.
        assertEquals(Collections.emptyList(), settled("count_type", "9"));
        tap(R.id.category_sub_word_count_rv, 3); // 100万字以下
        assertEquals(fantasy("score", "count_type", "8"), settled("count_type", "8"));

        tap(R.id.category_sub_word_count_rv, 0); // 全部
        settled("count_type", null);
        ((ViewGroup) sub.findViewById(R.id.sub_category_all_ftv)).getChildAt(0).performClick(); // 东方玄幻
        // The tag sets minor 1011; word count was set back to 全部 just before, so count_type must
        // now be absent.
        assertEquals(fantasy("score", "minor", "1011"), settled("minor", "1011", "count_type", null));
    }
}
