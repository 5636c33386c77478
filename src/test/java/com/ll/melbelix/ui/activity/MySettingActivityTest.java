/*
 * Robolectric tests that drive the settings screen the way a user reaches it from the my tab, and
 * check both the app's UI and the per-device user record on the local server. Each test gets a
 * MainActivity from the MyFragmentTest helpers, clicks the settings button, and builds
 * MySettingActivity from the intent the shadow captured. The server starts once for the class.
 * Before each test the install is reset, the user is logged out and three push flags are set to
 * true, so every switch starts on. Server writes happen asynchronously, so results are polled with
 * waitFor rather than read right after a click.
 */
package com.ll.melbelix.ui.activity;

import static com.ll.melbelix.login.LoginTest.click;
import static com.ll.melbelix.login.LoginTest.waitFor;
import static com.ll.melbelix.ui.fragment.MyFragmentTest.deviceUser;
import static com.ll.melbelix.ui.fragment.MyFragmentTest.logIn;
import static com.ll.melbelix.ui.fragment.MyFragmentTest.openMyTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.active.ActiveService;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.storytelling.activity.StorytellingSdkActivity;
import com.ll.melbelix.ui.dialog.ClearCacheDialog;
import com.ll.melbelix.ui.dialog.SelectMarketDialog;
import com.ll.melbelix.utils.PrefsHelper;
import com.qihoo.ftreade.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen as the my tab opens it, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {

    @BeforeClass
    public static void startBackend() {
        // Backend.start returns the server, and the VIP test calls it again to reach that same
        // server's state.
        Backend.start();
    }

    @Before
    public void loggedOut() throws Exception {
        FreshInstall.reset();
        LoginManager.getInstance().logout();
        // Setting all three flags to true means the first click on a switch always turns it off,
        // which the zero values asserted below depend on.
        for (String flag : new String[] {"work", "sing_in", "book_card"}) {
            PrefsHelper.getInstance().putBoolean3(flag, true);
        }
    }

    /** The settings screen built from the intent the my tab's settings button sends. */
    private static MySettingActivity openSettings(MainActivity main) {
        // Under Robolectric the click only records the intent on the shadow, so the settings
        // screen is built here by hand from that exact intent, extras included.
        click(main, R.id.my_personal_setting);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(MySettingActivity.class, intent).setup().get();
    }

    private static void toggle(MySettingActivity settings, int row) {
        // Every row includes the same switch id, so the search is scoped to the row first;
        // searching from the activity would find the first row's switch.
        settings.findViewById(row).findViewById(R.id.common_setting_item_switch).performClick();
    }

    /**
     * The shadow package manager needs an ApplicationInfo to install a package, and
     * nonLocalizedLabel is the name the chooser row is expected to show.
     */
    private static PackageInfo market(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        return info;
    }

    @Test
    public void eachPushToggleReachesTheServerAndTheBookCardRunsTheNotice() throws Exception {
        MySettingActivity settings = openSettings(openMyTab());
        toggle(settings, R.id.my_setting_top_work);
        // Only the work switch was turned off, yet the sign-in field is checked too, to prove the
        // request leaves the other notices at 1.
        waitFor(() -> Integer.valueOf(0).equals(deviceUser().pushNotice.get("notice_update")));
        assertEquals(Integer.valueOf(1), deviceUser().pushNotice.get("notice_signin"));

        toggle(settings, R.id.my_setting_top_sign_in);
        toggle(settings, R.id.my_setting_top_book_card);
        waitFor(() -> Integer.valueOf(0).equals(deviceUser().pushNotice.get("notice_card")));
        assertEquals(Integer.valueOf(0), deviceUser().pushNotice.get("notice_signin"));
        // With the book-card switch off, the sub switch row is asserted visible and the local
        // book_card preference is asserted false.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.my_setting_sub_switch).getVisibility());
        assertFalse(PrefsHelper.getInstance().getBoolean2("book_card", true));

        // Drains every service start queued so far, so the next getNextStartedService can only be
        // the one caused by re-enabling the book card.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // earlier starts
        }
        toggle(settings, R.id.my_setting_top_book_card);
        waitFor(() -> Integer.valueOf(1).equals(deviceUser().pushNotice.get("notice_card")));
        assertEquals(ActiveService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void ratingOffersEachInstalledMarketAndSaysSoWhenThereIsNone() throws Exception {
        MySettingActivity settings = openSettings(openMyTab());
        click(settings, R.id.my_setting_praise_support);
        // No market is installed on a fresh Robolectric package manager, so the first tap must
        // fall back to the no-market toast.
        waitFor(() -> settings.getString(R.string.my_setting_no_market).equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(settings.getPackageManager()).installPackage(market("com.xiaomi.market", "Xiaomi Market"));
        shadowOf(settings.getPackageManager()).installPackage(market("com.huawei.appmarket", "Huawei AppGallery"));
        click(settings, R.id.my_setting_praise_support);
        SelectMarketDialog chooser = (SelectMarketDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = chooser.findViewById(R.id.recycler_view);
        // RecyclerView makes no view holders until it is measured and laid out. An exact 720 px
        // width and an unspecified height let every row be bound, so
        // findViewHolderForAdapterPosition below is not null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 720, list.getMeasuredHeight());
        assertEquals(2, list.getAdapter().getItemCount());
        View huawei = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Huawei AppGallery", ((TextView) huawei.findViewById(R.id.item_select_market_tv)).getText().toString());

        huawei.performClick();
        Intent rate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + settings.getPackageName(), rate.getDataString());
        assertEquals("com.huawei.appmarket", rate.getPackage());
        assertFalse(chooser.isShowing());
    }

    @Test
    public void logoutFromSettingsLeavesTheTabLoggedOut() throws Exception {
        logIn("13655556666");
        // EXTRA_GOTO with PAGE_MY opens MainActivity straight on the my tab, so its settings
        // button is present without a tab click.
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                        .putExtra(MainActivity.EXTRA_GOTO, MainActivity.PAGE_MY)).setup();
        MainActivity main = mainScreen.get();
        MySettingActivity settings = openSettings(main);
        // Pausing and stopping the main screen puts it in the background behind settings, as on a
        // device, so the logout is seen only when it comes back.
        mainScreen.pause().stop();

        click(settings, R.id.my_setting_logout);
        // The logout confirmation is a dialog fragment tagged CommonBaseDialog, and its right
        // button confirms.
        settings.getSupportFragmentManager().findFragmentByTag("CommonBaseDialog").getView()
                .findViewById(R.id.dialog_base_btn_right).performClick();
        // Runs the work the confirmation posted to the main looper before the logged-in state and
        // finishing are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertTrue(settings.isFinishing());

        // Restarting and resuming the main screen makes the my tab refresh, so its name field must
        // now show the login label.
        mainScreen.restart().resume();
        assertEquals(main.getString(R.string.login_label),
                ((TextView) main.findViewById(R.id.my_personal_name_text)).getText().toString());
    }

    @Test
    public void cacheAndListeningRowsOpenTheirDialogAndScreen() throws Exception {
        logIn("13677778888");
        // The account is made VIP on the server, and the wait below holds until the app has
        // learned it, so settings is built with VIP state.
        Backend.start().setVip(deviceUser().id, true);
        MainActivity main = openMyTab();
        waitFor(() -> LoginManager.getInstance().isVip());
        MySettingActivity settings = openSettings(main);

        click(settings, R.id.my_setting_clear_cache);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ClearCacheDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(settings, R.id.my_setting_storytelling_sdk);
        assertEquals(StorytellingSdkActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
