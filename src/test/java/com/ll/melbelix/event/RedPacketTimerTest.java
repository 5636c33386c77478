/*
 * Drives the red packet end to end on a fresh install whose backend serves one pop-window entry.
 * The main screen opens first, and only then does startTimer run EventManager.init on a
 * TestScheduler, so the test decides when seconds pass. Once the banner shows, a tap must open the
 * login screen carrying the entry's page, signing in must bring up the ImageFloatWindow dialog,
 * and tapping its content must open the web view on that page. tearDown undoes the pop-window and
 * configuration changes made on shared backend state.
 */
package com.ll.melbelix.event;

import static com.ll.melbelix.FreshInstall.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.login.activity.UserLoginNewActivity;
import com.ll.melbelix.login.model.local.LoginRequest;
import com.ll.melbelix.modulation.cloudactivity.ConfigurationControllerTest;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.utils.OnlineRewardTest;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.widget.image.ImageFloatWindow;
import com.melbelix.webview.MelbeLixWebViewActivity;
import com.qihoo.ftreade.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.RewardsEndpoints;
import stubserver.StubServer;

/** The red packet: half a minute after the app's start its banner slides in; a tap signs in, then offers the packet. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTimerTest {

    private StubServer server;

    @After
    public void tearDown() {
        // The server state outlives this test, so the entry added by addPopWindow is removed here
        // to keep it away from later tests.
        server.state().popWindows.clear();
        ConfigurationControllerTest.restore();
    }

    /** Registers the processors and starts the timer as App does at a process's start, on a clock the test moves. */
    private static TestScheduler startTimer() throws Exception {
        // EventManager is a singleton whose processors map survives between tests; clearing it by
        // reflection means init starts from an empty map.
        Field processors = EventManager.class.getDeclaredField("processors");
        processors.setAccessible(true);
        ((Map<?, ?>) processors.get(EventManager.getInstance())).clear();
        TestScheduler clock = new TestScheduler();
        // The handlers are read while init builds its streams: computation work, the timer, goes
        // to the TestScheduler, and io work runs inline. Resetting them to null in the finally
        // block keeps the overrides from leaking even if init throws.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            EventManager.init();
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        return clock;
    }

    @Test
    public void halfAMinuteAfterTheStartTheBannerLeadsToSignInAndThePacket() throws Exception {
        FreshInstall.reset();
        server = Backend.start();
        ConfigurationControllerTest.laterStart();
        RewardsEndpoints.addPopWindow(server, "1", "cashOut.html", 1, 3, 0, true);
        // the packet's own pop-up was seen at an earlier start
        PrefsHelper.getInstance().putStringSetIn("ConfigActivities", "ACTIVITIES_SET", Collections.singleton("1"));
        PrefsHelper.getInstance().putString2("one_yuan_dialog", "1");
        MainActivity main = OnlineRewardTest.openMain("1");
        List<View> shown = OnlineRewardTest.banners(main);

        TestScheduler clock = startTimer();
        // At 28 seconds no banner may show, and one more second (29 in all) must bring it, so the
        // timer fires after 28 and by 29. Idling the main looper after each advance runs the UI
        // work the timer posted.
        clock.advanceTimeBy(28, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shown.size());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("一元现金红包", OnlineRewardTest.title(shown.get(0)));

        shown.get(0).findViewById(R.id.layout_banner_info_remind_rl).performClick();
        // The login intent must carry a LoginRequest whose activity name is the full URL of the
        // entry's page, the same URL the web view gets at the end.
        Intent login = ConfigurationControllerTest.started(UserLoginNewActivity.class);
        assertEquals(server.getBaseUrl() + "/cashOut.html",
                ((LoginRequest) login.getParcelableExtra("request_data")).getActivityName());
        FreshInstall.logIn(server); // the login screen signs in
        // The pop-up arrives only after sign-in completes, so the fragment and then its showing
        // dialog are each polled for.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ImageFloatWindow") != null);
        Fragment pop = main.getSupportFragmentManager().findFragmentByTag("ImageFloatWindow");
        waitFor(() -> ((ImageFloatWindow) pop).getDialog() != null && ((ImageFloatWindow) pop).getDialog().isShowing());
        ((ImageFloatWindow) pop).getDialog().findViewById(R.id.widget_image_floatwindow_content).performClick();
        assertEquals(server.getBaseUrl() + "/cashOut.html",
                ConfigurationControllerTest.started(MelbeLixWebViewActivity.class).getStringExtra("url"));
    }
}
