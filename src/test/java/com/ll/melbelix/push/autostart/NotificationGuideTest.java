/*
 * Checks that MainActivity shows the push guide dialog when the stored launch count is 3 and
 * notifications are off. The launch raises the count to 4, and the dialog's positive button opens
 * the app's notification settings. Before the screen is built, a list of startup tasks is
 * unregistered and DialogController's static current dialog is cleared by reflection.
 */
package com.ll.melbelix.push.autostart;

import static com.ll.melbelix.FreshInstall.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.startup.StartupManager;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.ui.dialog.CommonDialogFragment;
import com.ll.melbelix.utils.DialogController;
import com.ll.melbelix.utils.PrefsHelper;
import com.qihoo.ftreade.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push guide: on the third launch after a new install, with notifications off, the main screen asks for them. */
@RunWith(RobolectricTestRunner.class)
public class NotificationGuideTest {

    @Test
    public void theThirdLaunchWithNotificationsOffAsksForThemOnce() throws Exception {
        FreshInstall.reset();
        Backend.start();
        // Each named task is unregistered from the StartupManager singleton before MainActivity is
        // built.
        for (String task : new String[]{"check_upgrade", "activitys_info", "restore_user_last_read_book",
                "new_user_read_gift", "new_user_grift", "search_guide", "NOTIFICATION_GUIDE", "deeplink"}) {
            StartupManager.getInstance().unregister(task);
        }
        // No dialog of an earlier screen is still held as the one on show.
        Field current = DialogController.class.getDeclaredField("current");
        current.setAccessible(true);
        // Clears the private static current so a dialog left by an earlier test is not held as the
        // one on show.
        current.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's notification manager reports notifications as disabled.
        shadowOf((android.app.NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        // The launch being tested raises this to 4, as asserted below.
        PrefsHelper.getInstance().putInt3("LAUNCH_TIMES", 3);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonDialogFragment[] guide = new CommonDialogFragment[1];
        // Keeps the last CommonDialogFragment found and waits until its view exists, so its title
        // and buttons can be read.
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                guide[0] = f instanceof CommonDialogFragment ? (CommonDialogFragment) f : guide[0];
            }
            return guide[0] != null && guide[0].getView() != null;
        });
        assertEquals(main.getString(R.string.dialog_push_guide_title),
                ((TextView) guide[0].getView().findViewById(R.id.common_title)).getText().toString());
        assertEquals(4, PrefsHelper.getInstance().getInt2("LAUNCH_TIMES", 0));

        guide[0].getView().findViewById(R.id.common_positive).performClick();
        // The positive button starts the system's app notification settings screen.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }
}

