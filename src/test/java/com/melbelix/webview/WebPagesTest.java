/*
 * Tests what the web pages opened from MainActivity load. mainScreen resets the install and opens
 * the main screen on the tab named by extra_goto. tabUrl finds a tab's web view fragment by the
 * position at the end of its tag. fetch requests the loaded URL from the stub server with the
 * cookies CookieManager holds for it, so a test can check both the URL with its parameters and the
 * page that is served. The last three tests open MelbeLixWebViewActivity directly to check the
 * back key against page history, a non-HTTP address and a missing address.
 */
package com.melbelix.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.CookieManager;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.network.main.cookie.WebCookieJar;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.utils.DeviceIds;
import com.ll.melbelix.utils.ServerUrls;
import com.qihoo.ftreade.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Web pages opened from the main screen: the URL the web view is asked to load, and what the server serves for it. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * One stub server serves the whole class, while mainScreen resets the install for each test.
     */
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The extra_goto value picks the tab the main screen opens on.
     */
    private static MainActivity mainScreen(String page) throws Exception {
        FreshInstall.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("extra_goto", page);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    /** GETs the page as the web view does: with the cookies the app keeps for its URL. */
    private static String fetch(String url) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        // With no cookie stored for the URL, the request goes out with no Cookie header.
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) {
            http.setRequestProperty("Cookie", cookie);
        }
        // Any status other than 200 fails here, with the URL as the message, before the body is
        // read.
        assertEquals(url, 200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies chunks until read reports the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Decoded as UTF-8 so the Chinese markup asserted on the result compares correctly.
            return out.toString("UTF-8");
        }
    }

    private static String tabUrl(MainActivity main, int position) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A tab's fragment tag ends in its position, so 2 and 3 pick the find and welfare
            // tabs; null means that tab's fragment has not been created.
            if (f instanceof MelbeLixWebViewFragment && f.getTag().endsWith(":" + position)) {
                return shadowOf(((MelbeLixWebViewFragment) f).getWebView()).getLastLoadedUrl();
            }
        }
        return null;
    }

    @Test
    public void helpFromTheMyTabLoadsTheServedPageWithTheAppsParamsAndCookies() throws Exception {
        // a cookie an API answer set, kept where the web view reads its cookies
        String host = ServerUrls.getApiHost();
        // The jar must also hand the cookie to CookieManager; the check on the loaded URL below
        // depends on that.
        new WebCookieJar().saveFromResponse(HttpUrl.parse(host),
                Collections.singletonList(Cookie.parse(HttpUrl.parse(host), "token=t42")));

        MainActivity main = mainScreen("page_my");
        // The help entry starts the web view activity, which is then built from that intent.
        main.findViewById(R.id.my_fragment_help).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        MelbeLixWebViewActivity web = Robolectric.buildActivity(MelbeLixWebViewActivity.class, next).setup().get();
        idle();

        Uri loaded = Uri.parse(shadowOf(web.webViewFragment.getWebView()).getLastLoadedUrl());
        // The help URL must gain a query string holding the app's parameters.
        assertTrue(loaded.toString(), loaded.toString().startsWith(ServerUrls.getHelpUrl() + "?"));
        // m2 must carry the same device id that getImei2 returns for this context.
        assertEquals(DeviceIds.getImei2(web), loaded.getQueryParameter("m2"));
        assertEquals("helpfeed", loaded.getQueryParameter("curpage"));
        for (String param : new String[]{"ts", "v", "vc", "ch", "pkg"}) {
            // A missing parameter makes getQueryParameter return null, so the test ends with an
            // exception here rather than a failed assert.
            assertFalse(param, loaded.getQueryParameter(param).isEmpty());
        }
        assertTrue(CookieManager.getInstance().getCookie(loaded.toString()).contains("token=t42"));
        // The stub serves the help page for the URL with all its parameters added.
        assertTrue(fetch(loaded.toString()).contains("<h1>帮助</h1>"));
    }

    @Test
    public void findAndWelfareTabsLoadTheirPagesWhenShown() throws Exception {
        MainActivity main = mainScreen("page_bookstore");
        // A tab loads its page only once its button is clicked and the tab is shown.
        main.findViewById(R.id.main_tab_book_find_rl).performClick();
        idle();
        main.findViewById(R.id.main_tab_book_webview).performClick();
        idle();

        // Position 2 is the find tab and position 3 the welfare tab.
        Uri find = Uri.parse(tabUrl(main, 2));
        assertEquals("/bookflow.html", find.getPath());
        assertEquals("MainActivity", find.getQueryParameter("start_from"));
        assertEquals("discover", find.getQueryParameter("curpage"));
        Uri welfare = Uri.parse(tabUrl(main, 3));
        assertEquals("/welfareCenter.html", welfare.getPath());
        assertEquals("welfare", welfare.getQueryParameter("curpage"));
        assertTrue(fetch(find.toString()).contains("<title>发现</title>"));
        assertTrue(fetch(welfare.toString()).contains("<title>福利中心</title>"));
    }

    @Test
    public void backGoesBackInThePageHistoryThenCloses() {
        MelbeLixWebViewActivity.start(RuntimeEnvironment.getApplication(), ServerUrls.getMemberUrl());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MelbeLixWebViewActivity web = Robolectric.buildActivity(MelbeLixWebViewActivity.class, intent).setup().get();
        idle();
        FishWebView webView = web.webViewFragment.getWebView();
        // Two history entries give back exactly one earlier page to return to.
        shadowOf(webView).pushEntryToHistory(ServerUrls.getMemberUrl());
        shadowOf(webView).pushEntryToHistory(ServerUrls.getMyCoinUrl());

        // While an earlier page exists, back steps the web view back once and the activity stays
        // open.
        web.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(web.isFinishing());

        // No earlier entry is left, so back now closes the activity.
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void aPageOutsideHttpLoadsAsGiven() {
        // A file: address must be loaded without any of the app's parameters added.
        String page = "file:///android_asset/help.html";
        MelbeLixWebViewActivity.start(RuntimeEnvironment.getApplication(), page);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MelbeLixWebViewActivity web = Robolectric.buildActivity(MelbeLixWebViewActivity.class, intent).setup().get();
        idle();
        assertEquals(page, shadowOf(web.webViewFragment.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void aPageOpenedWithoutAnAddressStaysOpen() {
        // An intent with no url extra must still leave the activity open.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MelbeLixWebViewActivity.class);
        MelbeLixWebViewActivity web = Robolectric.buildActivity(MelbeLixWebViewActivity.class, intent).setup().get();
        idle();
        assertFalse(web.isFinishing());
    }
}
