/*
 * Opens ReadActivity for the first catalogue book, not collected, and taps the coin view once it
 * has a click listener. The rules dialog must show the expected text, close on confirm, and leave
 * the login screen UserLoginNewActivity as the activity started. Before the reader is built, three
 * singletons are cleared by reflection and the reader guide preference is set. The test also waits
 * for the reward config to load first.
 */
package com.ll.melbelix.ui.dialog;

import static com.ll.melbelix.FreshInstall.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.config.ConfigManager;
import com.ll.melbelix.login.activity.UserLoginNewActivity;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.cache.BookChapterCacheManager;
import com.ll.melbelix.model.cache.DownloadDispatcher;
import com.ll.melbelix.model.config.ReadRecorder;
import com.ll.melbelix.modulation.cloudactivity.ConfigurationControllerTest;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.PrefsHelper;
import com.qihoo.ftreade.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Catalogue;

/** The reader's coin: a tap shows the server's coin rules; signed out, its button opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class FishCoinRuleDialogTest {

    @Test
    public void theReaderCoinShowsTheServersRulesAndInvitesToSignIn() throws Exception {
        FreshInstall.reset();
        // Runs after FreshInstall.reset; each class must declare a static field named instance, or
        // getDeclaredField throws.
        for (Class<?> holder : new Class<?>[]{BookChapterCacheManager.class, DownloadDispatcher.class, ReadRecorder.class}) {
            Field f = holder.getDeclaredField("instance"); // they hold the closed database's DAOs
            f.setAccessible(true);
            f.set(null, null);
        }
        Catalogue.Book book = Backend.start().catalogue().books().get(0);
        PrefsHelper.getInstance().putBoolean3("reader_show_guide", true);
        // Waiting here makes the reward config present before the reader builds its coin view.
        waitFor(() -> ConfigManager.getInstance().getRewardConfig() != null);
        CollBookBean collBook = new CollBookBean();
        collBook.setBookId(book.id);
        collBook.setTitle(book.title);
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ReadActivity.class).putExtra("extra_is_collected", false).putExtra("extra_coll_book", collBook)).setup().get();

        View coin = reader.findViewById(R.id.read_add_coin);
        // The listener is attached after setup, so a tap before it exists would do nothing.
        waitFor(coin::hasOnClickListeners);
        coin.performClick();
        FishCoinRuleDialog rules = (FishCoinRuleDialog) ShadowDialog.getLatestDialog();
        assertEquals("阅读满一定时长即可领取金币，每天三个时段各可领取一次。金币可在福利中心兑换免广告时长。",
                ((TextView) rules.findViewById(R.id.fish_coin_rule_content)).getText().toString());
        rules.findViewById(R.id.fish_coin_rule_confirm_tv).performClick();
        assertFalse(rules.isShowing());
        // Being signed out, the test expects the login screen to have been started, checked by its
        // activity class.
        ConfigurationControllerTest.started(UserLoginNewActivity.class);
    }
}
