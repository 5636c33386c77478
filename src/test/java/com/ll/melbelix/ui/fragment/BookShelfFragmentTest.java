/*
 * Drives the shelf tab of MainActivity against the server that Backend.start returns, started once
 * per class. Each test begins and ends with FreshInstall.reset and a sign-out, so no books, prefs
 * or login carry over. openShelf, titles and cell are public helpers: they open the tab, read the
 * adapter's titles, and find a laid-out cell. Expected books come from the server catalogue,
 * ranked by score and filtered by gender, usually its first three. One test changes the shared
 * catalogue and restores it in a finally block.
 */
package com.ll.melbelix.ui.fragment;

import static com.ll.melbelix.FreshInstall.texts;
import static com.ll.melbelix.FreshInstall.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.bookdetail.activity.BookDetailActivity;
import com.ll.melbelix.bookshelf.model.bean.BookShelfItem;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.bean.ReadProgressBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.ui.adapter.BookShelfAdapter;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.widget.refresh.ScrollRefreshRecyclerView;
import com.qihoo.ftreade.R;
import com.sdk.ad.AdSdkTest;
import com.sdk.ad.base.AdConfig2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stubserver.Catalogue;
import stubserver.StubServer;

/** The shelf tab, opened as the app opens it (the main screen's extra_goto), against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookShelfFragmentTest {

    /**
     * Shared by every test in the class and assigned once in startBackend; tests that change its
     * catalogue must undo the change.
     */
    private static StubServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Before
    public void freshInstall() throws Exception {
        // The reset comes before the sign-out here and after it in leaveNoTrace, so each test
        // starts and ends with no account.
        FreshInstall.reset();
        FreshInstall.signOut(server);
    }

    @After
    public void leaveNoTrace() throws Exception {
        FreshInstall.signOut(server);
        FreshInstall.reset();
    }

    /** The main screen on its shelf tab; returns the shelf's view. */
    public static View openShelf() {
        // The extra_goto value selects the shelf tab; setup() takes the activity through create,
        // start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("extra_goto", "page_bookshelf");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Fails the test with an AssertionError instead of returning null when no
        // BookShelfFragment was added.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookShelfFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no shelf tab");
    }

    /** The titles of the books the shelf lists, in its order. */
    public static List<String> titles(View shelf) {
        // Reads the adapter's items rather than the child views, so the list includes books that
        // are not laid out on screen.
        RecyclerView list = ((ScrollRefreshRecyclerView) shelf.findViewById(R.id.book_shelf_rv_content)).getReyclerView();
        List<String> out = new ArrayList<>();
        for (BookShelfItem item : ((BookShelfAdapter) list.getAdapter()).getItems()) {
            out.add(item.book.getTitle());
        }
        return out;
    }

    /** The shelf cell showing this title. */
    public static View cell(View shelf, String title) {
        RecyclerView list = ((ScrollRefreshRecyclerView) shelf.findViewById(R.id.book_shelf_rv_content)).getReyclerView();
        // Scans only the children the RecyclerView has laid out, so a title outside the 640dp-high
        // window set by @Config is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), R.id.coll_book_tv_name).contains(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no cell " + title);
    }

    private static List<Catalogue.Book> bestOfGender(String gender) {
        // The server's ranking by score for one gender; the tests compare the shelf against its
        // head.
        return server.catalogue().list("score", Collections.singletonMap("gender", gender));
    }

    @Test
    public void firstRunShelfShowsTheServersRecommendations() throws Exception {
        // The "girl" preference is paired below with the catalogue's gender "2" list.
        PrefsHelper.getInstance().putString("sex", "girl");

        View shelf = openShelf();

        // The test waits for three titles before asserting. It then checks that they match the top
        // three in order, and that each is stored locally as a recommendation.
        waitFor(() -> titles(shelf).size() == 3);
        List<String> titles = new ArrayList<>();
        for (Catalogue.Book b : bestOfGender("2").subList(0, 3)) {
            titles.add(b.title);
            assertTrue(CollBookManager.getInstance().getCollBook(b.id).isRecommend());
        }
        assertEquals(titles, titles(shelf));
    }

    @Test
    public void unfilledAdCellLeavesTheShelfIntact() throws Exception {
        AdSdkTest.freshStrategy();
        AdConfig2.debug = true;
        ShadowLog.clear();
        PrefsHelper.getInstance().putString("sex", "girl");

        View shelf = openShelf();

        // the shelf asks gdt, then csj, for its ad cell; both answer no fill and the shelf lists its books alone
        waitFor(() -> AdSdkTest.requests("bookshelf") == 2 && titles(shelf).size() == 3);
        for (Catalogue.Book b : bestOfGender("2").subList(0, 3)) {
            // Only membership is checked here, not order.
            assertTrue(titles(shelf).contains(b.title));
        }
    }

    @Test
    public void emptyShelfShowsTheEmptyView() throws Exception {
        // With this flag already set, the shelf is expected to load no recommendations, so the
        // empty view shows.
        PrefsHelper.getInstance().putBoolean("request_shelf_recommend", true);

        View shelf = openShelf();

        waitFor(() -> shelf.findViewById(R.id.book_brief_empty_view).getVisibility() == View.VISIBLE);
        assertTrue(titles(shelf).isEmpty());
        // the welfare header: minutes read today, from the server
        assertTrue(((TextView) shelf.findViewById(R.id.read_time_tips_tv)).getText().toString().matches("今日已读\\d+分钟"));
    }

    @Test
    public void bookAddedOnItsDetailPageAppearsOnTheShelf() throws Exception {
        PrefsHelper.getInstance().putBoolean("request_shelf_recommend", true);
        Catalogue.Book book = server.catalogue().books().get(0);
        // The app's own start method is used, and the intent it fired is taken from the shadow
        // application. The detail screen therefore receives exactly what the app sends.
        BookDetailActivity.startBookDetail(RuntimeEnvironment.getApplication(), book.id);
        Intent toDetail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(BookDetailActivity.class, toDetail).setup().get();
        // The click waits until the add button is enabled.
        waitFor(() -> detail.findViewById(R.id.book_detail_add_book_shelf_btn).isEnabled());

        detail.findViewById(R.id.book_detail_add_book_shelf_btn).performClick();

        // The shelf is opened after the add, so it reads the book on creation rather than through
        // a live update.
        View shelf = openShelf();
        waitFor(() -> titles(shelf).contains(book.title));
    }

    @Test
    public void tappingABookOpensTheReaderAtItsSavedPlace() throws Exception {
        View shelf = openShelf();
        waitFor(() -> titles(shelf).size() == 3);
        // No sex preference is set after the reset, and the expected books come from the
        // catalogue's gender "0" list.
        Catalogue.Book book = bestOfGender("0").get(0);
        ReadProgressBean place = new ReadProgressBean();
        place.setBookId(book.id);
        // This points at the last chapter: for a book of 20 chapters, the index is 19, which is
        // what the reader must find after the tap.
        place.setChapterIndex(book.chapters.size() - 1);
        CollBookManager.getInstance().saveReadProgress(place);

        cell(shelf, book.title).performClick();

        Intent toReader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), toReader.getComponent().getClassName());
        // The book handed to ReadActivity is read back from its parcelable extra.
        CollBookBean opened = toReader.getParcelableExtra(ReadActivity.EXTRA_COLL_BOOK);
        assertEquals(book.id, opened.getBookId());
        assertEquals(book.chapters.size() - 1, CollBookManager.getInstance().getReadProgress(opened.getBookId()).getChapterIndex());
        // a recommended book the user opens becomes the user's own
        assertTrue(!CollBookManager.getInstance().getCollBook(book.id).isRecommend());
    }

    @Test
    public void pullToRefreshMarksABookTheServerUpdated() throws Exception {
        View shelf = openShelf();
        waitFor(() -> titles(shelf).size() == 3);
        Catalogue.Book serial = null;
        // The loop ends holding the last of the top three that is not finished; serial stays null
        // only if all three are finished.
        for (Catalogue.Book b : bestOfGender("0").subList(0, 3)) {
            serial = b.finished() ? serial : b; // a finished book shows no update mark
        }
        final Catalogue.Book book = serial;
        cell(shelf, book.title).performClick(); // opened once, a recommendation is the user's own (and shows updates)
        Catalogue.Chapter added = new Catalogue.Chapter();
        added.title = "新的一章";
        // This adds a chapter to the shared server catalogue. The finally block removes it so
        // other tests see the catalogue unchanged.
        book.chapters.add(added);
        try {
            pullDown(shelf.findViewById(R.id.book_shelf_rv_content));

            waitFor(() -> CollBookManager.getInstance().getCollBook(book.id).isUpdateFlag());
            waitFor(() -> cell(shelf, book.title).findViewById(R.id.coll_book_red_view).getVisibility() == View.VISIBLE);
        } finally {
            book.chapters.remove(added);
        }
        // This runs after the chapter is removed from the server, so it checks the copy the pull
        // stored locally.
        assertEquals("新的一章", CollBookManager.getInstance().getCollBook(book.id).getLastChapter());
    }

    private static void pullDown(View view) {
        // Every event shares the down time t. The moves go from y 60 to 640 in steps of 20, which
        // is 30 moves timed at t+y, and the up comes at t+700. That gives a 600 px drag starting
        // from y 40.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 40, 0));
        for (int y = 60; y <= 640; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 640, 0));
    }

    @Test
    public void loggingInMergesTheServersShelf() throws Exception {
        View shelf = openShelf();
        waitFor(() -> titles(shelf).size() == 3);
        // the account's shelf, filled on another device
        List<Catalogue.Book> theirs = bestOfGender("0").subList(3, 5);
        for (Catalogue.Book b : theirs) {
            FreshInstall.serverUser(server).addToShelf(b.id);
        }
        // and where the account left one of them
        FreshInstall.serverUser(server).recordRead(theirs.get(0).id, "c3", 2, 60);

        FreshInstall.logIn(server);

        waitFor(() -> titles(shelf).size() == 5);
        assertTrue(titles(shelf).containsAll(Arrays.asList(theirs.get(0).title, theirs.get(1).title)));
        // and the books of this device go up to the account
        waitFor(() -> FreshInstall.serverUser(server).shelf().size() == 5);
        waitFor(() -> CollBookManager.getInstance().getReadProgress(theirs.get(0).id) != null);
        assertEquals(2, CollBookManager.getInstance().getReadProgress(theirs.get(0).id).getChapterIndex());
    }
}
