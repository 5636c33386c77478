/*
 * Drives the splash screen and the first-run choice screen under Robolectric against a StubServer
 * that Backend.start starts once for the class. Before each test, FreshInstall.reset and the
 * removal of a fixed list of preference keys put the app back to a fresh install. After each test
 * the cached channel id is written back to -1 by reflection, because both the preferences and that
 * static field outlive one test in the same process. Background work is awaited with waitFor,
 * which idles the main looper until a condition holds. Each next screen is checked through the
 * shadow's next started intent, so the screen itself is never built.
 */
package com.ll.melbelix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.config.ConfigManager;
import com.ll.melbelix.startup.StartupManager;
import com.ll.melbelix.utils.ChannelManager;
import com.ll.melbelix.utils.DeviceIds;
import com.ll.melbelix.utils.PrefsHelper;
import com.qihoo.ftreade.R;
import com.sdk.ad.AdSdkTest;
import com.sdk.ad.base.AdConfig2;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.Catalogue;
import stubserver.StubServer;

/** The splash and the first-run choice, run from the start against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * Shared by every test: started once in startBackend, then read to compare the splash title
     * with the catalogue and the recorded gender with the server state.
     */
    private static StubServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Before
    public void freshInstall() throws Exception {
        FreshInstall.reset();
        // The app's preferences object lives as long as the process; each test starts as a fresh install.
        for (String key : new String[]{"user_interest_tag_init", "sex", "channel_config_auto_open_book",
                "channel_first_current", "channel_first_page", "com.ll.melbelix.channel.id"}) {
            // Removing the keys, rather than writing defaults, makes each one read as absent in
            // the next test.
            PrefsHelper.getInstance().remove(key);
        }
    }

    @After
    public void forgetChannel() throws Exception {
        // The channel id is cached for the process; each test starts as a fresh install.
        Field cached = ChannelManager.class.getDeclaredField("cachedChannelId");
        cached.setAccessible(true);
        // The null receiver works only because the field is static, and setInt needs it to be an
        // int, or the teardown throws and the test fails.
        cached.setInt(null, -1);
    }

    /**
     * Polls for up to 10 000 ms. Each round idles the main looper so posted callbacks run, then
     * sleeps 20 ms so background replies can post more work.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more here, so a condition that only turns true on the last
        // round still passes.
        assertTrue("timed out", condition.call());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void splashShowsTheServersBookThenOpensTheChoice() throws Exception {
        // A returning user's splash (MainActivity turns the channel auto-open off) shows the recommendation.
        PrefsHelper.getInstance().putBoolean3("channel_config_auto_open_book", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The title stays empty until the server's recommendation has been bound, so this wait
        // puts the checks below after the network reply.
        waitFor(() -> !text(splash, R.id.bookTitle).isEmpty());
        String title = text(splash, R.id.bookTitle);
        boolean inCatalogue = false;
        for (Catalogue.Book book : server.catalogue().books()) {
            // With |= a match anywhere in the catalogue is enough; an empty catalogue leaves false
            // and fails the assert.
            inCatalogue |= book.title.equals(title);
        }
        assertTrue("a catalogue book: " + title, inCatalogue);

        splash.findViewById(R.id.jump).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call would
        // return the following intent or null.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SexChoiceActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tappingTheBookQueuesTheStartTaskThatOpensIt() throws Exception {
        PrefsHelper.getInstance().putBoolean3("channel_config_auto_open_book", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> !text(splash, R.id.bookTitle).isEmpty());

        splash.findViewById(R.id.instant_view).performClick();

        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The tap both starts MainActivity and leaves this startup task ready; unregistering it
        // stops the StartupManager singleton from carrying the task into later tests.
        assertTrue(StartupManager.getInstance().findTask("start_action_splash_recommend").ready);
        StartupManager.getInstance().unregister("start_action_splash_recommend");
    }

    @Test
    public void choosingFemaleStoresTheTagAndReportsGender2() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SexChoiceActivity.class)
                .putExtra("key_extra_category", "1");
        SexChoiceActivity choice = Robolectric.buildActivity(SexChoiceActivity.class, intent).setup().get();

        choice.findViewById(R.id.cb_female).performClick();
        // The female choice finishes the activity only after its work, so waiting on isFinishing
        // orders the preference and server checks after that work.
        waitFor(choice::isFinishing);

        assertEquals("82,75,88", PrefsHelper.getInstance().getString("user_interest_tag_init"));
        assertEquals("girl", PrefsHelper.getInstance().getString("sex"));
        // The server state is looked up by the device id from DeviceIds.getImei2; this choice must
        // have recorded gender 2 there.
        assertEquals(2, server.state().find(DeviceIds.getImei2(RuntimeEnvironment.getApplication())).gender);
    }

    @Test
    public void skipStoresDefaultAndOpensTheMainScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SexChoiceActivity.class)
                .putExtra("key_extra_category", "1");
        SexChoiceActivity choice = Robolectric.buildActivity(SexChoiceActivity.class, intent).setup().get();

        // There is no wait here, unlike the female choice: the asserts below need the click to
        // write "default" and start MainActivity before it returns.
        choice.findViewById(R.id.jump).performClick();

        assertEquals("default", PrefsHelper.getInstance().getString("user_interest_tag_init"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBackKeyOnTheChoiceOpenedFromMyPageOnlyClosesIt() {
        PrefsHelper.getInstance().putString("user_interest_tag_init", "82,75,88");
        // A tag is already stored and the category is "2"; the back key must then close the
        // screen, start nothing and leave the stored tag unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SexChoiceActivity.class)
                .putExtra("key_extra_category", "2");
        SexChoiceActivity choice = Robolectric.buildActivity(SexChoiceActivity.class, intent).setup().get();

        // Both the down and the up event are sent, so the key is handled whichever event the
        // activity acts on.
        choice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        choice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(choice.isFinishing());
        assertEquals("82,75,88", PrefsHelper.getInstance().getString("user_interest_tag_init"));
        assertNull(shadowOf(choice).getNextStartedActivity());
    }

    @Test
    public void aLaterStartAsksForTheSplashAdAndOnNoFillGoesOnToTheBook() throws Exception {
        // the server's app config turns the splash ad on; the app loads it as on a start
        Field config = ConfigManager.class.getDeclaredField("instance");
        config.setAccessible(true);
        // Clearing the static instance makes the next getInstance call return a new ConfigManager;
        // the wait then needs the loaded config to turn the open-screen ad on.
        config.set(null, null);
        waitFor(() -> ConfigManager.getInstance().getRewardConfig() != null
                && ConfigManager.getInstance().getRewardConfig().getOpenScreen().isShowAdv());
        AdSdkTest.freshStrategy();
        AdConfig2.debug = true;
        // Clears Robolectric's captured log before the splash runs.
        ShadowLog.clear();
        // a later start: the main screen has run and the first-run choice was made
        PrefsHelper.getInstance().putBoolean3("channel_config_auto_open_book", false);
        // Auto-open off together with a stored tag marks the first-run choice as made, which is
        // the later start this test needs.
        PrefsHelper.getInstance().putString("user_interest_tag_init", "default");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // csj, then gdt on retry: both stand-ins answer no fill, and the splash shows the server's book
        waitFor(() -> !text(splash, R.id.bookTitle).isEmpty());
        // Two requests under the key "splah": a first try and one retry, both answered with no
        // fill, before the book is shown.
        assertEquals(2, AdSdkTest.requests("splah"));
        splash.findViewById(R.id.jump).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vestSplashGoesToTheMainScreenWhenCsjHasNoAd() throws Exception {
        SplashMajiaActivity splash = Robolectric.buildActivity(SplashMajiaActivity.class).setup().get();

        // This splash finishes on its own with no tap, so isFinishing is the only thing to wait
        // on.
        waitFor(splash::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
