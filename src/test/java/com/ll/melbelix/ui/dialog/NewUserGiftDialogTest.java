/*
 * Checks the new-user gift dialog that the router function opens. openGift dispatches the function
 * link, builds MainActivity with the controller's started intent, and then waits for the dialog.
 * The test runs this twice against one server user. The first open credits 888 coins to the
 * server's record. The second shows the refusal text with the coin line hidden and the balance
 * unchanged. tearDown restores the configuration controller after each test.
 */
package com.ll.melbelix.ui.dialog;

import static com.ll.melbelix.login.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.modulation.cloudactivity.ConfigurationControllerTest;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.ui.fragment.MyFragmentTest;
import com.qihoo.ftreade.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** The new-user gift, opened by the router link as the welfare pages send it. */
@RunWith(RobolectricTestRunner.class)
public class NewUserGiftDialogTest {

    private static NewUserGiftDialog openGift() throws Exception {
        // The link is dispatched before the activity is built; the dialog is only awaited after
        // setup has run.
        UrlDispatcher.dispatch(RuntimeEnvironment.getApplication(), "function@obtainNewUsersGift", null);
        Robolectric.buildActivity(MainActivity.class, ConfigurationControllerTest.started(MainActivity.class)).setup();
        // Requiring isShowing matters on the second call, when the latest dialog may still be the
        // first, already dismissed gift dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewUserGiftDialog && ShadowDialog.getLatestDialog().isShowing());
        return (NewUserGiftDialog) ShadowDialog.getLatestDialog();
    }

    @After
    public void tearDown() {
        ConfigurationControllerTest.restore();
    }

    @Test
    public void aNewUserGetsTheServersCoinsOnceAndThenTheServersRefusal() throws Exception {
        Backend.start();
        ConfigurationControllerTest.laterStart();
        State.User user = MyFragmentTest.deviceUser();
        // Clearing the flag on the server's own user record makes the first open count as an
        // unclaimed gift.
        user.newUserGiftTaken = false;
        // The balance is captured before opening, so the checks are relative: a user starting at
        // 100 must end at 988.
        int coins = user.coins;

        NewUserGiftDialog gift = openGift();
        assertEquals("888金币", ((TextView) gift.findViewById(R.id.dialog_new_user_gift_fish_coin_tv)).getText().toString());
        // user is the server's state object, so this proves the server credited the coins, not
        // just that the label changed.
        assertEquals(coins + 888, user.coins);
        gift.findViewById(R.id.dialog_new_user_gift_btn_tv).performClick();
        assertFalse(gift.isShowing());

        NewUserGiftDialog refused = openGift();
        assertEquals("新人礼包已领取过了",
                ((TextView) refused.findViewById(R.id.dialog_new_user_gift_content_text)).getText().toString());
        assertEquals(View.GONE, refused.findViewById(R.id.dialog_new_user_gift_fish_coin_tv).getVisibility());
        // The refusal leaves the balance where the first claim put it; no second 888 is added.
        assertEquals(coins + 888, user.coins);
    }
}
