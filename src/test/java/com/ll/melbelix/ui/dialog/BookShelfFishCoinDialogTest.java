/*
 * Checks the shelf's coin dialog for a logged-in user who has one read recorded on the server. The
 * dialog's text must equal a hint this test works out from the award ladder that the shelf
 * fragment received, and its list must have one row per tier. The fragment's private bookShelfInfo
 * is read by reflection, first to wait for the server reply and then to work out the expected
 * values. ConfigurationControllerTest.restore runs after the test.
 */
package com.ll.melbelix.ui.dialog;

import static com.ll.melbelix.login.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.bookshelf.model.bean.BookShelfWelfareBean;
import com.ll.melbelix.modulation.cloudactivity.ConfigurationControllerTest;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.ui.fragment.BookShelfFragment;
import com.ll.melbelix.ui.fragment.MyFragmentTest;
import com.qihoo.ftreade.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** The shelf's coin icon, logged in: the reading-time award ladder from the server. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfFishCoinDialogTest {

    @After
    public void tearDown() {
        ConfigurationControllerTest.restore();
    }

    @Test
    public void theCoinIconShowsTheLadderAndTheNextTierToReach() throws Exception {
        Backend.start();
        ConfigurationControllerTest.laterStart();
        MyFragmentTest.logIn("13800000078");
        State.User user = MyFragmentTest.deviceUser();
        // Records a read of 15 * 60 = 900 against the first catalogue book.
        user.recordRead(Backend.start().catalogue().books().get(0).id, "1", 1, 15 * 60);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra(MainActivity.EXTRA_GOTO, MainActivity.PAGE_BOOKSHELF)).setup().get();
        BookShelfFragment shelf = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Keeps the last BookShelfFragment in the list; if there is none, shelf stays null and
            // the reflective read below throws.
            shelf = f instanceof BookShelfFragment ? (BookShelfFragment) f : shelf;
        }
        Field info = BookShelfFragment.class.getDeclaredField("bookShelfInfo");
        info.setAccessible(true);
        BookShelfFragment fragment = shelf;
        // The field stays null until the server reply has been stored, so the dialog is opened
        // only after it is set.
        waitFor(() -> info.get(fragment) != null);

        main.findViewById(R.id.coin_image).performClick();
        BookShelfFishCoinDialog dialog = (BookShelfFishCoinDialog) ShadowDialog.getLatestDialog();
        // the next tier the minutes read have not reached, from the ladder the server sent
        BookShelfWelfareBean welfare = (BookShelfWelfareBean) info.get(fragment);
        String hint = main.getString(R.string.book_shelf_dialog_already_get_all);
        // Walking the tiers from last to first and overwriting hint for each tier not yet reached
        // leaves the first such tier in list order. For example, with ladder times 10, 30 and 60
        // and a read time of 15, i=2 sets the hint for 60, i=1 for 30 and i=0 is skipped, so the
        // hint names 15 remaining and that tier's coins. If every tier is reached, the
        // all-collected text stays.
        for (int i = welfare.getReadAward().size() - 1; i >= 0; i--) {
            BookShelfWelfareBean.ReadAwardBean tier = welfare.getReadAward().get(i);
            hint = welfare.getReadTime() < tier.getReadTime() ? main.getString(R.string.book_shelf_dialog_continuous_read_and_get_coins,
                    tier.getReadTime() - welfare.getReadTime(), tier.getCoins()) : hint;
        }
        assertEquals(hint, ((TextView) dialog.findViewById(R.id.des_tv)).getText().toString());
        assertEquals(welfare.getReadAward().size(),
                ((RecyclerView) dialog.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // Dismisses the dialog through its acknowledge button.
        dialog.findViewById(R.id.know_tv).performClick();
    }
}
