/*
 * Static helpers that drive the main screen under Robolectric. openMain builds and sets up
 * MainActivity. storeList finds the store fragment, waits for its pager and first page, and then
 * waits for that page's list to finish loading. card scrolls one row into view. follow and next
 * read the intent a screen started, and follow also builds the target activity from it, while
 * shown and titles turn views and catalogue books into string lists for tests to compare. Each
 * wait goes through waitFor, which pumps the paused main looper so posted and delayed work can
 * run.
 */
package com.ll.melbelix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ll.melbelix.bookstore.adapter.BookStoreCardAdapter;
import com.ll.melbelix.bookstore.fragments.BookStoreFragment;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.widget.base.BaseViewPager;
import com.ll.melbelix.widget.refresh.ScrollRefreshRecyclerView;
import com.qihoo.ftreade.R;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import stubserver.Catalogue;

/** Steps the list screens' tests share: the store tab's first list, its cards, the screens they start, shown texts. */
public final class StoreTrail {

    private StoreTrail() {
    }

    /**
     * Polls the condition for up to 10 seconds of wall time. Each round advances the main looper's
     * clock by 20 ms, so delayed posts come due, then sleeps 10 ms so work on other threads can
     * progress. The check after the loop makes a timeout fail with "timed out" instead of
     * returning quietly.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** The main screen, opened as the launcher's path does, with its store tab's recommend list loaded. */
    public static ScrollRefreshRecyclerView storeList(MainActivity main) throws Exception {
        // If several BookStoreFragments are attached, the last one in the manager's list is the
        // one used.
        BookStoreFragment store = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookStoreFragment) {
                store = (BookStoreFragment) f;
            }
        }
        BaseViewPager pager = store.getView().findViewById(R.id.fragment_book_store_viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // The page fragment's root view is itself the refreshing list, hence the cast below.
        Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        waitFor(() -> page.getView() != null);
        ScrollRefreshRecyclerView list = (ScrollRefreshRecyclerView) page.getView();
        // Loading counts as done when the card adapter has a template at index 3 and the refresh
        // layout is back in its idle None state.
        waitFor(() -> ((BookStoreCardAdapter) list.getReyclerView().getAdapter()).getTemplate(3) != null
                && list.getState() == RefreshState.None);
        return list;
    }

    public static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The store card at this position, scrolled into view. */
    public static View card(ScrollRefreshRecyclerView list, int position) throws Exception {
        RecyclerView rv = list.getReyclerView();
        // scrollToPosition only requests a layout, so the holder appears once the looper runs it,
        // which the wait covers.
        rv.scrollToPosition(position);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The intent the activity started last, built into its activity as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test if the last started intent names a different activity class.
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Texts of the shown views with this id under root, in layout order. */
    public static List<String> shown(View root, int id) {
        List<String> out = new ArrayList<>();
        // A view counts only if it matches the id, is a TextView and isShown, which also needs
        // every ancestor to be visible. Children are visited in index order, so the list follows
        // depth-first layout order.
        if (root.getId() == id && root instanceof TextView && root.isShown()) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(shown(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    public static List<String> titles(List<Catalogue.Book> books, boolean numbered) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < books.size(); i++) {
            // With numbered set, each entry gets a 1-based prefix, so the third book becomes "3. "
            // followed by its title.
            out.add((numbered ? (i + 1) + ". " : "") + books.get(i).title);
        }
        return out;
    }
}
