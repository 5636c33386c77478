/*
 * Calls UrlDispatcher.dispatch on the Robolectric application and reads back the intent it
 * started, checking target screen, extras and flags for each link form. function@ links name an
 * action and an optional query that picks a screen. webview@ links and bare http(s) links go to
 * the in-app web view, browser@ yields a VIEW intent, and intent@ links lose any component.
 * Unknown actions and schemes start nothing. The query helpers and the router's URL builder are
 * also checked directly.
 */
package com.ll.melbelix.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.bookdetail.activity.BookDetailActivity;
import com.ll.melbelix.modulation.activity.displaymore.DisplayMoreListActivity;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.ui.activity.PreferenceChoiceActivity;
import com.ll.melbelix.ui.activity.SexChoiceActivity;
import com.ll.melbelix.ui.activity.VideoRecommendActivity;
import com.melbelix.webview.MelbeLixWebViewActivity;
import com.qihoo.ftreade.R;

import android.support.v4.view.ViewPager;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** function@, webview@, browser@, intent@ and plain http links, dispatched as pages, pushes and cards do. */
@RunWith(RobolectricTestRunner.class)
public class UrlDispatcherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshInstall() throws Exception {
        FreshInstall.reset();
    }

    /**
     * The looper is idled so a posted start happens too; null comes back when the dispatch started
     * nothing, which the unknown-link test relies on.
     */
    private Intent open(String url) {
        UrlDispatcher.dispatch(app, url, null);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent opens(String url, Class<?> screen) {
        Intent intent = open(url);
        // The URL is the assertion message, so a failure names the link; a link that starts
        // nothing fails here instead.
        assertEquals(url, screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void mainScreenActionsPickTheirTab() {
        // Each pair holds a function@ action and the extra_goto value MainActivity must receive.
        String[][] tabs = {{"gotoBookStore", "page_bookstore"}, {"gotoBookShelf", "page_bookshelf"},
                {"gotoFindPage", "page_find"}, {"gotowelfarezone", "page_welfare_zone"}, {"gotoMyPage", "page_my"},
                {"obtainNewUsersGift", "new_user_gift_dialog"}, {"obtainNewUserOneYuan", "new_user_one_yuan_dialog"}};
        for (String[] tab : tabs) {
            assertEquals(tab[1], opens("function@" + tab[0], MainActivity.class).getStringExtra("extra_goto"));
        }

        // With the stub backend running, MainActivity built from the gotoMyPage intent shows tab
        // index 4, the fifth tab.
        Backend.start();
        Intent my = opens("function@gotoMyPage", MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, my).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((ViewPager) main.findViewById(R.id.tab_vp)).getCurrentItem());
    }

    @Test
    public void screenActionsCarryTheirQuery() {
        // Query values arrive as string extras under the screen's own keys, for example book_id=42
        // as "42".
        Intent detail = opens("function@gotobookdetail?book_id=42&copyright_cp_id=7", BookDetailActivity.class);
        assertEquals("42", detail.getStringExtra(BookDetailActivity.EXTRA_KEY_BOOK_ID));
        assertEquals("7", detail.getStringExtra(BookDetailActivity.EXTRA_COPYRIGHT_CP_ID));

        Intent more = opens("function@gotoModulationDisplayMore?source=s1&title=T", DisplayMoreListActivity.class);
        assertEquals("s1", more.getStringExtra("source"));
        assertEquals("T", more.getStringExtra("title"));

        assertEquals("2", opens("function@gotoPreferenceConfig?from=2", PreferenceChoiceActivity.class)
                .getStringExtra("from"));
        // the choice always opens as category 3, whatever the query says
        assertEquals("3", opens("function@gotoSexChoiceConfig?key_extra_category=1", SexChoiceActivity.class)
                .getStringExtra("key_extra_category"));

        Intent video = opens("function@gotoVideoPage?mid=5", VideoRecommendActivity.class);
        assertEquals("5", video.getStringExtra("mid"));
        assertTrue((video.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void prefixesPickWebViewBrowserOrIntent() {
        // The webview@ prefix is removed and the query stays part of the URL.
        assertEquals("http://h/a.html?x=1", opens("webview@http://h/a.html?x=1", MelbeLixWebViewActivity.class)
                .getStringExtra("url"));
        // A bare https link with no prefix also opens the web view.
        assertEquals("https://h/b", opens("https://h/b", MelbeLixWebViewActivity.class).getStringExtra("url"));

        Intent browser = open("browser@http://h/c");
        // browser@ yields a VIEW intent whose data is the link after the prefix.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://h/c", browser.getDataString());

        // an intent@ link may not name a component: it can only reach browsable filters
        Intent intent = open("intent@intent://x#Intent;scheme=ftreade;component=com.qihoo.ftreade/"
                + "com.ll.melbelix.ui.activity.MainActivity;end");
        assertNull(intent.getComponent());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void unknownActionsAndPrefixesOpenNothing() {
        assertNull(open("function@gotoNowhere?book_id=1"));
        // ftp is not one of the handled forms.
        assertNull(open("ftp://h/a"));
        // gotoBookDetail without a book id opens nothing
        assertNull(open("function@gotoBookDetail?title=x"));
    }

    @Test
    public void queryParsingRules() {
        // stripQuery keeps what comes before the question mark.
        assertEquals("gotoReadBook", UrlDispatcher.stripQuery("gotoReadBook?book_id=42"));
        Map<String, String> query = UrlDispatcher.parseQuery("gotoReadBook?book_id=42&title=a%20b");
        assertEquals("42", query.get("book_id"));
        // Values are returned as written, still percent-encoded.
        assertEquals("a%20b", query.get("title"));
        // An empty query, or a key without an equals sign, gives null rather than an empty map.
        assertNull(UrlDispatcher.parseQuery("gotoReadBook?"));
        assertNull(UrlDispatcher.parseQuery("gotoReadBook?book_id"));
        // The builder writes function@, the action, then the parameters in the order appended,
        // joined by ampersands.
        assertEquals("function@gotoReadBook?book_id=42&title=x", UrlDispatcher.createRouter(app)
                .createFunctionUrl("gotoReadBook").appendParam("book_id", "42").appendParam("title", "x").buildUrl());
    }
}
