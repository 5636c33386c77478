/*
 * Covers push setup and delivery under Robolectric. The splash screen starts the core service with
 * start type 2, and the push token is then reported to the server. An alarm broadcast schedules a
 * job, and a wake-up posts one notification per shelf book; each tap goes through the event
 * service to a splash deep link, and the last link leads to the reader. Boot and connectivity
 * broadcasts start the core with types 100 and 101. setUp resets PushManager's static fields and
 * the BadgeManager singleton by reflection, and lastStartedService drains the record of started
 * services so each check sees only new starts.
 */
package com.ll.melbelix.push.service;

import static com.ll.melbelix.FreshInstall.serverUser;
import static com.ll.melbelix.FreshInstall.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.push.BadgeManager;
import com.ll.melbelix.push.PushManager;
import com.ll.melbelix.push.keepalive.recevier.MelbeLixReceivers;
import com.ll.melbelix.startup.StartupManager;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.ui.activity.SplashActivity;
import com.ll.pushsdk.storage.PushPreferences;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Catalogue;
import stubserver.StubServer;

/** Push: registration at start, the wake-up that pulls a push, its tap, and the broadcasts that start the core. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    private android.app.NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        FreshInstall.reset();
        app = RuntimeEnvironment.getApplication();
        notifications = (android.app.NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // The push state lives as long as the process: each test starts as a fresh process does.
        PushManager.initialized = false;
        for (String name : new String[]{"context", "startedActivityCount"}) {
            Field f = PushManager.class.getDeclaredField(name);
            f.setAccessible(true);
            // Context goes back to null and startedActivityCount to 0.
            f.set(null, name.equals("context") ? null : 0);
        }
        Field badges = BadgeManager.class.getDeclaredField("instance");
        badges.setAccessible(true);
        badges.set(null, null);
        StartupManager.getInstance().unregister("deeplink");
    }

    /** Drains the services the app asked to start and gives the last one. */
    private Intent lastStartedService() {
        Intent last = null;
        // Takes every recorded service start in order and keeps the last, leaving the record empty
        // for the next check.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            last = next;
        }
        return last;
    }

    @Test
    public void atStartTheAppRegistersWithThePushChannelAndReportsItsToken() throws Exception {
        StubServer server = Backend.start();
        Robolectric.buildActivity(SplashActivity.class).create();
        Intent core = lastStartedService();
        assertEquals(CoreService.class.getName(), core.getComponent().getClassName());
        // A launch through the splash screen starts the core with start type 2.
        assertEquals(2, core.getIntExtra("start_type", -1));

        // Flags 0 and start id 1 for the core's first start command.
        Robolectric.buildService(CoreService.class, core).create().startCommand(0, 1);
        List<Map<String, String>> reports = serverUser(server).pushTokens;
        waitFor(() -> !reports.isEmpty());
        // The token the server received must equal the one the push SDK stored in its preferences.
        assertEquals(PushPreferences.getInstance().getString("push_sdk_token", null), reports.get(0).get("token"));
    }

    @Test
    public void anAlarmPullsTheNewChaptersAndATapOpensItsBook() throws Exception {
        StubServer server = Backend.start();
        Catalogue.Book[] books = {server.catalogue().book("10001"), server.catalogue().book("10002")};
        for (String id : serverUser(server).shelf()) { // the device's server shelf holds these two books alone
            serverUser(server).removeFromShelf(id);
        }
        for (Catalogue.Book book : books) {
            serverUser(server).addToShelf(book.id);
        }
        PushPreferences.getInstance().putLong("PUSH_TRIGGER_TIME", 1L); // the last wake-up was long ago

        app.sendBroadcast(new Intent(app, MelbeLixReceivers.AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // The alarm leaves a pending job under id 681 before the push service runs.
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(681));
        PushService push = Robolectric.buildService(PushService.class).create().get();
        // Called directly with the alarm as the wake-up type, in place of the scheduled job
        // running it.
        push.onHandleWork(new Intent().putExtra(PushService.WAKE_UP_TYPE_EXTRA, "AlarmManager"));
        waitFor(() -> shadowOf(notifications).size() == 2); // one notification per announced chapter
        // The badge count matches the two notifications.
        assertEquals(2, BadgeManager.getInstance().getCount());

        Intent link = null;
        for (Catalogue.Book book : books) {
            Notification shown = null;
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                // The last notification whose title equals the book's title.
                shown = book.title.equals(n.extras.getString(Notification.EXTRA_TITLE)) ? n : shown;
            }
            // Each notification's text is the title of the book's last chapter.
            assertEquals(book.chapters.get(book.chapters.size() - 1).title,
                    shown.extras.getString(Notification.EXTRA_TEXT));

            // The tap: the system starts the event service with the notification's intent.
            shadowOf(app).checkActivities(true);
            // The notification's pending intent is followed to its saved intent and handled
            // directly by the event service.
            Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
            NotificationEventService events = Robolectric.buildService(NotificationEventService.class, tap).create().get();
            events.onHandleIntent(tap);
            link = shadowOf(app).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(),
                    app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
            assertEquals(book.id, link.getData().getQueryParameter("bookid"));
        }
        // Both taps together bring the badge back to 0.
        assertEquals(0, BadgeManager.getInstance().getCount());

        // The second book's link, followed as the splash and main screen do, opens that book in the reader.
        shadowOf(app).checkActivities(false);
        Robolectric.buildActivity(SplashActivity.class, link).create();
        Robolectric.buildActivity(MainActivity.class).create();
        Intent[] reader = new Intent[1];
        // Skips every other started activity until one targets ReadActivity.
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            reader[0] = next != null && next.getComponent() != null && next.getComponent().getClassName().equals(ReadActivity.class.getName())
                    ? next : reader[0];
            return reader[0] != null;
        });
        // link still holds the second book's intent from the loop's last round, so that book must
        // open.
        assertEquals(books[1].id, ((CollBookBean) reader[0].getParcelableExtra("extra_coll_book")).getBookId());
    }

    @Test
    public void bootAndConnectivityBroadcastsStartTheCore() {
        String[] actions = {Intent.ACTION_BOOT_COMPLETED, ConnectivityManager.CONNECTIVITY_ACTION};
        for (int i = 0; i < actions.length; i++) {
            // Drains earlier starts so only this broadcast's service start is read.
            lastStartedService();
            app.sendBroadcast(new Intent(actions[i]));
            shadowOf(Looper.getMainLooper()).idle();
            Intent core = lastStartedService();
            assertEquals(CoreService.class.getName(), core.getComponent().getClassName());
            // Boot starts the core with 100, connectivity with 101.
            assertEquals(100 + i, core.getIntExtra("start_type", -1));
        }
    }
}
