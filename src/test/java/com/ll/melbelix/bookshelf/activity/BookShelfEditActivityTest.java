/*
 * Drives the shelf edit screen from a long press on a shelf book. Each test puts three catalogue
 * books on the server user's shelf and logs in so the shelf fills from the server. It then
 * long-presses the first cell and builds the edit activity from the intent that press started. One
 * test deletes two selected books through the confirm dialog. It checks that the grid, the server
 * shelf and the local collection flags all agree on the one book left. The other test checks that
 * the select-all label flips only while every row is chosen.
 */
package com.ll.melbelix.bookshelf.activity;

import static com.ll.melbelix.FreshInstall.waitFor;
import static com.ll.melbelix.ui.fragment.BookShelfFragmentTest.cell;
import static com.ll.melbelix.ui.fragment.BookShelfFragmentTest.openShelf;
import static com.ll.melbelix.ui.fragment.BookShelfFragmentTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.utils.PrefsHelper;
import com.qihoo.ftreade.R;

import java.util.Arrays;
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

import stubserver.Catalogue;
import stubserver.StubServer;

/** Editing the shelf: reached by a long press on a shelf book, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookShelfEditActivityTest {

    /**
     * Started once for the class, so every test shares the same server and catalogue.
     */
    private static StubServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    /**
     * Reset first, then sign out, so each test starts logged out with no local state;
     * editThreeBooks relies on this and logs in itself.
     */
    @Before
    public void freshInstall() throws Exception {
        FreshInstall.reset();
        FreshInstall.signOut(server);
    }

    /**
     * Signs out before resetting, so the next test never meets a session left over from this one.
     */
    @After
    public void leaveNoTrace() throws Exception {
        FreshInstall.signOut(server);
        FreshInstall.reset();
    }

    /** Three server books on the shelf of a logged-in user, and the edit screen opened by a long press on the first. */
    private BookShelfEditActivity editThreeBooks(List<Catalogue.Book> books) throws Exception {
        PrefsHelper.getInstance().putBoolean("request_shelf_recommend", true);
        // The books go onto the server user's shelf before login, so they can reach the device
        // only through the shelf's sync after logIn.
        for (Catalogue.Book b : books) {
            FreshInstall.serverUser(server).addToShelf(b.id);
        }
        View shelf = openShelf();
        FreshInstall.logIn(server);
        // Waits for exactly three titles; any book already on the local shelf would keep the count
        // from ever settling at 3, and the wait would time out.
        waitFor(() -> titles(shelf).size() == 3);

        // The long press only starts an activity; the started intent is taken from the application
        // shadow and replayed through Robolectric, so the edit screen gets the same extras.
        cell(shelf, books.get(0).title).performLongClick();
        Intent toEdit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(BookShelfEditActivity.class, toEdit).setup().get();
    }

    @Test
    public void longPressEditSelectTwoDeleteConfirmTakesThemOffTheShelfAndTheServer() throws Exception {
        List<Catalogue.Book> books = server.catalogue().books().subList(0, 3);
        BookShelfEditActivity edit = editThreeBooks(books);
        RecyclerView grid = edit.findViewById(R.id.book_shelf_edit_rv);
        // Only grid positions are chosen, not particular books, so the book that survives is read
        // back from the screen afterwards.
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        assertEquals("已选择2本书籍", ((TextView) edit.findViewById(R.id.book_shelf_edit_top_tip_tv)).getText().toString());
        edit.findViewById(R.id.book_shelf_edit_delete_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.book_shelf_confirm_tv).performClick();

        // Deletion finishes asynchronously, so the test waits for the adapter to drop to one row
        // before reading the remaining title.
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        String kept = ((TextView) grid.getChildAt(0).findViewById(R.id.coll_book_tv_name)).getText().toString();
        // The server's shelf may update after the local list does, so it is awaited on its own;
        // its single id must name the book the grid still shows.
        waitFor(() -> FreshInstall.serverUser(server).shelf().size() == 1);
        String keptId = FreshInstall.serverUser(server).shelf().get(0);
        assertEquals(server.catalogue().book(keptId).title, kept);
        // Only the kept id stays collected locally; the two deleted books must report isCollect
        // false.
        for (Catalogue.Book b : books) {
            assertEquals(b.id.equals(keptId), CollBookManager.getInstance().getCollBook(b.id).isCollect());
        }
    }

    @Test
    public void selectAllTurnsToCancelOnlyWhileEveryBookIsChosen() throws Exception {
        BookShelfEditActivity edit = editThreeBooks(server.catalogue().books().subList(0, 3));
        TextView selectAll = edit.findViewById(R.id.book_shelf_edit_select_all_tv);
        RecyclerView grid = edit.findViewById(R.id.book_shelf_edit_rv);

        // Select all picks 3 of 3 and the label reads 取消; tapping row 2 leaves 2 of 3, so the
        // label goes back to 全选 and the tip counts 2; a second tap restores 3 of 3 and 取消.
        selectAll.performClick();
        assertEquals("取消", selectAll.getText().toString());
        grid.getChildAt(2).performClick();
        assertEquals("全选", selectAll.getText().toString());
        assertEquals("已选择2本书籍", ((TextView) edit.findViewById(R.id.book_shelf_edit_top_tip_tv)).getText().toString());
        grid.getChildAt(2).performClick();
        assertEquals("取消", selectAll.getText().toString());
    }
}
