/*
 * Opens each list screen the store's cards lead to, either by clicking the card in a real
 * MainActivity and following the started intent, or by building the intent a card would send.
 * Expected rows come from the StubServer's catalogue queried with the same type and filters the
 * screen asks for, so the tests do not hard-code book titles. StoreTrail helpers find cards,
 * capture started activities and read the titles shown in a list. The fixed screen size makes the
 * number of laid-out rows predictable.
 */
package com.ll.melbelix.ui.activity;

import static com.ll.melbelix.StoreTrail.card;
import static com.ll.melbelix.StoreTrail.follow;
import static com.ll.melbelix.StoreTrail.next;
import static com.ll.melbelix.StoreTrail.shown;
import static com.ll.melbelix.StoreTrail.storeList;
import static com.ll.melbelix.StoreTrail.titles;
import static com.ll.melbelix.StoreTrail.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.StoreTrail;
import com.ll.melbelix.bookdetail.activity.BookDetailActivity;
import com.ll.melbelix.bookstore.activity.CategorySubActivity;
import com.ll.melbelix.model.flag.BookSortListType;
import com.ll.melbelix.modulation.activity.displaymore.DisplayMoreListActivity;
import com.ll.melbelix.widget.refresh.ScrollRefreshRecyclerView;
import com.qihoo.ftreade.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Catalogue;
import stubserver.StubServer;

/** The list screens the store's cards open, each started with the intent its card sends, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ListScreensTest {

    /**
     * Holds the server started once for the class; books() reads its catalogue.
     */
    private static StubServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Before
    public void enableClicks() throws Exception {
        FreshInstall.reset();
    }

    /**
     * Turns the varargs into key/value filter pairs, so books("popular", "gender", "1") queries
     * {gender=1}; a trailing unpaired value is dropped by the i + 1 < length bound.
     */
    private static List<Catalogue.Book> books(String type, String... filters) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i + 1 < filters.length; i += 2) {
            m.put(filters[i], filters[i + 1]);
        }
        return server.catalogue().list(type, m);
    }

    private static List<String> rows(View list, int id) throws Exception {
        // Waits until at least one row is shown, then reads the rows again, because the first read
        // inside the lambda is not kept.
        waitFor(() -> !shown(list, id).isEmpty());
        return shown(list, id);
    }

    @Test
    public void rankSwitchesGenderAndSortAndEndsItsPages() throws Exception {
        MainActivity main = StoreTrail.openMain();
        // The first item of card 1 opens the rank screen, which follow() builds from the intent
        // MainActivity started.
        card(storeList(main), 1).findViewById(R.id.container_card7050_item1).performClick();
        RankActivity rank = follow(main, RankActivity.class);
        ViewGroup pager = rank.findViewById(R.id.activity_rank_viewpager);
        // The pager's first child is the male list, and the second child is the female list.
        RecyclerView male = (RecyclerView) pager.getChildAt(0);

        // With the flag set, titles() produces the rank-numbered titles these rows show.
        assertEquals(titles(books("popular", "gender", "1"), true), rows(male, R.id.widget_common_book_item_title));
        // the male books fill less than one page of 10: the second page comes back empty and the list ends
        male.scrollToPosition(5);
        waitFor(() -> male.findViewHolderForAdapterPosition(5) != null && "没有更多了".equals(
                ((TextView) male.findViewHolderForAdapterPosition(5).itemView).getText().toString()));
        // Five book rows plus the end-of-list footer at position 5 make six adapter items.
        assertEquals(6, male.getAdapter().getItemCount());

        // The female title button switches the pager to page 1.
        rank.findViewById(R.id.activity_title_text_female).performClick();
        RecyclerView female = (RecyclerView) pager.getChildAt(1);
        assertEquals(1, ((android.support.v4.view.ViewPager) pager).getCurrentItem());
        assertEquals(titles(books("popular", "gender", "2"), true), rows(female, R.id.widget_common_book_item_title));

        RecyclerView sorts = rank.findViewById(R.id.rank_category_rv);
        sorts.getChildAt(4).performClick(); // 全本榜
        List<Catalogue.Book> whole = books("whole", "gender", "2");
        // Waits for the exact ranking, not just any rows, because the female list keeps showing
        // its popular titles until the new sort's reply arrives.
        waitFor(() -> shown(female, R.id.widget_common_book_item_title).equals(titles(whole, true)));
        assertEquals("完结好书我们都已经帮您挑出来啦", ((TextView) rank.findViewById(R.id.rank_top_info_tv)).getText());

        female.getChildAt(1).performClick();
        Intent detail = next(rank);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The second row's click opens the detail page for the second book of the full-list
        // ranking.
        assertEquals(whole.get(1).id, detail.getStringExtra(BookDetailActivity.EXTRA_KEY_BOOK_ID));
    }

    @Test
    public void recommendListShowsItsRankTypeForItsGender() throws Exception {
        // the intent card 7210's title sends for its "1-2" (popular, female) group
        Bundle info = new Bundle();
        info.putString("title", "人气榜");
        info.putString("gender", "female");
        info.putSerializable("type", BookSortListType.POPULAR);
        // Built on the application context, as a card would send it, because no launching activity
        // is involved.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RecommendListActivity.class)
                .putExtra("listinfo", info);
        RecommendListActivity list = Robolectric.buildActivity(RecommendListActivity.class, intent).setup().get();

        RecyclerView rv = list.findViewById(R.id.recommend_list_rv);
        List<Catalogue.Book> female = books("popular", "gender", "2");
        List<String> expected = titles(female, true);
        // Copies the first three plain titles over their numbered versions, as the existing
        // comment explains.
        for (int i = 0; i < 3; i++) {
            expected.set(i, female.get(i).title); // the top three carry a badge instead of a number
        }
        assertEquals(expected, rows(rv, R.id.widget_common_book_item_title));
        assertEquals("人气榜", ((TextView) list.findViewById(R.id.recommend_list_title_tv)).getText().toString());

        rv.getChildAt(0).performClick();
        // Clicking the first row must open the first female popular book.
        assertEquals(female.get(0).id, next(list).getStringExtra(BookDetailActivity.EXTRA_KEY_BOOK_ID));
    }

    @Test
    public void finishedAndSerialListsLoadBothTabs() throws Exception {
        MainActivity main = StoreTrail.openMain();
        View entries = card(storeList(main), 1);
        // Item 3 of the entry card opens the finished list (is_over 1), and item 4 below opens the
        // serial list (is_over 0).
        entries.findViewById(R.id.container_card7050_item3).performClick();
        SerialOrEndActivity finished = follow(main, SerialOrEndActivity.class);
        ViewGroup pager = finished.findViewById(R.id.fragment_viewpager);

        // Exactly the first three finished male books are shown on the male tab.
        assertEquals(titles(books("popular", "gender", "1", "is_over", "1").subList(0, 3), false),
                rows(pager.getChildAt(0), R.id.container_item_7108_title));
        finished.findViewById(R.id.activity_title_text_female).performClick();
        // the female tab loads on its first show, without a pull
        assertEquals(titles(books("popular", "gender", "2", "is_over", "1"), false),
                rows(pager.getChildAt(1), R.id.container_item_7108_title));

        // The entry card is still attached under the other screens, so it can be clicked again to
        // open the serial list.
        entries.findViewById(R.id.container_card7050_item4).performClick();
        SerialOrEndActivity serial = follow(main, SerialOrEndActivity.class);
        assertEquals(titles(books("popular", "gender", "1", "is_over", "0"), false),
                rows(((ViewGroup) serial.findViewById(R.id.fragment_viewpager)).getChildAt(0), R.id.container_item_7108_title));
    }

    @Test
    public void categoriesListBothGendersAndOpenOne() throws Exception {
        MainActivity main = StoreTrail.openMain();
        card(storeList(main), 1).findViewById(R.id.container_card7050_item2).performClick();
        CategoryActivity categories = follow(main, CategoryActivity.class);
        RecyclerView grid = categories.findViewById(R.id.category_rv);
        // Waits for the adapter to fill, then reads only the laid-out children, which include the
        // two gender headings.
        waitFor(() -> grid.getAdapter().getItemCount() > 0);

        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("男生", "玄幻", "都市", "科幻", "悬疑", "女生", "古代言情", "现代言情", "幻想言情"),
                names);

        // Position 1 is the first male category, so the extras must carry id 101 and its name.
        grid.getChildAt(1).performClick();
        Intent sub = next(categories);
        assertEquals(CategorySubActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("101", sub.getStringExtra("extra_category_id"));
        assertEquals("玄幻", sub.getStringExtra("extra_category_name"));
    }

    @Test
    public void bookListCardOpensItsBooks() throws Exception {
        MainActivity main = StoreTrail.openMain();
        ScrollRefreshRecyclerView store = storeList(main);
        // Card 4 is the book-list card, and the first child of its container opens the first list.
        View lists = card(store, 4);
        ((ViewGroup) lists.findViewById(R.id.container_card8000_container)).getChildAt(0).performClick();
        BookListMoreActivity list = follow(main, BookListMoreActivity.class);

        assertEquals("玄幻精选", ((TextView) list.findViewById(R.id.book_list_more_title_tv)).getText().toString());
        assertEquals("玄幻好书2本", ((TextView) list.findViewById(R.id.book_list_more_des_tv)).getText().toString());
        // The list's books are the catalogue's score-ordered books with major 101, compared in
        // that order.
        List<Catalogue.Book> books = books("score", "major", "101");
        assertEquals(titles(books, false), rows(list.findViewById(R.id.display_more_list), R.id.book_title));

        ((RecyclerView) list.findViewById(R.id.display_more_list)).getChildAt(1).performClick();
        assertEquals(books.get(1).id, next(list).getStringExtra(BookDetailActivity.EXTRA_KEY_BOOK_ID));
    }

    @Test
    public void moreOnAListCardShowsTheWholeList() throws Exception {
        MainActivity main = StoreTrail.openMain();
        card(storeList(main), 2).findViewById(R.id.container_card8001_action).performClick();
        DisplayMoreListActivity more = follow(main, DisplayMoreListActivity.class);

        assertEquals("热门推荐", ((TextView) more.findViewById(R.id.activity_title_text)).getText().toString());
        RecyclerView rv = more.findViewById(R.id.display_more_list);
        // Only the laid-out rows are read, so they must be a prefix of the full score list, while
        // the adapter must hold every book.
        List<String> shownRows = rows(rv, R.id.book_title);
        List<String> all = titles(books("score"), false);
        assertEquals(all.size(), rv.getAdapter().getItemCount());
        assertEquals(all.subList(0, shownRows.size()), shownRows);
    }
}
