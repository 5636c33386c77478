/*
 * Checks the store tab of MainActivity against the test server's catalogue: tabs, card contents
 * and covers, an unfilled ad card, paging, pull to refresh, navigation from rows, the banner, the
 * entry card and the search bar, and what shows when the server fails. openStore builds a new
 * MainActivity and finds its BookStoreFragment. list picks a tab's page out of the view pager and
 * waits until its cards have loaded, and card scrolls one position into view. shown and texts
 * collect the text of views with a given id. Expected values come from best, which asks the
 * catalogue directly.
 */
package com.ll.melbelix.bookstore.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.bookdetail.activity.BookDetailActivity;
import com.ll.melbelix.booksearch.activity.SearchActivity;
import com.ll.melbelix.bookstore.adapter.BookStoreCardAdapter;
import com.ll.melbelix.modulation.protocol.base.BookTemplateItemBase;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.ui.activity.CategoryActivity;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.ui.activity.RankActivity;
import com.ll.melbelix.ui.activity.SerialOrEndActivity;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.widget.base.BaseViewPager;
import com.ll.melbelix.widget.refresh.ScrollRefreshRecyclerView;
import com.qihoo.ftreade.R;
import com.sdk.ad.AdSdkTest;
import com.sdk.ad.base.AdConfig2;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import stubserver.Catalogue;
import stubserver.StubServer;

/** The book store tab of the main screen against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookStoreFragmentTest {

    /**
     * Started once for the class; tests that swap its endpoints rely on serverBack to restore
     * them.
     */
    private static StubServer server;
    /**
     * Set by each openStore call and read by next, so next always reads intents from the newest
     * activity.
     */
    private MainActivity main;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Before
    public void enableClicks() throws Exception {
        FreshInstall.reset();
    }

    /**
     * Re-registers the store endpoints after each test, undoing any handler a test replaced, such
     * as the 503 answers below.
     */
    @After
    public void serverBack() {
        stubserver.StoreEndpoints.register(server);
    }

    /**
     * Polls for up to 10 s, each round advancing the main looper's clock by 20 ms and sleeping 10
     * ms of real time so that background work can post back. The final assert checks the condition
     * once more, so a condition that turns true at the deadline still passes.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * Throws AssertionError when MainActivity holds no BookStoreFragment.
     */
    private BookStoreFragment openStore() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookStoreFragment) {
                return (BookStoreFragment) f;
            }
        }
        throw new AssertionError("no store tab");
    }

    /**
     * Waits for the pager to hold more than tab pages, then for that page's view, which is itself
     * the ScrollRefreshRecyclerView. It then waits for a template at position 3, so at least four
     * cards have loaded, and for the refresh state to be None, so no load is in flight.
     */
    private static ScrollRefreshRecyclerView list(BookStoreFragment store, int tab) throws Exception {
        BaseViewPager pager = store.getView().findViewById(R.id.fragment_book_store_viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > tab);
        Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        waitFor(() -> page.getView() != null);
        ScrollRefreshRecyclerView list = (ScrollRefreshRecyclerView) page.getView();
        waitFor(() -> adapter(list).getTemplate(3) != null && list.getState() == RefreshState.None);
        return list;
    }

    /** The card at this position of the list, scrolled into view. */
    private static View card(ScrollRefreshRecyclerView list, int position) throws Exception {
        // The holder is bound on a later layout pass, so the test waits for it after scrolling.
        RecyclerView rv = list.getReyclerView();
        rv.scrollToPosition(position);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static BookStoreCardAdapter adapter(ScrollRefreshRecyclerView list) {
        return (BookStoreCardAdapter) list.getReyclerView().getAdapter();
    }

    /**
     * Depth first, so the matches come out in layout order: a parent before its children, children
     * by index.
     */
    private static void texts(View v, int id, List<TextView> out) {
        if (v.getId() == id && v instanceof TextView) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    private static List<String> shown(View root, int id) {
        List<TextView> views = new ArrayList<>();
        texts(root, id, views);
        List<String> out = new ArrayList<>();
        for (TextView t : views) {
            out.add(t.getText().toString());
        }
        return out;
    }

    private static List<String> titles(List<Catalogue.Book> books) {
        List<String> out = new ArrayList<>();
        for (Catalogue.Book b : books) {
            out.add(b.title);
        }
        return out;
    }

    /**
     * Gender 0 means no gender filter; otherwise it is sent as text, so best("score", 2) lists
     * "score" with {gender=2}.
     */
    private static List<Catalogue.Book> best(String type, int gender) {
        java.util.Map<String, String> filter = gender == 0 ? Collections.emptyMap()
                : Collections.singletonMap("gender", String.valueOf(gender));
        return server.catalogue().list(type, filter);
    }

    /**
     * Each call consumes one started intent, so tests call it once per click.
     */
    private Intent next() {
        ShadowActivity shadow = shadowOf(main);
        return shadow.getNextStartedActivity();
    }

    @Test
    public void storeShowsTheServersTabsAndCatalogueBooksWithCovers() throws Exception {
        BookStoreFragment store = openStore();
        ScrollRefreshRecyclerView recommend = list(store, 0);

        // The tab titles must appear in the order the server sends them.
        assertEquals(java.util.Arrays.asList("精选", "男生", "女生"),
                shown(store.getView().findViewById(R.id.fragment_book_store_title_rv), R.id.item_book_store_title_tv));
        List<Catalogue.Book> best = best("score", 0);
        // the banner gallery turns by itself as frames pass; at the page where it starts it names the best book
        View banner = card(recommend, 0);
        ((android.support.v4.view.ViewPager) banner.findViewById(R.id.book_card_neuser1_vp)).setCurrentItem(3001, false);
        ((android.support.v4.view.ViewPager) banner.findViewById(R.id.book_card_neuser1_vp)).setCurrentItem(3000, false);
        // Jumping to 3001 and then to 3000 forces a page change even when the gallery already
        // rests on 3000; the title shown there must be the top "score" book.
        assertEquals(best.get(0).title, shown(banner, R.id.bigtitle_c2).get(0));
        View list = card(recommend, 2);
        // Card 2 lists the top three "score" books in order.
        assertEquals(titles(best.subList(0, 3)), shown(list, R.id.container_item_7108_title));
        // the first row's cover is the server's picture of that book (a plain square in the book's colour)
        ImageView cover = list.findViewById(R.id.container_item_7108_book_iv);
        // The colour is stored as "#RRGGBB", so the leading character is dropped and the rest is
        // read as hex; for example, "#3366CC" gives 0x3366CC.
        int colour = Integer.parseInt(best.get(0).color.substring(1), 16);
        // Image loading is asynchronous, so the test waits until the cover holds a bitmap whose
        // pixel at (60, 80) is close to the book's colour.
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable
                && near(((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(60, 80), colour));
    }

    /** Equal colours but for the low bits a 16-bit bitmap drops. */
    private static boolean near(int a, int b) {
        // Compares the blue, green and red bytes (shifts 0, 8 and 16) and ignores alpha; each may
        // differ by at most 8. For example, 0x3366CC against 0x3060C8 differs by 3, 6 and 4, so
        // the colours count as near.
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs((a >> shift & 0xFF) - (b >> shift & 0xFF)) > 8) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void unfilledLibraryAdCardLeavesTheStoreIntact() throws Exception {
        // Resets the ad strategy and turns on debug so the SDK writes its "AdSdk" log; clearing
        // the log first means only this test's lines are searched.
        AdSdkTest.freshStrategy();
        AdConfig2.debug = true;
        ShadowLog.clear();
        ScrollRefreshRecyclerView list = list(openStore(), 0);

        // Scrolling to card 6 binds the ad card, which is what sends the ad request.
        View ad = card(list, 6);

        // the 8003 card asks for the "library" ad (csj); the stand-in's no fill leaves the card empty
        waitFor(() -> ShadowLog.getLogsForTag("AdSdk").toString().contains("reach max retry count"));
        // Exactly one "library" request is counted, the ad container stays empty, and the list
        // still has 7 cards, so the missing fill neither removes nor adds rows.
        assertEquals(1, AdSdkTest.requests("library"));
        assertEquals(0, ((ViewGroup) ad.findViewById(R.id.ad_container)).getChildCount());
        assertEquals(7, adapter(list).getItemCount());
    }

    @Test
    public void tappingTheFemaleTabShowsFemaleBooks() throws Exception {
        BookStoreFragment store = openStore();
        // The first tab is loaded before the tab row is tapped, so the tap lands on laid-out tab
        // views.
        list(store, 0);
        RecyclerView tabs = store.getView().findViewById(R.id.fragment_book_store_title_rv);

        tabs.getChildAt(2).performClick();
        ScrollRefreshRecyclerView female = list(store, 2);

        assertEquals(2, ((BaseViewPager) store.getView().findViewById(R.id.fragment_book_store_viewpager)).getCurrentItem());
        // Card 2 of the female tab lists the top three "score" books for gender 2.
        assertEquals(titles(best("score", 2).subList(0, 3)), shown(card(female, 2), R.id.container_item_7108_title));
    }

    @Test
    public void pullingDownReloadsTheList() throws Exception {
        ScrollRefreshRecyclerView list = list(openStore(), 0);
        Object first = adapter(list).getTemplate(0);

        // Drags from y 50 to y 800 in 60 px steps and lets go; the list must report Refreshing
        // straight after the release.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
        for (int y = 80; y <= 800; y += 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 300, 800, 0));

        assertEquals(RefreshState.Refreshing, list.getState());
        // Waits for a different template object at position 0, compared by identity, so the cards
        // were really replaced and not just kept; the list still has 7 cards afterwards.
        waitFor(() -> adapter(list).getTemplate(0) != first && list.getState() == RefreshState.None);
        assertEquals(7, adapter(list).getItemCount());
    }

    @Test
    public void scrollingLoadsTheNextPagesUntilTheEnd() throws Exception {
        BookStoreFragment store = openStore();
        ((BaseViewPager) store.getView().findViewById(R.id.fragment_book_store_viewpager)).setCurrentItem(1);
        ScrollRefreshRecyclerView male = list(store, 1);
        BookStoreCardAdapter adapter = adapter(male);
        RecyclerView rv = male.getReyclerView();

        // Each round jumps to the bottom and nudges the list to trigger load-more, which adds a
        // footer item at once. Pages 2 and 3 swap the footer for one card, while empty page 4 only
        // removes it. Starting from 4 cards, the count goes 5, 6, 6.
        for (int page = 2; page <= 4; page++) {
            int before = adapter.getItemCount();
            rv.scrollBy(0, 5000);
            rv.smoothScrollBy(0, 40);
            assertEquals("load-more footer shown", before + 1, adapter.getItemCount());
            int expected = page < 4 ? before + 1 : before;
            waitFor(() -> adapter.getItemCount() == expected && adapter.getTemplate(expected - 1) != null);
        }
        // pages 2 and 3 added one list each; page 4 was empty, so the list ends with 6 cards and no footer
        assertEquals(6, adapter.getItemCount());
        List<String> more = new ArrayList<>();
        // Cards 4 and 5 came from the loaded pages; their titles, in order, must equal the whole
        // "popular" list for gender 1.
        for (int card = 4; card < 6; card++) {
            for (TemplateBase item : adapter.getTemplate(card).getItems()) {
                more.add(((BookTemplateItemBase) item).getBookDetailBean().getTitle());
            }
        }
        assertEquals(titles(best("popular", 1)), more);
    }

    @Test
    public void tappingABookRowOpensItsDetail() throws Exception {
        ScrollRefreshRecyclerView list = list(openStore(), 0);
        List<TextView> rows = new ArrayList<>();
        texts(card(list, 2), R.id.container_item_7108_title, rows);

        ((View) rows.get(1).getParent().getParent()).performClick();

        // The click went to the container two levels above the second title, which opens the
        // second "score" book.
        Intent intent = next();
        assertEquals(BookDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(best("score", 0).get(1).id, intent.getStringExtra(BookDetailActivity.EXTRA_KEY_BOOK_ID));
    }

    @Test
    public void tappingTheBannerGalleryOpensTheBookTappedOn() throws Exception {
        android.support.v4.view.ViewPager gallery = card(list(openStore(), 0), 0).findViewById(R.id.book_card_neuser1_vp);
        // Jumps without animation, so the page shown is fixed before the taps.
        gallery.setCurrentItem(3000, false);
        List<Catalogue.Book> best = best("score", 0);
        int width = main.getResources().getDisplayMetrics().widthPixels;

        // the middle page is the one shown; left of the gallery is the one before it, wrapping round
        String[] opened = {best.get(0).id, best.get(5).id};
        // A tap at mid-width hits the middle page, book 0; a tap 5 px from the left edge hits the
        // page before it, which wraps round to book 5.
        float[] tappedAt = {width / 2f, 5f};
        for (int i = 0; i < opened.length; i++) {
            // Down and up at the same point 50 ms apart make a tap, not a swipe.
            gallery.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, tappedAt[i], 100f, 0));
            gallery.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, tappedAt[i], 100f, 0));
            assertEquals(opened[i], next().getStringExtra(BookDetailActivity.EXTRA_KEY_BOOK_ID));
        }
    }

    @Test
    public void entryCardOpensRankCategoryFinishedAndSerial() throws Exception {
        // Card 1 is the entry card: its four items open the rank list, the category index, and
        // SerialOrEndActivity with status 1 and then 0.
        View list = card(list(openStore(), 0), 1);

        list.findViewById(R.id.container_card7050_item1).performClick();
        assertEquals(RankActivity.class.getName(), next().getComponent().getClassName());
        list.findViewById(R.id.container_card7050_item2).performClick();
        assertEquals(CategoryActivity.class.getName(), next().getComponent().getClassName());
        list.findViewById(R.id.container_card7050_item3).performClick();
        Intent finished = next();
        assertEquals(SerialOrEndActivity.class.getName(), finished.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the assert.
        assertEquals(1, finished.getIntExtra("key_extra_show_status", -1));
        list.findViewById(R.id.container_card7050_item4).performClick();
        assertEquals(0, next().getIntExtra("key_extra_show_status", -1));
    }

    @Test
    public void tappingTheSearchBarOpensSearchWithTheShownWord() throws Exception {
        BookStoreFragment store = openStore();
        list(store, 0);
        View flipper = store.getView().findViewById(R.id.widget_search_view_vf);
        // The flipper becomes visible only after the hot-search words have loaded.
        waitFor(() -> flipper.getVisibility() == View.VISIBLE);

        flipper.performClick();

        Intent intent = next();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // The hint passed to search is the top "hotsearch" title.
        assertEquals(best("hotsearch", 0).get(0).title, intent.getStringExtra("extra_search_hint"));
    }

    @Test
    public void serverDownShowsCachedTabsOrAnErrorThatRetries() throws Exception {
        // The first visit stores the tabs, so a later open has something to fall back on.
        list(openStore(), 0); // a first visit caches the tabs
        // Both the menu config and the home request now answer 503 with an empty body.
        StubServer.Endpoint down = r -> new StubServer.Raw(503, "text/plain", new byte[0]);
        server.on("Book/getMenueConfig", down).on("Book/home", down);

        BookStoreFragment cached = openStore();
        RecyclerView tabs = cached.getView().findViewById(R.id.fragment_book_store_title_rv);
        // Even with the server down, the three stored tabs appear.
        waitFor(() -> tabs.getChildCount() == 3);
        assertEquals("精选", ((TextView) tabs.getChildAt(0)).getText().toString());

        // Removing the stored tabs leaves nothing to fall back on, so the error view, the third
        // child of fragment_book_store_rl, must show.
        PrefsHelper.getInstance().remove("book_store_title");
        BookStoreFragment store = openStore();
        View error = ((ViewGroup) store.getView().findViewById(R.id.fragment_book_store_rl)).getChildAt(2);
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        // The endpoints are restored before the error view is tapped, so the retry succeeds and
        // list can find loaded cards.
        stubserver.StoreEndpoints.register(server);
        error.performClick();
        list(store, 0);
        assertEquals(View.GONE, error.getVisibility());
    }
}
