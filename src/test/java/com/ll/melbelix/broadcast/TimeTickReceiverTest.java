/*
 * Checks that a notice scheduled by the server shows as a notification on a TIME_TICK broadcast
 * and only once a day. A date-change broadcast first marks a new day; the notices are then loaded
 * and dispatched. A first tick then posts one notification carrying the first notice's title, and
 * a second tick posts none.
 */
package com.ll.melbelix.broadcast;

import static com.ll.melbelix.FreshInstall.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.active.ActiveNoticeManager;
import com.ll.melbelix.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A notice-bar item the server schedules shows as a notification on the clock's tick at its time, once a day. */
@RunWith(RobolectricTestRunner.class)
public class TimeTickReceiverTest {

    @Test
    public void aNoticeShowsWhenItsTimeComesOnceADay() throws Exception {
        FreshInstall.reset();
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        ActiveNoticeManager notices = ActiveNoticeManager.getInstance();
        // The manager is given its prefs before any broadcast reaches it.
        notices.init(PrefsHelper.getInstance());
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED)); // a new day: no notice shown today yet
        shadowOf(Looper.getMainLooper()).idle();
        // blockingGet waits for the load, so the notices are dispatched before the first tick.
        notices.dispatchNotices(notices.loadNotices().blockingGet());
        android.app.NotificationManager manager =
                (android.app.NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> shadowOf(manager).size() == 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(notices.getNotices().get(0).getTitle(), shown.extras.getString(Notification.EXTRA_TITLE));
        // After the second tick the main looper is drained at once; the count must stay at 1,
        // because today's notice was already shown.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(manager).size());
    }
}
