/*
 * Drives server-configured pop-up windows through MainActivity starts against the stub server.
 * setUp starts the backend, applies laterStart and clears the stored "ConfigActivities" records.
 * tearDown empties the server's pop windows and calls restore. shownPopUp waits for the
 * activitys_info start-up task to finish, then polls for an ImageFloatWindow fragment. started
 * returns the next launched activity of a given class. laterStart, restore and started are public
 * static and are also used by other test classes, so their effects are shared by whatever tests
 * run after them in the process.
 */
package com.ll.melbelix.modulation.cloudactivity;

import static com.ll.melbelix.login.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ll.melbelix.Backend;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.modulation.model.local.LocalActivityInfo;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.startup.StartupManager;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.ui.fragment.MyFragmentTest;
import com.ll.melbelix.utils.DialogController;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ServerUrls;
import com.ll.melbelix.widget.image.ImageFloatWindow;
import com.melbelix.webview.MelbeLixWebViewActivity;
import com.qihoo.ftreade.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.RewardsEndpoints;
import stubserver.StubServer;

/** Pop-up activities from the server on a later start, their show caps, and the one-yuan red packet. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationControllerTest {

    /**
     * Set in setUp before each test and used by the tests and tearDown.
     */
    private StubServer server;

    /** A later start (the update check, then the pop-ups), no dialog left by an earlier test, logged out. */
    public static void laterStart() throws Exception {
        // ButterKnife's debouncing listener keeps a static enabled flag and turns it off after a
        // click until it is re-enabled later. Forcing it to true stops a click from an earlier
        // test swallowing the performClick calls here.
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // Both fields are static, so they are written with a null target. setAccessible lifts the
        // access check.
        Field current = DialogController.class.getDeclaredField("current");
        current.setAccessible(true);
        current.set(null, null);
        // StartupManager is a process-wide singleton, so these tasks are removed here to keep them
        // from running in these tests' starts.
        for (String task : new String[]{"activitys_info", "new_user_read_gift", "new_user_grift", "deeplink",
                "restore_user_last_read_book"}) {
            StartupManager.getInstance().unregister(task);
        }
        // Stops the start-up from opening a book automatically, which would launch activities the
        // tests do not expect.
        PrefsHelper.getInstance().putBoolean3("channel_config_auto_open_book", false);
        // the search bar's guide has been seen: it does not run at the end of the start-up queue
        PrefsHelper.getInstance().putBoolean3("is_search_guide_showed", true);
        // The one-yuan test logs in on its own, so every test starts from the same logged-out
        // state.
        LoginManager.getInstance().logout();
    }

    /** Undoes laterStart's choices for the tests that follow in this process. */
    public static void restore() {
        // The keys are removed rather than set to false, which returns them to whatever their
        // unset default is.
        PrefsHelper.getInstance().remove("channel_config_auto_open_book");
        PrefsHelper.getInstance().remove("is_search_guide_showed");
        LoginManager.getInstance().logout();
    }

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        laterStart();
        // Clears the stored set and the record for id "7", the pop-up used below, so its day and
        // total counts start from nothing.
        PrefsHelper.getInstance().removeIn("ConfigActivities", "ACTIVITIES_SET");
        PrefsHelper.getInstance().removeIn("ConfigActivities", "7");
    }

    @After
    public void tearDown() {
        // The stub server outlives this test, so the pop windows are cleared to keep them from
        // reaching later tests.
        server.state().popWindows.clear();
        restore();
    }

    private static ImageFloatWindow shownPopUp(MainActivity main, boolean expected) throws Exception {
        // The pop-up can only appear after the activitys_info task has left the queue, so that is
        // awaited first.
        waitFor(() -> StartupManager.getInstance().findTask("activitys_info") == null);
        // The deadline is 5 s when a pop-up is expected and 0.5 s when proving there is none. The
        // absent case always spends the whole half second.
        long end = System.currentTimeMillis() + (expected ? 5000 : 500);
        while (main.getSupportFragmentManager().findFragmentByTag("ImageFloatWindow") == null
                && System.currentTimeMillis() < end) {
            // idle runs the tasks posted to the main looper, such as fragment commits, and the
            // sleep gives background threads time to deliver results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ImageFloatWindow pop = (ImageFloatWindow) main.getSupportFragmentManager().findFragmentByTag("ImageFloatWindow");
        // If a fragment is found, this waits until its dialog is showing. Otherwise null is
        // returned after the deadline.
        if (pop != null) {
            waitFor(() -> pop.getDialog() != null && pop.getDialog().isShowing());
        }
        return pop;
    }

    /** The next activity started for this class (others started meanwhile are passed over). */
    public static Intent started(Class<?> type) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            // Drains started-activity intents until one targets the given class. Each non-matching
            // intent, including one with no component, is consumed and lost. waitFor repeats the
            // drain until a match appears.
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                found[0] = next.getComponent() != null && type.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Rewrites the stored last show date to the day before, as "yyyy-MM-dd" in the default time
     * zone. 86,400,000 ms is 24 × 60 × 60 × 1000. The once-a-day rule then treats the last show as
     * an earlier day.
     */
    private static void moveLastShowToYesterday(String id) {
        LocalActivityInfo info = LocalActivityInfo.fromJson(PrefsHelper.getInstance().getStringInOrEmpty("ConfigActivities", id));
        info.setLastDate(new java.text.SimpleDateFormat("yyyy-MM-dd")
                .format(new java.util.Date(System.currentTimeMillis() - 86_400_000L)));
        PrefsHelper.getInstance().putStringIn("ConfigActivities", id, LocalActivityInfo.toJson(info));
    }

    @Test
    public void aPopUpShowsOnceADayUpToItsTotalAndItsTapOpensItsPage() throws Exception {
        RewardsEndpoints.addPopWindow(server, "7", "activity/invite", 1, 2, 0, false);
        Application app = RuntimeEnvironment.getApplication();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageFloatWindow pop = shownPopUp(main, true);
        // Tapping the pop-up's image must open the web view on the server base URL plus
        // "/activity/invite".
        pop.getView().findViewById(R.id.widget_image_floatwindow_content).performClick();
        Intent page = started(MelbeLixWebViewActivity.class);
        assertEquals(server.getBaseUrl() + "/activity/invite", page.getStringExtra(MelbeLixWebViewActivity.URL_KEY));

        // the same day: not again
        assertNull(shownPopUp(Robolectric.buildActivity(MainActivity.class).setup().get(), false));
        // the next day: once more, and then its total is reached
        moveLastShowToYesterday("7");
        // The pop-up is dismissed so it does not remain the current dialog when the next activity
        // starts.
        shownPopUp(Robolectric.buildActivity(MainActivity.class).setup().get(), true).dismiss();
        moveLastShowToYesterday("7");
        // Although a day has passed again, no pop-up shows, and the stored total is 2.
        assertNull(shownPopUp(Robolectric.buildActivity(MainActivity.class).setup().get(), false));
        assertEquals(2, LocalActivityInfo.fromJson(PrefsHelper.getInstance().getStringInOrEmpty("ConfigActivities", "7"))
                .getTotalShownTimes());
    }

    @Test
    public void theOneYuanWithdrawalShowsTheServersPacketOnceAndItsTapOpensCashOut() throws Exception {
        // Logs in a test user through MyFragmentTest, since the red packet is tied to an account.
        MyFragmentTest.logIn("13800000077");
        // Marks the packet as not yet taken on the server, so the first request offers it.
        MyFragmentTest.deviceUser().oneYuanTaken = false;
        Application app = RuntimeEnvironment.getApplication();

        // The dispatched function is expected to start MainActivity. That intent is then fed to
        // buildActivity so the activity starts with its extras.
        UrlDispatcher.dispatch(app, "function@obtainNewUserOneYuan", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        ImageFloatWindow pop = shownPopUp(main, true);
        // The image comes from the server's answer, under the stub server's base URL.
        assertEquals(server.getBaseUrl() + "/icon/onehb.png", pop.getArguments().getString(ImageFloatWindow.CONTENT_IMAGE_URL));
        pop.getView().findViewById(R.id.widget_image_floatwindow_content).performClick();
        Intent cashOut = started(MelbeLixWebViewActivity.class);
        assertEquals(ServerUrls.getCashOutUrl(), cashOut.getStringExtra(MelbeLixWebViewActivity.URL_KEY));
        // After the tap, the stub server records the packet as taken.
        assertTrue(MyFragmentTest.deviceUser().oneYuanTaken);

        // taken: the server answers status 2, and no packet shows
        UrlDispatcher.dispatch(app, "function@obtainNewUserOneYuan", null);
        MainActivity again = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        // With the packet taken no pop-up appears, so the red packet shows at most once.
        assertNull(shownPopUp(again, false));
    }

    @Test
    public void withThePopUpRequestFailingTheStartUpQueueStillGoesOn() throws Exception {
        // The original handler is kept so the finally block can put it back for later tests.
        StubServer.Endpoint pops = server.endpoint("Config/getPopWindowInfo");
        // The handler answers with status 503 and an empty body.
        server.on("Config/getPopWindowInfo", r -> new StubServer.Raw(503, "text/plain", new byte[0]));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // shownPopUp first waits for the activitys_info task to leave the queue. A null result
            // here therefore also shows the task completed after the failed request.
            assertNull(shownPopUp(main, false));
        } finally {
            server.on("Config/getPopWindowInfo", pops);
        }
    }
}
