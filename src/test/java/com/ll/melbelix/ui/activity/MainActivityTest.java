/*
 * Builds MainActivity the way the app opens it and checks the first-run choice, the tab switching,
 * a router link, the back-button exits, restoring the last read book, the popular-books banner and
 * the local-book offer. freshInstall() clears process-wide state that outlives a single test:
 * start-up tasks, prefs, static lists and singletons reached through reflection. It also
 * re-registers EventManager's lifecycle callbacks on this test's application. closeDatabase()
 * closes and drops the cached database manager afterwards, so each test opens its own.
 * Asynchronous work is awaited by polling the main looper through the local waitFor.
 */
package com.ll.melbelix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.event.EventManager;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.bean.ReadProgressBean;
import com.ll.melbelix.model.config.CacheDatabaseManager;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.startup.StartupManager;
import com.ll.melbelix.ui.dialog.CommonDialogFragment;
import com.ll.melbelix.utils.DeviceIds;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.widget.BannerInfoRemind;
import com.ll.melbelix.widget.base.BaseViewPager;
import com.melbelix.webview.MelbeLixWebViewFragment;
import com.qihoo.ftreade.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Catalogue;
import stubserver.StubServer;

/** The main screen, opened as the app opens it, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Names of the start-up tasks unregistered before each test, so the queue starts empty.
     */
    private static final String[] TASKS = {"check_upgrade", "activitys_info", "restore_user_last_read_book",
            "new_user_read_gift", "new_user_grift", "search_guide", "NOTIFICATION_GUIDE", "deeplink"};
    private static StubServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Before
    public void freshInstall() throws Exception {
        FreshInstall.reset();
        // Removes the prefs that individual tests set, so a value one test writes cannot steer
        // another test's start.
        for (String key : new String[]{"add_book_to_shelf", "add_other_book_to_shelf", "channel_config_auto_open_book",
                "is_user_exit_read_activity_with_back", "reflect_float", "user_interest_tag_init"}) {
            PrefsHelper.getInstance().remove(key);
        }
        // The start-up queue and the popular books live as long as the process; each test starts as a fresh one.
        for (String task : TASKS) {
            StartupManager.getInstance().unregister(task);
        }
        MainActivity.sPopularBooks.clear();
        // A banner that an earlier test's screen left sliding (its clock stopped) is no longer on screen.
        Field banner = BannerInfoRemind.class.getDeclaredField("sInstance");
        banner.setAccessible(true);
        banner.set(null, null);
        // App hands EventManager its activity callbacks on the process's first application only; this test's
        // application gets them too, as a process's one application does.
        Field callbacks = EventManager.class.getDeclaredField("lifecycleCallbacks");
        callbacks.setAccessible(true);
        Application.ActivityLifecycleCallbacks cb =
                (Application.ActivityLifecycleCallbacks) callbacks.get(EventManager.getInstance());
        // Unregistering first keeps the callbacks from being added twice when this application
        // already has them.
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(cb);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(cb);
    }

    @After
    public void closeDatabase() throws Exception {
        // The singleton is read by reflection; it is null when no test opened the database, and
        // clearing it makes the next test create a new manager.
        Field instance = CacheDatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        CacheDatabaseManager manager = (CacheDatabaseManager) instance.get(null);
        if (manager != null) {
            manager.getDaoSession().getDatabase().close();
            instance.set(null, null);
        }
    }

    /**
     * Polls for up to 10 seconds, idling the main looper and sleeping 20 ms between checks; the
     * condition runs once more at the end, and the assert reports "timed out" if it is still
     * false.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    private static int tab(MainActivity main) {
        return ((BaseViewPager) main.findViewById(R.id.tab_vp)).getCurrentItem();
    }

    private static Fragment page(MainActivity main, int index) {
        // Returns whatever the pager's adapter yields for the index; the tab test asserts the
        // returned page is visible and has a view.
        return ((FragmentPagerAdapter) ((BaseViewPager) main.findViewById(R.id.tab_vp)).getAdapter()).getItem(index);
    }

    /**
     * Idles the main looper after the click so tab changes posted by the handler have run before
     * the assertions.
     */
    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void afterTheFirstRunChoiceTheStoreOpensAndEachTabShowsItsPage() throws Exception {
        Intent choice = new Intent(RuntimeEnvironment.getApplication(), SexChoiceActivity.class)
                .putExtra("key_extra_category", "1");
        SexChoiceActivity sexChoice = Robolectric.buildActivity(SexChoiceActivity.class, choice).setup().get();
        sexChoice.findViewById(R.id.jump).performClick();
        Intent next = shadowOf(sexChoice).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        assertEquals(MainActivity.TAB_BOOKSTORE, tab(main));
        assertEquals("书城", ((TextView) main.findViewById(R.id.main_tab_book_store)).getText().toString());
        // Pairs of {tab view id, expected pager index}, clicked in order, ending on the shelf.
        int[][] tabs = {{R.id.main_tab_book_find_rl, MainActivity.TAB_FIND}, {R.id.main_tab_book_webview, MainActivity.TAB_WEBVIEW},
                {R.id.main_tab_my, MainActivity.TAB_MY}, {R.id.main_tab_book_shelf, MainActivity.TAB_BOOKSHELF}};
        for (int[] t : tabs) {
            click(main, t[0]);
            assertEquals(t[1], tab(main));
            assertTrue(page(main, t[1]).getUserVisibleHint());
            assertNotNull(page(main, t[1]).getView());
        }
        String find = shadowOf(((MelbeLixWebViewFragment) page(main, MainActivity.TAB_FIND)).getWebView()).getLastLoadedUrl();
        String welfare = shadowOf(((MelbeLixWebViewFragment) page(main, MainActivity.TAB_WEBVIEW)).getWebView()).getLastLoadedUrl();
        // The find and welfare tabs load pages from the server's base URL with a query string
        // attached.
        assertTrue(find, find.startsWith(server.getBaseUrl() + "/bookflow.html?"));
        assertTrue(welfare, welfare.startsWith(server.getBaseUrl() + "/welfareCenter.html?"));
    }

    @Test
    public void aRouterLinkOpensTheAskedTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        UrlDispatcher.dispatch(main, "function@gotoMyPage", null);
        // dispatch only starts an intent, so the test delivers that intent through newIntent to
        // reach the tab switch.
        controller.newIntent(shadowOf(main).getNextStartedActivity());

        assertEquals(MainActivity.TAB_MY, tab(main));
    }

    @Test
    public void backOnceShowsTheHintTwiceExits() {
        PrefsHelper.getInstance().putBoolean3("add_other_book_to_shelf", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // The second back arrives with no looper idle in between, while the hint is still current,
        // and it finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withNotificationsOffBackAsksForThemAndItsExitButtonLeaves() {
        PrefsHelper.getInstance().putBoolean3("add_other_book_to_shelf", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Notifications are turned off after setup, so it is the back press, not the start, that
        // reacts to them.
        shadowOf((android.app.NotificationManager) main.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        DialogFragment dialog = null;
        // Keeps the last CommonDialogFragment among the attached fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            dialog = f instanceof CommonDialogFragment ? (DialogFragment) f : dialog;
        }
        TextView exit = dialog.getView().findViewById(R.id.common_negative);
        assertEquals("退出", exit.getText().toString());
        exit.performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aUserWhoLeftTheReaderWithHomeComesBackIntoTheBook() throws Exception {
        // A later start, after the reader stopped without back on a book with a read position.
        PrefsHelper.getInstance().putBoolean3("channel_config_auto_open_book", false);
        Catalogue.Book book = server.catalogue().books().get(0);
        CollBookBean bean = new CollBookBean();
        bean.setBookId(book.id);
        bean.setTitle(book.title);
        CollBookManager.getInstance().saveBook(bean);
        ReadProgressBean progress = new ReadProgressBean();
        progress.setBookId(book.id);
        progress.setChapterIndex(2);
        CollBookManager.getInstance().saveReadProgress(progress);
        PrefsHelper.getInstance().putBoolean3("is_user_exit_read_activity_with_back", false);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // A one-element array lets the lambda record the intent; other started intents are drained
        // and ignored until one targets ReadActivity.
        Intent[] reader = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && ReadActivity.class.getName().equals(next.getComponent().getClassName())) {
                reader[0] = next;
            }
            return reader[0] != null;
        });
        CollBookBean opened = reader[0].getParcelableExtra("extra_coll_book");
        assertEquals(book.id, opened.getBookId());
        // The update check and the pop-up activities answered before the book was restored.
        assertEquals(null, StartupManager.getInstance().findTask("check_upgrade"));
        assertEquals(null, StartupManager.getInstance().findTask("activitys_info"));
    }

    @Test
    public void thePopularBooksBannerShowsTheServersBook() throws Exception {
        // The controller is built but not set up yet, so the listener is attached before the
        // banner can be added to the window.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // The banner slides in over the screen and out again: its title is read as it is added.
        String[] shown = new String[1];
        ((ViewGroup) controller.get().getWindow().getDecorView()).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        TextView title = child.findViewById(R.id.layout_banner_info_remind_title);
                        // Only children that contain a banner title update the value; any other
                        // view leaves the last title in place.
                        shown[0] = title == null ? shown[0] : title.getText().toString();
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
        controller.setup();

        waitFor(() -> shown[0] != null);
        String title = shown[0];
        // The most popular book of the user's reported gender that is not on the user's shelf.
        stubserver.State.User user = server.state().find(DeviceIds.getImei2(RuntimeEnvironment.getApplication()));
        Catalogue.Book top = null;
        for (Catalogue.Book b : server.catalogue().books()) {
            // A user gender of 0 matches every book, and the strict > keeps the first book when
            // popularity values tie.
            if ((user.gender == 0 || user.gender == b.gender) && !user.shelf().contains(b.id)
                    && (top == null || b.popular > top.popular)) {
                top = b;
            }
        }
        assertTrue(title, title.startsWith("《" + top.title + "》"));
    }

    @Test
    public void localBooksFoundOnFirstInstallAreOfferedOnBackAndJoinTheShelf() throws Exception {
        Catalogue.Book book = server.catalogue().books().get(1);
        // An empty .txt file named after a catalogue book is placed on mounted external storage,
        // where the start-up scan finds it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        new FileOutputStream(new File(dir, book.title + ".txt")).close();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Field pending = MainActivity.class.getDeclaredField("mPendingAddBooks");
        pending.setAccessible(true);
        // The pending list is private and filled asynchronously by the scan, so it is read by
        // reflection until it is non-empty.
        waitFor(() -> !((List<?>) pending.get(main)).isEmpty());

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back with pending local books shows the add-to-shelf dialog under this tag instead of
        // the exit hint.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("adBookShelfDialog");
        String message = ((TextView) dialog.getView().findViewById(R.id.popup_message)).getText().toString();
        assertTrue(message, message.contains("《" + book.title + "》"));
        // The positive button adds the found book to the shelf as a collected book.
        dialog.getView().findViewById(R.id.popup_positive).performClick();

        assertTrue(CollBookManager.getInstance().getCollBook(book.id).isCollect());
        // With a book on the shelf, the next start opens on the shelf.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MainActivity.TAB_BOOKSHELF, tab(again));
    }
}
