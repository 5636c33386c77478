/*
 * Drives the bridge of MelbeLixWebViewActivity with no browser engine. Each test opens the welfare
 * center page and then hands FishWebView.handlePrompt the text a page's prompt would carry: a
 * safewebview: prefix and a JSON object naming yyzs_webview, the method and its args. Methods that
 * answer at once return {"result":...} from the prompt. Callbacks are checked on the shadow web
 * view's last evaluated JavaScript, a __safeWebViewInvoke call with the callback id, a boolean and
 * the arguments. Screen jumps are read from the page's queue of started activities.
 */
package com.melbelix.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.widget.GridView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.login.activity.PhoneLoginActivity;
import com.ll.melbelix.login.event.LoginEvent;
import com.ll.melbelix.pay.activity.PayTranslucentActivity;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.ui.activity.PreferenceChoiceActivity;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ServerUrls;
import com.qihoo.ftreade.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The page's calls of window.yyzs_webview, made as the page's JS stand-in makes them (a prompt with a JSON call). */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /**
     * The activity under test, rebuilt for each test by openWelfarePage.
     */
    private MelbeLixWebViewActivity page;
    private FishWebView webView;

    /**
     * start() only records an intent on the application; the activity is then built from that
     * intent, so it opens with the URL start put there.
     */
    @Before
    public void openWelfarePage() throws Exception {
        Backend.start();
        FreshInstall.reset();
        MelbeLixWebViewActivity.start(RuntimeEnvironment.getApplication(), ServerUrls.getWelfareCenterUrl());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        page = Robolectric.buildActivity(MelbeLixWebViewActivity.class, intent).setup().get();
        idle();
        // Read after setup() and the drain, once the page's fragment is in place.
        webView = page.webViewFragment.getWebView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** window.yyzs_webview.method(args...), a JS function given as {"__safe_cb":id}; returns the prompt's answer. */
    private String call(String method, String args) {
        // args is spliced in unescaped, so callers pass finished JSON; a callback is an object
        // {"__safe_cb":id}, and null fills an unused callback slot.
        String answer = webView.handlePrompt("safewebview:{\"name\":\"yyzs_webview\",\"method\":\"" + method
                + "\",\"args\":" + args + "}");
        // Drains the main-thread work the call posted, such as callbacks and activity starts, so
        // the asserts can see it.
        idle();
        return answer;
    }

    private String lastJs() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /**
     * Polls every 20 ms for up to 10 s and drains the main looper on each round, so results posted
     * back from other threads get run; a final check after the deadline turns a timeout into a
     * failed assertion.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * Reads the starts made from the activity itself, which is where the bridge's jumps are
     * expected.
     */
    private Intent nextStarted() {
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void hasLoginAndClientInfoAnswerThePage() {
        // After a fresh install nobody is logged in, and the answer is the string "false", not a
        // JSON boolean.
        assertEquals("{\"result\":\"false\"}", call("hasLogin", "[]"));

        // The invite code stored under this key must come back inside the client info, with its
        // quotes escaped once more because the info travels as a JSON string in the callback.
        PrefsHelper.getInstance().putString("key_88_invitecode", "AB12");
        call("getClientInfo", "[{\"__safe_cb\":\"cb0\"},null]");
        assertTrue(lastJs(), lastJs().contains("__safeWebViewInvoke(\"cb0\",false,[")
                && lastJs().contains("\\\"invite_code\\\":\\\"AB12\\\""));
    }

    @Test
    public void prefsClipboardAndTheInterceptedBackKey() {
        // The value is itself JSON text and must come back unchanged inside the result string.
        call("putSharePrefString", "[\"draft\",\"{\\\"n\\\":1}\"]");
        assertEquals("{\"result\":\"{\\\"n\\\":1}\"}", call("getSharePrefString", "[\"draft\"]"));

        call("copyToClipboard", "[\"ABC\"]");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABC", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With interception on, the back key is handed to the page's onBackKeyDown and the
        // activity stays open.
        call("setInterceptBackPress", "[true]");
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("window.onBackKeyDown&&window.onBackKeyDown();", lastJs());
        assertTrue(!page.isFinishing());
    }

    @Test
    public void openWebPageAndRouterJumpToOpenTheirScreens() {
        String coin = ServerUrls.getMyCoinUrl();
        // openWebPage must pass the URL through unchanged as the new activity's url extra.
        call("openWebPage", "[\"" + coin + "\"]");
        Intent web = nextStarted();
        assertEquals(MelbeLixWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(coin, web.getStringExtra("url"));

        // The function@ form names an app screen; gotoBookShelf must give the same extra_goto
        // value, page_bookshelf, that the deep-link router uses.
        call("routerJumpTo", "[\"function@gotoBookShelf\"]");
        Intent shelf = nextStarted();
        assertEquals(MainActivity.class.getName(), shelf.getComponent().getClassName());
        assertEquals("page_bookshelf", shelf.getStringExtra("extra_goto"));
    }

    @Test
    public void addBookToShelfOfAnUnknownBookCallsFailure() throws Exception {
        // The stub server does not know this book id, so the failure callback "bad" runs later,
        // hence the wait, with code 100 in its escaped JSON argument.
        call("addBookToShelf", "[{\"bookId\":\"no-such-book\"},{\"__safe_cb\":\"ok\"},{\"__safe_cb\":\"bad\"}]");
        waitFor(() -> lastJs() != null && lastJs().contains("\"bad\""));
        assertTrue(lastJs(), lastJs().contains("\\\"code\\\":\\\"100\\\""));
    }

    @Test
    public void tryLoginOpensPhoneLoginAndReportsACancel() {
        // login_type 0 is expected to open the phone login screen.
        call("tryLogin", "[{\"login_type\":0},{\"__safe_cb\":\"ok\"},{\"__safe_cb\":\"bad\"},{\"__safe_cb\":\"cancel\"}]");
        assertEquals(PhoneLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        LoginEvent cancelled = new LoginEvent();
        // A LoginEvent posted on RxBus with status -9999 must be treated as a cancel, which calls
        // the third callback with no arguments.
        cancelled.setStatusCode(-9999);
        RxBus.getInstance().post(cancelled);
        idle();
        assertTrue(lastJs(), lastJs().contains("__safeWebViewInvoke(\"cancel\",false,[])"));
    }

    @Test
    public void shareShowsThePickerAndItsCancelCallsFailure() throws Exception {
        // The share picker is found under the fragment tag "fxtc"; its cancel button reports
        // through the failure callback with an empty argument list.
        call("share", "[{\"title\":\"t\",\"shareUrl\":\"" + ServerUrls.getFissionUrl() + "\"},{\"__safe_cb\":\"ok\"},"
                + "{\"__safe_cb\":\"bad\"}]");
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("fxtc") != null);
        DialogFragment picker = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("fxtc");
        picker.getDialog().findViewById(R.id.assist_share_cancel).performClick();
        idle();
        assertTrue(lastJs(), lastJs().contains("__safeWebViewInvoke(\"bad\",false,[])"));
    }

    @Test
    public void payOpensTheWechatPayScreenWithThePagesOrder() {
        // Only the first argument carries the order, and null callbacks are accepted; vip_type
        // stays a string, and amount 15 arrives as the double 15.0.
        call("pay", "[{\"source\":1,\"vip_type\":\"1\",\"amount\":15,\"jump_type\":\"0\"},null,null]");
        Intent pay = nextStarted();
        assertEquals(PayTranslucentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("vip_type"));
        assertEquals(15.0, pay.getDoubleExtra("amount", 0), 0);
    }

    @Test
    public void routerJumpToThePreferenceScreenSendsTheChosenCategories() throws Exception {
        call("routerJumpTo", "[\"function@gotoPreferenceConfig\"]");
        Intent open = nextStarted();
        PreferenceChoiceActivity screen = Robolectric.buildActivity(PreferenceChoiceActivity.class, open).setup().get();
        GridView grid = screen.findViewById(R.id.preference_grid);
        // the server's categories, male then female
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 7);
        assertEquals("玄幻", grid.getAdapter().getItem(0));
        assertEquals("古代言情", grid.getAdapter().getItem(4));
        android.view.View confirm = screen.findViewById(R.id.preference_confirm);
        // Confirm starts disabled while nothing is chosen.
        assertTrue(!confirm.isEnabled());

        for (int i = 0; i < 6; i++) { // five at most: the sixth is refused
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        waitFor(() -> "已达到可选上限".equals(ShadowToast.getTextOfLatestToast()));
        // Items 0 to 4 were taken, and item 5, the sixth click, was refused.
        assertTrue(!grid.getChildAt(5).isActivated() && grid.getChildAt(4).isActivated());
        for (int i = 1; i < 5; i++) { // one at least: the last one stays
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        // Item 0 is now the only choice, so unchoosing it is refused with a toast.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitFor(() -> "至少选择一项".equals(ShadowToast.getTextOfLatestToast()));
        // Item 6 joins item 0, and two choices enable confirm.
        grid.performItemClick(grid.getChildAt(6), 6, 6);
        assertTrue(confirm.isEnabled());

        confirm.performClick();
        waitFor(screen::isFinishing);
        State.User user = FreshInstall.serverUser(Backend.start());
        // The two choices, items 0 and 6, are sent to the server and also stored locally as the
        // same comma-joined ids.
        assertEquals("101,203", user.interestRaw);
        assertEquals("101,203", PrefsHelper.getInstance().getString("user_interest_tag_init"));

        FreshInstall.enableClicks();
        // A screen reopened from the same intent must show the stored choice.
        PreferenceChoiceActivity again = Robolectric.buildActivity(PreferenceChoiceActivity.class, open).setup().get();
        GridView kept = again.findViewById(R.id.preference_grid);
        waitFor(() -> kept.getChildCount() == 7);
        assertTrue(kept.getChildAt(6).isActivated() && !kept.getChildAt(1).isActivated()); // the kept choice
        // The back button closes the screen without confirming.
        again.findViewById(R.id.preference_back).performClick();
        assertTrue(again.isFinishing());
    }
}
