/*
 * Checks ReadHistory as reached from the "my" tab. Progress records saved with showInHistory 1 are
 * listed newest first. Opening a row starts the reader. The trash and clear-all actions hide rows
 * while the shelf keeps its books. A failing bookInfo request during the upgrade shows a toast and
 * still keeps the shelf book. Each test starts and ends with FreshInstall.reset, then opens the
 * shelf and waits for its three books, so later counts have a known base.
 */
package com.ll.melbelix.ui.activity;

import static com.ll.melbelix.FreshInstall.texts;
import static com.ll.melbelix.FreshInstall.waitFor;
import static com.ll.melbelix.ui.fragment.BookShelfFragmentTest.openShelf;
import static com.ll.melbelix.ui.fragment.BookShelfFragmentTest.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.bean.ReadProgressBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.ui.fragment.MyFragment;
import com.qihoo.ftreade.R;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Catalogue;
import stubserver.StubServer;

/** Read history, opened from the "my" tab's recent-reading row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReadHistoryTest {

    /**
     * Started once for the class and shared by both tests.
     */
    private static StubServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Before
    public void freshInstall() throws Exception {
        // Every test begins from a reset install.
        FreshInstall.reset();
    }

    @After
    public void leaveNoTrace() throws Exception {
        // The reset is repeated afterwards, so records and shelf changes made here do not reach
        // later test classes.
        FreshInstall.reset();
    }

    @Test
    public void historyListsTheBooksReadOpensOneDeletesOneAndClearsAll() throws Exception {
        View shelf = openShelf();
        // Waits for the three shelf books a fresh install shows, which the final count relies on.
        waitFor(() -> titles(shelf).size() == 3);
        // The first two books of the catalogue's list sorted by "score" and filtered with gender
        // "0".
        List<Catalogue.Book> read = server.catalogue().list("score", Collections.singletonMap("gender", "0")).subList(0, 2);
        for (Catalogue.Book b : read) {
            // where the reader left each book (as its page loader records it)
            ReadProgressBean place = new ReadProgressBean();
            place.setBookId(b.id);
            place.setChapterIndex(1);
            place.setChapterTitle(b.chapters.get(1).title);
            // 1 marks the record as shown in history; the trash action later sets it to 0.
            place.setShowInHistory(1);
            CollBookManager.getInstance().saveReadProgress(place);
            // Keeps the two saves from landing in the same millisecond, because the newest-first
            // order below depends on which save came second.
            Thread.sleep(5);
        }
        // The "page_my" extra starts MainActivity on the "my" tab, so MyFragment's view exists.
        Intent toMy = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("extra_goto", "page_my");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMy).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                // Robolectric only records the activity this click starts, so it is launched by
                // hand below.
                f.getView().findViewById(R.id.my_fragment_recent_record).performClick();
            }
        }
        Intent toHistory = shadowOf(main).getNextStartedActivity();
        ReadHistory history = Robolectric.buildActivity(ReadHistory.class, toHistory).setup().get();
        RecyclerView list = history.findViewById(R.id.activity_read_history_content_layout);

        // latest first; after the one-off upgrade from the server, shelf books are still on the shelf
        waitFor(() -> texts(list, R.id.book_brief_tv_title).equals(Arrays.asList(read.get(1).title, read.get(0).title))
                && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        // Each row's brief is the chapter title that was saved with its progress, in the same
        // newest-first order.
        assertEquals(Arrays.asList(read.get(1).chapters.get(1).title, read.get(0).chapters.get(1).title),
                texts(list, R.id.book_brief_tv_brief));
        // Both rows carry the already-added button.
        assertEquals(2, texts(list, R.id.read_history_already_add_btn).size());

        // Row 0 is the newest book, read.get(1), so the reader intent must carry that book's id.
        list.getChildAt(0).performClick();
        Intent toReader = shadowOf(history).getNextStartedActivity();
        assertEquals(read.get(1).id, ((CollBookBean) toReader.getParcelableExtra(ReadActivity.EXTRA_COLL_BOOK)).getBookId());

        list.getChildAt(0).findViewById(R.id.read_history_trash).performClick();
        // The trash opens a confirm dialog, and only its confirm removes the row.
        ShadowDialog.getLatestDialog().findViewById(R.id.read_history_delete_confirm_tv).performClick();
        waitFor(() -> texts(list, R.id.book_brief_tv_title).equals(Collections.singletonList(read.get(0).title)));
        // The progress record is kept with showInHistory set to 0, so deleting hides the row
        // without deleting where the reader left off.
        assertEquals(0, CollBookManager.getInstance().getReadProgress(read.get(1).id).getShowInHistory());

        history.findViewById(R.id.clear_read_history_tv).performClick();
        FreshInstall.enableClicks();
        ShadowDialog.getLatestDialog().findViewById(R.id.read_history_delete_confirm_tv).performClick();
        // Clearing all leaves the list empty, and the empty-state text becomes visible.
        waitFor(() -> history.findViewById(R.id.activity_read_history_no_data_text).getVisibility() == View.VISIBLE);
        // the books stay on the shelf
        assertEquals(3, CollBookManager.getInstance().getCollectedBooks(false).size());
    }

    @Test
    public void aServerErrorDuringTheUpgradeKeepsTheBook() throws Exception {
        View shelf = openShelf();
        waitFor(() -> titles(shelf).size() == 3);
        ReadProgressBean place = new ReadProgressBean();
        // A shelf book is marked for history with no chapter, so the upgrade has to ask the server
        // about it.
        place.setBookId(CollBookManager.getInstance().getCollectedBooks(false).get(0).getBookId());
        place.setShowInHistory(1);
        CollBookManager.getInstance().saveReadProgress(place);
        // Saved so the finally block can restore the real handler even if the wait times out.
        StubServer.Endpoint bookInfo = server.endpoint("Rank/bookInfo");
        // Every bookInfo request gets a 503 with an empty body.
        server.on("Rank/bookInfo", r -> new StubServer.Raw(503, "text/plain", new byte[0]));
        try {
            // Built without an intent; the upgrade runs on its own as the activity starts.
            Robolectric.buildActivity(ReadHistory.class).setup();
            // The expected toast text is the only signal the test uses that the upgrade failed.
            waitFor(() -> "最近阅读升级失败，请保证网络畅通！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.on("Rank/bookInfo", bookInfo);
        }
        // The failed upgrade left all three shelf books in place.
        assertEquals(3, CollBookManager.getInstance().getCollectedBooks(false).size());
    }
}
