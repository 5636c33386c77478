/*
 * One end-to-end test of the reading notification. With the book-card preference set, it starts
 * ActiveService, runs it by hand and registers its binder so that binding for the service reaches
 * it. It then opens the first catalogue book through the URL dispatcher, builds the reader from
 * the started intent, and renders the posted notification's RemoteViews to check the title and
 * button texts. Tapping the notification's root must start SplashActivity, and creating that
 * activity must register the deeplink startup task again.
 */
package com.ll.melbelix.active;

import static com.ll.melbelix.FreshInstall.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.startup.StartupManager;
import com.ll.melbelix.storytelling.StoryTellingConstants;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.ui.activity.SplashActivity;
import com.ll.melbelix.utils.PrefsHelper;
import com.qihoo.ftreade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.Catalogue;

/** The reading card: the service the book-card setting starts shows the book being read, and opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActiveServiceTest {

    @Test
    public void readingABookWithTheBookCardOnShowsItOnTheCardWhichOpensIt() throws Exception {
        FreshInstall.reset();
        // The task is removed first, so the final assertNotNull can pass only if SplashActivity
        // registers it anew.
        StartupManager.getInstance().unregister("deeplink");
        Application app = RuntimeEnvironment.getApplication();
        Catalogue.Book book = Backend.start().catalogue().books().get(0);
        PrefsHelper.getInstance().putBoolean3("book_card", true);
        // The settings' book-card toggle starts the service; the system runs it and binds the reader to it.
        ActiveService.startService(app);
        // Robolectric does not run started services on its own. The recorded intent is used to
        // build and create the service and to deliver one start command with flags 0 and startId
        // 1.
        ActiveService card = Robolectric.buildService(ActiveService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        // Without this mapping, bindService for the service's intent would not reach this
        // instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ActiveService.class),
                new ComponentName(app, ActiveService.class), card.onBind(null));

        UrlDispatcher.dispatch(app, "function@gotoReadBook?book_id=" + book.id, null);
        // Each getNextStartedActivity call consumes the intent it returns. The one-element array
        // lets the lambda keep the first non-null intent across polls.
        Intent[] read = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return (read[0] = next != null ? next : read[0]) != null;
        });
        Robolectric.buildActivity(ReadActivity.class, read[0]).setup();
        android.app.NotificationManager manager =
                (android.app.NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(StoryTellingConstants.NotificationIds.ACTIVE);
        // Inflating the RemoteViews into a real view tree lets the test read its text fields.
        View view = shown.contentView.apply(app, new FrameLayout(app));
        assertEquals(book.title, ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("正在阅读", ((TextView) view.findViewById(R.id.notification_button)).getText().toString());

        view.findViewById(R.id.notification_cl).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        // The click's intent is resolved through the package manager, so the check holds whether
        // it names SplashActivity directly or matches it by filter.
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        Robolectric.buildActivity(SplashActivity.class, open).create();
        assertNotNull(StartupManager.getInstance().findTask("deeplink"));
    }
}

