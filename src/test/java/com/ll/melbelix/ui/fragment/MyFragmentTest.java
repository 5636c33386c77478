/*
 * Tests the "my" tab of MainActivity, opened through EXTRA_GOTO, against the shared server. Each
 * test begins with FreshInstall.reset and a logout. Each ends by advancing the main looper 3 s so
 * timed pop-ups finish. The public helpers deviceUser, logIn and openMyTab let other test classes
 * reach the same server user, sign in through the app's own flow, and open this tab. Rows are
 * checked by clicking them and reading the next started intent.
 */
package com.ll.melbelix.ui.fragment;

import static com.ll.melbelix.login.LoginTest.click;
import static com.ll.melbelix.login.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.login.activity.UserSettingsActivity;
import com.ll.melbelix.login.model.local.LoginRequest;
import com.ll.melbelix.login.model.remote.AccountRepository;
import com.ll.melbelix.login.presenter.LoginFlow;
import com.ll.melbelix.ui.activity.AboutUsActivity;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.ui.activity.MySettingActivity;
import com.ll.melbelix.ui.activity.ReadHistory;
import com.ll.melbelix.ui.activity.SexChoiceActivity;
import com.ll.melbelix.utils.DeviceIds;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ServerUrls;
import com.ll.melbelix.widget.CommonSettingItem;
import com.melbelix.webview.MelbeLixWebViewActivity;
import com.qihoo.ftreade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import stubserver.StubServer;

/** The my tab as the main screen shows it, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    /**
     * Set once in startBackend and shared by all tests in the class.
     */
    private static StubServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    /** The main screen's timed pop-ups (the search guide closes itself after 3 s) close before the next test. */
    @After
    public void popupsClose() {
        // This advances the main looper's clock by 3 s, so main-thread tasks posted with delays up
        // to that long run now.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }

    @Before
    public void loggedOut() throws Exception {
        FreshInstall.reset();
        LoginManager.getInstance().logout();
    }

    public static State.User deviceUser() {
        // This returns the server's user record for the id DeviceIds.getImei2 gives for the
        // application. Tests change that record directly to set up server data.
        return Backend.start().state().user(DeviceIds.getImei2(RuntimeEnvironment.getApplication()));
    }

    /** Signs in by phone through the app's own repository and login flow, as the phone screen does. */
    public static void logIn(String phone) throws Exception {
        // The code must be requested first, because the server only records an entry in smsCodes
        // for the phone when it is asked. That stored code is then read back from server state.
        AccountRepository.getInstance().requestSmsCode(phone).blockingGet();
        // Both requests block via blockingGet. The login result goes through LoginFlow.login as
        // the phone screen passes it, and the wait lasts until LoginManager holds user info.
        LoginFlow.login(RuntimeEnvironment.getApplication(), AccountRepository.getInstance()
                .loginWithAccount(phone, Backend.start().state().smsCodes.get(phone)).blockingGet(), 0, null);
        waitFor(() -> LoginManager.getInstance().getUserInfo() != null);
    }

    public static MainActivity openMyTab() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra(MainActivity.EXTRA_GOTO, MainActivity.PAGE_MY)).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue. Each call therefore
     * returns what this click started, as long as earlier intents were read.
     */
    private static Intent clickAndGetStarted(Activity activity, int id) {
        click(activity, id);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loggedOutShowsDefaultsAndTheServersActivities() throws Exception {
        MainActivity main = openMyTab();
        LinearLayout activities = main.findViewById(R.id.my_fragment_activity_ll);
        // The two activity rows come from the server, so the test waits for them before asserting.
        waitFor(() -> activities.getChildCount() == 2);

        assertEquals(main.getString(R.string.login_label), text(main, R.id.my_personal_name_text));
        assertEquals("0", text(main, R.id.my_personal_coin_num));
        assertEquals(main.getString(R.string.my_member_open), text(main, R.id.my_personal_pay_more));
        assertEquals("邀请好友", ((TextView) activities.getChildAt(1).findViewById(R.id.common_setting_item_title_txt)).getText());
        activities.getChildAt(1).performClick();
        // The second row opens the web view at the invite path under the server's base URL.
        assertEquals(server.getBaseUrl() + "/activity/invite",
                shadowOf(main).getNextStartedActivity().getStringExtra(MelbeLixWebViewActivity.URL_KEY));
        assertEquals("com.ll.melbelix.login.activity.UserLoginNewActivity",
                clickAndGetStarted(main, R.id.my_personal_userinfo).getComponent().getClassName());
        // When logged out, the money row starts a screen carrying a LoginRequest under
        // "request_data". Its activity name is the cash-out URL instead of a "url" extra.
        LoginRequest cashOut = clickAndGetStarted(main, R.id.my_fragment_money).getParcelableExtra("request_data");
        assertEquals(ServerUrls.getCashOutUrl(), cashOut.getActivityName());
    }

    @Test
    public void loggedInShowsTheServersUserDataAndEachRowOpensItsScreen() throws Exception {
        logIn("13611112222");
        server.setVip(deviceUser().id, true);
        // This sets the balance on the server record before the tab opens, so the tab must load
        // 120 from the server.
        deviceUser().coins = 120;
        MainActivity main = openMyTab();
        waitFor(() -> LoginManager.getInstance().isVip());

        // The phone shows with its middle four digits masked: 13611112222 becomes 136****2222.
        assertEquals("136****2222", text(main, R.id.my_personal_name_text));
        assertEquals("120", text(main, R.id.my_personal_coin_num));
        assertEquals(main.getString(R.string.my_member_renew), text(main, R.id.my_personal_pay_more));
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_personal_rl_member).getVisibility());
        // vipExpireDate is multiplied by 1000 before building a Date, so it is in seconds. It is
        // formatted in the default time zone.
        String expiry = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(deviceUser().vipExpireDate * 1000));
        assertEquals(String.format(main.getString(R.string.my_member_card_info), expiry), text(main, R.id.my_personal_member_date));

        assertEquals(UserSettingsActivity.class.getName(), clickAndGetStarted(main, R.id.my_personal_userinfo).getComponent().getClassName());
        assertEquals(ServerUrls.getMyCoinUrl(), clickAndGetStarted(main, R.id.my_personal_coin_num).getStringExtra("url"));
        assertEquals(ServerUrls.getCashOutUrl(), clickAndGetStarted(main, R.id.my_fragment_money).getStringExtra("url"));
        assertEquals(ServerUrls.getHelpUrl(), clickAndGetStarted(main, R.id.my_fragment_help).getStringExtra("url"));
        assertEquals(ServerUrls.getFeedbackUrl(), clickAndGetStarted(main, R.id.my_fragment_feedback).getStringExtra("url"));
        assertEquals(ServerUrls.getMemberUrl(), clickAndGetStarted(main, R.id.my_personal_rl_pay_menber).getStringExtra("url"));
        assertEquals(ReadHistory.class.getName(), clickAndGetStarted(main, R.id.my_fragment_recent_record).getComponent().getClassName());
        assertEquals(MySettingActivity.class.getName(), clickAndGetStarted(main, R.id.my_personal_setting).getComponent().getClassName());
        assertEquals(AboutUsActivity.class.getName(), clickAndGetStarted(main, R.id.my_fragment_about_us).getComponent().getClassName());
        Intent interest = clickAndGetStarted(main, R.id.my_fragment_user_interest_tag);
        assertEquals(SexChoiceActivity.class.getName(), interest.getComponent().getClassName());
        assertEquals("2", interest.getStringExtra("key_extra_category"));
    }

    @Test
    public void aLoginWhileTheTabIsOpenShowsTheUser() throws Exception {
        // The tab opens before the login, so the name label must update while the tab is showing.
        MainActivity main = openMyTab();
        logIn("13633334444");
        waitFor(() -> "136****4444".equals(text(main, R.id.my_personal_name_text)));
    }

    @Test
    public void theTabSendsEachPushFlagUnderItsOwnName() throws Exception {
        // Each of the three local flags is stored under its own name. Only book_card is true, so
        // the server must get notice_card as 1 and the other two notices as 0.
        PrefsHelper.getInstance().putBoolean3("work", false);
        PrefsHelper.getInstance().putBoolean3("sing_in", false);
        PrefsHelper.getInstance().putBoolean3("book_card", true);
        MainActivity main = openMyTab();
        // Only the card flag is awaited, since it is the only one whose arrival differs from 0.
        waitFor(() -> Integer.valueOf(1).equals(deviceUser().pushNotice.get("notice_card")));
        assertEquals(Integer.valueOf(0), deviceUser().pushNotice.get("notice_update"));
        assertEquals(Integer.valueOf(0), deviceUser().pushNotice.get("notice_signin"));
        assertEquals(View.GONE, main.findViewById(R.id.my_personal_notice_red_dot).getVisibility());
    }
}
