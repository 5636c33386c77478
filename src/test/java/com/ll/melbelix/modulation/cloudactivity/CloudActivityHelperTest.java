/*
 * The first test starts the stub backend with new-user offers on, launches MainActivity and waits
 * for NewUserReadGiftDialog. It checks that the dialog describes the best-scored catalogue book
 * the device user has not read. It then checks that tapping read starts ReadActivity for that book
 * and records the gift as read in preferences. The second test registers no-op start-up tasks
 * under the gift names and checks that handleActivities, given no activities, removes both from
 * the queue and lets the search_guide task run.
 */
package com.ll.melbelix.modulation.cloudactivity;

import static com.ll.melbelix.login.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.startup.StartupManager;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.ui.dialog.NewUserReadGiftDialog;
import com.ll.melbelix.ui.fragment.MyFragmentTest;
import com.ll.melbelix.utils.PrefsHelper;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Catalogue;
import stubserver.StubServer;

/** The store's new-user activities and the start-up tasks they complete. */
@RunWith(RobolectricTestRunner.class)
public class CloudActivityHelperTest {

    @Test
    public void theNewUserReadGiftOffersABookThatOpensInTheReader() throws Exception {
        StubServer server = Backend.start();
        // Reuses the other test class's set-up: other start-up tasks are unregistered, any
        // leftover dialog is cleared, and the user is logged out.
        ConfigurationControllerTest.laterStart();
        // Clearing the stored gift state makes the offer count as new for this run.
        PrefsHelper.getInstance().remove("new_user_read_gift");
        server.state().newUserOffers = true;
        // a fresh process's bus: the store screens of earlier tests no longer hear the offer
        java.lang.reflect.Field bus = com.ll.melbelix.RxBus.class.getDeclaredField("instance");
        bus.setAccessible(true);
        bus.set(null, null);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // waitFor polls until the newest dialog is the gift dialog and is on screen, since the
            // offer arrives from the server asynchronously.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewUserReadGiftDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            NewUserReadGiftDialog dialog = (NewUserReadGiftDialog) ShadowDialog.getLatestDialog();
            // the best-scored book the user has not read
            stubserver.State.User user = MyFragmentTest.deviceUser();
            Catalogue.Book book = null;
            // Walks the catalogue in "score" order and keeps the first book whose id is not in the
            // user's read records. Once a book is chosen, the ternary keeps it. If the first two
            // listed books were read, the third is chosen.
            for (Catalogue.Book b : server.catalogue().list("score", new HashMap<>())) {
                book = book == null && !user.readRecords().containsKey(b.id) ? b : book;
            }
            assertEquals(book.brief, ((TextView) dialog.findViewById(R.id.dialog_new_user_read_gift_brief_tv)).getText().toString());

            dialog.findViewById(R.id.dialog_new_user_read_gift_read_tv).performClick();
            // started skips any other activity launched in between and returns the ReadActivity
            // intent.
            Intent reader = ConfigurationControllerTest.started(ReadActivity.class);
            assertEquals(book.id, ((CollBookBean) reader.getParcelableExtra("extra_coll_book")).getBookId());
            // The map extra under "xrtslbinfo" must carry 10 under "readtime".
            assertEquals(10, ((HashMap<?, ?>) reader.getSerializableExtra("xrtslbinfo")).get("readtime"));
            assertTrue(PrefsHelper.getInstance().getString2("new_user_read_gift").contains("\"isRead\":true"));
        } finally {
            // The server flag is reset in finally, so later tests on the same server get no offers
            // even when an assert here fails.
            server.state().newUserOffers = false;
        }
    }

    @Test
    public void withNoActivitiesTheGiftTasksCompleteAndTheQueueGoesOn() {
        StartupManager queue = StartupManager.getInstance();
        // Removing these names leaves only the three tasks registered below in the queue's path.
        for (String task : new String[]{"check_upgrade", "activitys_info", "restore_user_last_read_book", "deeplink"}) {
            queue.unregister(task);
        }
        // A one-element array lets the lambda record that it ran, since a lambda cannot assign a
        // local variable.
        boolean[] guided = new boolean[1];
        // The gift tasks do nothing when run, so only handleActivities can take them out of the
        // queue.
        queue.register("new_user_read_gift", 90, name -> { }, false);
        queue.register("new_user_grift", 80, name -> { }, false);
        queue.register("search_guide", 70, name -> guided[0] = true, true);

        // No activities and a null last argument: the gift paths have nothing to show and must
        // still complete their tasks.
        CloudActivityHelper.handleActivities(RuntimeEnvironment.getApplication(), new ArrayList<>(), null);

        // findTask returns null once a task has left the queue.
        assertNull(queue.findTask("new_user_read_gift"));
        assertNull(queue.findTask("new_user_grift"));
        assertTrue(guided[0]);
    }
}
