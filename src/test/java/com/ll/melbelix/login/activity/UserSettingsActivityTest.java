/*
 * Checks the profile screen against the test backend: edits to gender, birthday and occupation,
 * binding a phone, and logging out. logIn signs in through AccountRepository and LoginFlow without
 * any screens, and deviceUser reads the server's record for this device. Each edit is first
 * confirmed on that record, then a reopened settings screen must show the saved values.
 * openSettings waits for the items container to become visible before anything is clicked.
 */
package com.ll.melbelix.login.activity;

import static com.ll.melbelix.login.LoginTest.click;
import static com.ll.melbelix.login.LoginTest.requestCode;
import static com.ll.melbelix.login.LoginTest.submitCode;
import static com.ll.melbelix.login.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.login.constants.UserGender;
import com.ll.melbelix.login.model.profile.LoginAccount;
import com.ll.melbelix.login.model.remote.AccountRepository;
import com.ll.melbelix.login.presenter.LoginFlow;
import com.ll.melbelix.utils.DeviceIds;
import com.ll.melbelix.widget.CommonSettingItem;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;
import stubserver.StubServer;

/** The profile screen against the stand-in backend: edits, phone binding and logging out. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Before
    public void clicksEnabled() throws Exception {
        FreshInstall.reset();
    }

    private static State.User deviceUser() {
        // Looks up the server record for the id DeviceIds.getImei2 returns; the assertions read
        // sex, birthday, occupation and mobile from it.
        return server.state().find(DeviceIds.getImei2(RuntimeEnvironment.getApplication()));
    }

    /** Signs in by phone through the app's own repository and login flow. */
    private static void logIn(String phone) {
        // blockingGet waits for the code request to finish, so smsCodes already holds the code on
        // the next line.
        AccountRepository.getInstance().requestSmsCode(phone).blockingGet();
        String code = server.state().smsCodes.get(phone);
        LoginFlow.login(RuntimeEnvironment.getApplication(),
                AccountRepository.getInstance().loginWithAccount(phone, code).blockingGet(), 0, null);
    }

    private static UserSettingsActivity openSettings() throws Exception {
        UserSettingsActivity settings = Robolectric.buildActivity(UserSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserSettingsActivity.class)).setup().get();
        // The rows fill in after the profile loads; the container turning visible is the sign they
        // are ready.
        waitFor(() -> settings.findViewById(R.id.user_settings_items_container).getVisibility() == View.VISIBLE);
        return settings;
    }

    private static String tips(UserSettingsActivity settings, int id) {
        return ((CommonSettingItem) settings.findViewById(id)).getTipsText();
    }

    /** Taps a row of the bottom list dialog the row opened. */
    private static void pickFromList(UserSettingsActivity settings, int row) throws Exception {
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("UserSettingDialog");
        RecyclerView list = dialog.getView().findViewById(R.id.user_settings_list_dialog_recyclerview);
        // The dialog's list may fill after a load, so this waits until it has more than row items.
        waitFor(() -> list.getAdapter().getItemCount() > row);
        // Measuring at 720 px wide and laying out binds view holders; without it
        // findViewHolderForAdapterPosition returns null for the row.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 720, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the tree depth first, each parent before its children, so pickers and buttons
     * appear in layout order.
     */
    private static void views(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void genderBirthdayAndOccupationReachTheServerAndTheProfile() throws Exception {
        logIn("13700002222");
        UserSettingsActivity settings = openSettings();

        click(settings, R.id.user_settings_gender);
        // Row index 1 must store sex 2 on the server and read back as UserGender.FEMALE when
        // settings reopen.
        pickFromList(settings, 1);
        waitFor(() -> deviceUser().sex == 2);

        click(settings, R.id.user_settings_birthday);
        List<View> picker = new ArrayList<>();
        views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), picker);
        // The NumberPickers are set in the order found, to 1990, 5 and 7, giving 1990-05-07. A
        // fourth picker would run past the three-value array.
        int wheel = 0;
        for (View v : picker) {
            if (v instanceof NumberPicker) {
                ((NumberPicker) v).setValue(new int[] {1990, 5, 7}[wheel++]);
            }
        }
        for (View v : picker) {
            // Clicks every button in the dialog whose text matches this literal.
            if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                v.performClick();
            }
        }
        waitFor(() -> "1990-05-07".equals(deviceUser().birthday));

        click(settings, R.id.user_settings_job);
        // Row index 2 must store occupation 3 and read back as the label checked below.
        pickFromList(settings, 2);
        waitFor(() -> deviceUser().occupation == 3);

        UserSettingsActivity reopened = openSettings();
        assertEquals(UserGender.FEMALE.getDesc(), tips(reopened, R.id.user_settings_gender));
        assertEquals("1990-05-07", tips(reopened, R.id.user_settings_birthday));
        assertEquals("IT/互联网", tips(reopened, R.id.user_settings_job));
        assertEquals("13700002222", tips(reopened, R.id.user_settings_bind_phone));
    }

    @Test
    public void anAccountWithoutPhoneBindsOne() throws Exception {
        // As a WeChat sign-in leaves it: signed in, no phone (there is no WeChat here to sign in with).
        State.User user = server.state().user(DeviceIds.getImei2(RuntimeEnvironment.getApplication()));
        // Edits the server record directly, so the account is signed in with no mobile. A local
        // account with login type 1 is then saved to match.
        user.signedIn = true;
        user.mobile = null;
        LoginAccount weChatAccount = new LoginAccount();
        weChatAccount.setLoginType(1);
        LoginManager.getInstance().saveAccount(weChatAccount);

        UserSettingsActivity settings = openSettings();
        assertEquals(settings.getString(R.string.user_settings_not_bind), tips(settings, R.id.user_settings_bind_phone));
        click(settings, R.id.user_settings_bind_phone);
        Intent bind = shadowOf(settings).getNextStartedActivity();
        UserPhoneBindActivity bindScreen = Robolectric.buildActivity(UserPhoneBindActivity.class, bind).setup().get();
        // The bind screen uses the same phone, captcha and submit view ids as the phone login
        // screen, so LoginTest's helpers drive it.
        submitCode(bindScreen, requestCode(bindScreen, "13655556666"));

        waitFor(bindScreen::isFinishing);
        // Binding writes the number onto the same server record that was cleared above.
        assertEquals("13655556666", user.mobile);
        assertEquals("13655556666", tips(openSettings(), R.id.user_settings_bind_phone));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        logIn("13700003333");
        UserSettingsActivity settings = openSettings();

        click(settings, R.id.user_settings_logout);
        // The logout row opens a confirmation tagged CommonBaseDialog; its right button confirms,
        // which must log the user out and finish settings.
        Dialog confirm = ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("CommonBaseDialog")).getDialog();
        confirm.findViewById(R.id.dialog_base_btn_right).performClick();

        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertTrue(settings.isFinishing());
    }
}
