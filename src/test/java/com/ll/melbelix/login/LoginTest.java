/*
 * Checks sign-in flows against the test backend: phone plus SMS code from the my tab, a wrong
 * code, an empty phone field, and WeChat. The backend starts once per class and each test begins
 * from a reset install with the user logged out. waitFor, click, requestCode and submitCode are
 * public static so UserSettingsActivityTest reuses them on its own screens. Screens are built with
 * Robolectric from the intents the previous screen started, following the app's own navigation.
 */
package com.ll.melbelix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.login.activity.PhoneLoginActivity;
import com.ll.melbelix.login.activity.UserLoginNewActivity;
import com.ll.melbelix.ui.activity.MainActivity;
import com.qihoo.ftreade.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Signing in from the my tab: phone and SMS code against the stand-in backend, and WeChat with no WeChat app here. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static StubServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Before
    public void loggedOut() throws Exception {
        FreshInstall.reset();
        LoginManager.getInstance().logout();
    }

    /**
     * Polls for up to 10 seconds, idling the main looper and sleeping 20 ms between checks so
     * posted UI work and network replies can land. The final assertTrue checks once more, so a
     * condition that turns true at the deadline still passes, and a timeout fails with "timed
     * out".
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    public static void click(Activity activity, int id) {
        // Idling after the click runs whatever the click posted before the caller asserts.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The login screen as the my tab's user row opens it, the agreement ticked, then its phone screen. */
    private PhoneLoginActivity openPhoneLogin(Activity from) {
        // Needs the caller to have just started UserLoginNewActivity; getNextStartedActivity
        // consumes that intent, so it can be read only once.
        Intent login = shadowOf(from).getNextStartedActivity();
        assertEquals(UserLoginNewActivity.class.getName(), login.getComponent().getClassName());
        UserLoginNewActivity loginScreen = Robolectric.buildActivity(UserLoginNewActivity.class, login).setup().get();
        click(loginScreen, R.id.user_login_new_agreement_checkbox);
        click(loginScreen, R.id.user_login_new_other_phone_login);
        Intent phone = shadowOf(loginScreen).getNextStartedActivity();
        return Robolectric.buildActivity(PhoneLoginActivity.class, phone).setup().get();
    }

    /** Types the phone number and asks for the code; returns the code the server made for it. */
    public static String requestCode(Activity screen, String phone) throws Exception {
        ((EditText) screen.findViewById(R.id.user_login_input_phone_number)).setText(phone);
        click(screen, R.id.user_login_get_captcha);
        // Backend.start() must return the same running server, since the code is read from its
        // recorded smsCodes for this phone.
        waitFor(() -> Backend.start().state().smsCodes.containsKey(phone));
        return Backend.start().state().smsCodes.get(phone);
    }

    public static void submitCode(Activity screen, String code) {
        ((EditText) screen.findViewById(R.id.user_login_input_captcha)).setText(code);
        click(screen, R.id.user_login_phone_submit_rl);
    }

    @Test
    public void phoneAndSmsCodeLogInFromTheMyTab() throws Exception {
        Intent toMy = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_GOTO, MainActivity.PAGE_MY);
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, toMy).setup();
        MainActivity main = mainScreen.get();
        click(main, R.id.my_personal_userinfo);
        // The main screen is paused and stopped here so that restart().resume() after sign-in
        // refreshes the my tab. The name then shows masked: 13812345678 becomes 138****5678, the
        // first three and last four digits.
        mainScreen.pause().stop();
        PhoneLoginActivity phoneScreen = openPhoneLogin(main);

        String code = requestCode(phoneScreen, "13812345678");
        // Right after the request the captcha button shows 60, the start of the resend countdown.
        assertEquals("the resend countdown runs", "60", text(phoneScreen, R.id.user_login_get_captcha));
        submitCode(phoneScreen, code);

        waitFor(phoneScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(phoneScreen).getResultCode());
        assertTrue(LoginManager.getInstance().isLoggedIn());
        waitFor(() -> LoginManager.getInstance().getUserInfo() != null);
        mainScreen.restart().resume();
        assertEquals("138****5678", text(main, R.id.my_personal_name_text));
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() throws Exception {
        PhoneLoginActivity phoneScreen = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        String code = requestCode(phoneScreen, "13900001111");
        // Sends a code sure to differ from the real one: 654321 if the server made 123456,
        // otherwise 123456.
        submitCode(phoneScreen, code.equals("123456") ? "654321" : "123456");

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("验证码错误"));
        assertFalse(phoneScreen.isFinishing());
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }

    @Test
    public void anEmptyPhoneFieldSendsNothing() {
        // Counting first lets the check at the end hold whatever codes earlier tests left on the
        // shared server.
        int codes = server.state().smsCodes.size();
        PhoneLoginActivity phoneScreen = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        click(phoneScreen, R.id.user_login_get_captcha);

        assertEquals(phoneScreen.getString(R.string.user_login_input_error_empty_phone_number),
                ShadowToast.getTextOfLatestToast());
        assertEquals(codes, server.state().smsCodes.size());
    }

    @Test
    public void weChatLoginAnswersNotInstalled() throws Exception {
        UserLoginNewActivity loginScreen = Robolectric.buildActivity(UserLoginNewActivity.class).setup().get();
        click(loginScreen, R.id.user_login_new_agreement_checkbox);
        click(loginScreen, R.id.user_login_new_wx_rl);

        String notInstalled = loginScreen.getString(R.string.user_login_social_login_failed_wechat_not_install);
        // The WeChat reply comes back asynchronously, so the toast is polled for rather than read
        // at once.
        waitFor(() -> notInstalled.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loginScreen.isFinishing());
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }
}
