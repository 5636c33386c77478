/*
 * Drives the reader activity under Robolectric against the stub backend. The tests check what ad
 * rules, ad-only pages, a search ad's exposure and landing page, the ad-free countdown and a
 * reward video do to reading. setUp clears singletons by reflection, signs the device out, and
 * sends the rule endpoint through a counting wrapper that still answers with the server's own
 * handler; tearDown restores that handler. open starts ReadActivity and waits for the first page.
 * waitFor and settle pump the main looper and draw the window so pages advance, while the other
 * helpers tap the page and read it through views and private fields.
 */
package com.ll.melbelix.pangolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.pangolin.csj.RewardVideoEvent;
import com.ll.melbelix.pangolin.searchAd.SearchResultAdLoader;
import com.ll.melbelix.pangolin.searchAd.view.SearchAdView;
import com.ll.melbelix.pay.dialog.PayVipOrNoAdDialog;
import com.ll.melbelix.widget.page.templates.view.TemplateResult;
import com.ll.melbelix.widget.page.templates.view.TemplateViewDrawable;
import com.melbelix.webview.MelbeLixWebViewActivity;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.cache.BookChapterCacheManager;
import com.ll.melbelix.model.cache.DownloadDispatcher;
import com.ll.melbelix.model.config.ReadRecorder;
import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.widget.page.PageMode;
import com.ll.melbelix.widget.page.PageView;
import com.ll.melbelix.widget.page.TxtPage;
import com.qihoo.ftreade.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.disposables.Disposable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.Catalogue;
import stubserver.StubServer;

/** The reader's ads, with the reader opened as the book detail page opens it, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderAdsTest {

    private StubServer server;
    private ActivityController<ReadActivity> controller;
    private ReadActivity reader;
    /**
     * 720 by 1280 pixels is the configured 360dp by 640dp screen times xhdpi's factor of 2, so
     * drawing the whole decor view into it clips nothing.
     */
    private final Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
    /**
     * Counts every rule request from setUp onward; the first test expects exactly one in all.
     */
    private final AtomicInteger ruleRequests = new AtomicInteger();
    /**
     * The server's own handler for the rule endpoint: the counting wrapper delegates to it, and
     * tearDown puts it back so later tests see it unwrapped.
     */
    private StubServer.Endpoint rules;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        FreshInstall.reset();
        // the reader's database holders of an earlier test are forgotten with its database
        for (Class<?> holder : new Class<?>[]{BookChapterCacheManager.class, DownloadDispatcher.class, ReadRecorder.class}) {
            // getDeclaredField needs a field named exactly "instance" on each holder, or setUp
            // throws before any test runs.
            Field f = holder.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // signed out on the server, so no ad-free time an earlier test won applies
        FreshInstall.signOut(server);
        // Zero is in the past for any clock, so the search-ad test's final check that adFreeUntil
        // is later than now passes only once new ad-free time is granted.
        FreshInstall.serverUser(server).adFreeUntil = 0;
        PrefsHelper.getInstance().putBoolean3("reader_show_guide", true);
        ReaderConfig.getInstance().setPageMode(PageMode.NONE);
        rules = server.endpoint("Index/getAdsRuleConfig");
        // The wrapper counts the request, then answers exactly as the original endpoint would.
        server.on("Index/getAdsRuleConfig", r -> {
            ruleRequests.incrementAndGet();
            return rules.handle(r);
        });
        // as App.onCreate does: a fresh rule holder, no ad-free time
        AdManager.getInstance().init(RuntimeEnvironment.getApplication());
        // isEnabled starts false here; in the countdown test a positive tick turns it true while
        // ads are withheld, and the -1 tick turns it false again.
        AdManager.getInstance().setEnabled(false);
        // Runs whatever init posted to the paused main looper before the test body starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Only a test that opened the reader has a controller; its activity is taken down
            // through pause, stop and destroy.
            controller.pause().stop().destroy();
        }
        server.on("Index/getAdsRuleConfig", rules);
    }

    private void open(String bookId) throws Exception {
        Catalogue.Book book = server.catalogue().book(bookId);
        CollBookBean collBook = new CollBookBean();
        collBook.setBookId(book.id);
        collBook.setTitle(book.title);
        collBook.setAuthor(book.author);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class)
                .putExtra("extra_is_collected", false)
                .putExtra("extra_coll_book", collBook);
        controller = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        reader = controller.get();
        // page() returns a new TxtPage while the loader is still null, so this condition can be
        // polled from the start without failing on a missing loader.
        waitFor(() -> page().getLineCount() == 2);
    }

    /**
     * Polls for up to 10 seconds of wall time. Each round advances the paused main looper by 50
     * ms, draws the window, and sleeps 10 ms so background threads get time. The condition is
     * checked once more in the assertion, so it also passes if it became true in the last round.
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Drawing into the bitmap between looper steps makes the views run their draw code, as
            // a real frame would.
            reader.getWindow().getDecorView().draw(new Canvas(frame));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    private PageView pageView() {
        return reader.findViewById(R.id.read_pv_page);
    }

    private TxtPage page() throws Exception {
        // The page view's loader is private, so it is read by reflection; getCurrentPage is then
        // called by name, so this works whatever the loader's concrete class is.
        Field f = PageView.class.getDeclaredField("mPageLoader");
        f.setAccessible(true);
        Object loader = f.get(pageView());
        return loader == null ? new TxtPage() : (TxtPage) loader.getClass().getMethod("getCurrentPage").invoke(loader);
    }

    /** The ad view laid over the page at this height, if one is shown there. */
    private View adAt(float y) {
        // Returns the first visible child whose top and bottom, measured in the container's
        // coordinates, strictly enclose y; null when no ad spans that height.
        ViewGroup ads = reader.findViewById(R.id.read_template_view_container);
        for (int i = 0; i < ads.getChildCount(); i++) {
            View ad = ads.getChildAt(i);
            if (ad.getVisibility() == View.VISIBLE && ad.getTop() < y && ad.getBottom() > y) {
                return ad;
            }
        }
        return null;
    }

    private void tap(float x, float y) {
        // A down then an up at one point, each stamped with the current uptime, sent straight to
        // the decor view; 300 ms of looper time after each lets delayed click and tap handling
        // run.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long t = SystemClock.uptimeMillis();
            MotionEvent ev = MotionEvent.obtain(t, t, action, x, y, 0);
            reader.getWindow().getDecorView().dispatchTouchEvent(ev);
            ev.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** A tap on the right of the page, on the text rather than on an ad laid over it (a tap there opens the ad). */
    private void tapNext() {
        float h = pageView().getHeight();
        View ad = adAt(h / 2);
        // Taps at 90% of the width. With no ad across mid-height it taps there; otherwise it uses
        // the larger free band. For h = 1280 and an ad from 400 to 1000, the band above (400)
        // beats the one below (280), so the tap lands at y = 200.
        tap(pageView().getWidth() * 0.9f, ad == null ? h / 2 : ad.getTop() > h - ad.getBottom() ? ad.getTop() / 2f : (ad.getBottom() + h) / 2f);
    }

    private boolean adOnlyPage() throws Exception {
        Field type = TxtPage.class.getDeclaredField("type");
        type.setAccessible(true);
        // Compares the string form of the private type field, so the check holds whether that
        // field is an enum or a String.
        return String.valueOf(type.get(page())).equals("TYPE_AD_ONLY");
    }

    private void settle() throws Exception {
        // A fixed 20 rounds of waitFor's step, about one second of looper time, for work that has
        // no condition marking its end.
        for (int k = 0; k < 20; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            reader.getWindow().getDecorView().draw(new Canvas(frame));
            Thread.sleep(10);
        }
    }

    /** The live view of the search ad drawn on the current page. */
    private SearchAdView shownSearchAd() throws Exception {
        // Follows the page's ad drawable to its private viewHolder and returns the first child of
        // the held view if it is a SearchAdView. A null at any step yields null.
        Object drawable = page().getPageAd() == null ? null : page().getPageAd().getDrawable();
        if (!(drawable instanceof TemplateViewDrawable)) {
            return null;
        }
        Field holder = TemplateViewDrawable.class.getDeclaredField("viewHolder");
        holder.setAccessible(true);
        TemplateResult result = (TemplateResult) holder.get(drawable);
        View view = result == null ? null : ((ViewGroup) result.getView()).getChildAt(0);
        return view instanceof SearchAdView ? (SearchAdView) view : null;
    }

    @Test
    public void openingTheReaderLoadsTheRulesAndUnfilledAdsKeepPagesTurning() throws Exception {
        open("10002");
        // Three strategies means the server's rules have been parsed and installed.
        waitFor(() -> AdManager.getInstance().getConfig().getStrategies().size() == 3);
        assertEquals(1, ruleRequests.get());
        // the server's rules, highest priority first, each with its loader
        assertEquals(1, AdManager.getInstance().getConfig().getStrategies().get(0).getStrategyConfig().getAdId());
        assertTrue(AdManager.getInstance().getTemplate("1_12") instanceof com.ll.melbelix.pangolin.csj.CsjFeedAdLoader);
        assertTrue(AdManager.getInstance().getTemplate("3_12") instanceof SearchResultAdLoader);

        // the CSJ feed rule comes first but its stand-in never fills: reading goes on, ad pages included
        int adPages = 0;
        // At most 20 page turns, stopping as soon as chapter index 2 is reached; each turn settles
        // and counts the current page if it holds only an ad.
        for (int i = 0; i < 20 && pageView().getCurChapterIndex() < 2; i++) {
            tapNext();
            settle();
            adPages += adOnlyPage() ? 1 : 0;
        }
        assertTrue(adPages > 0);
        assertEquals(2, pageView().getCurChapterIndex());
    }

    @Test
    public void aSearchAdFromTheServerShowsCountsItsExposureAndOpensItsLandingPage() throws Exception {
        FreshInstall.logIn(server);
        // The exposure counts are copied before the reader opens, so the later check measures just
        // this showing.
        java.util.Map<String, Integer> exposures = new java.util.HashMap<>(server.state().adExposures);
        open("10002");
        waitFor(() -> AdManager.getInstance().getConfig().getStrategies().size() == 3
                && ((SearchResultAdLoader) AdManager.getInstance().getTemplate("3_12")).hasCachedItems(false));
        // Turns at most 12 pages, stopping on the first page that holds only an ad.
        for (int i = 0; i < 12 && !adOnlyPage(); i++) {
            tapNext();
        }
        assertTrue(adOnlyPage());
        waitFor(() -> shownSearchAd() != null);
        SearchAdView ad = shownSearchAd();
        // one of the most read books of the catalogue
        String title = ((TextView) ad.findViewById(R.id.ad_title)).getText().toString();
        Catalogue.Book book = null;
        // The title must match one of the first two books of the popular list, fetched with no
        // query parameters.
        for (Catalogue.Book b : server.catalogue().list("popular", Collections.<String, String>emptyMap()).subList(0, 2)) {
            // A later match overrides an earlier one; if none matches, book stays null and the
            // assertion fails with the title as its message.
            book = b.title.equals(title) ? b : book;
        }
        assertNotNull(title, book);
        Catalogue.Book shown = book;
        // Waits for exactly one more exposure of that book than before the reader opened.
        waitFor(() -> server.state().adExposures.getOrDefault(shown.id, 0) == exposures.getOrDefault(shown.id, 0) + 1);

        ad.findViewById(R.id.ad_action_btn1).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MelbeLixWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The landing URL is the server's base URL, /ads/landing/, the book's id, then a query
        // starting with st=.
        assertTrue(web.getStringExtra("url").startsWith(server.getBaseUrl() + "/ads/landing/" + book.id + "?st="));
        // coming back from the landing page earns ad-free time: the reader asks the server for it
        Robolectric.buildActivity(MelbeLixWebViewActivity.class, web).setup().pause().stop().destroy();
        waitFor(() -> FreshInstall.serverUser(server).adFreeUntil > System.currentTimeMillis());
    }

    @Test
    public void theAdFreeCountdownTurnsAdsOffAndBackOn() throws Exception {
        open("10002");
        waitFor(() -> AdManager.getInstance().getConfig().getStrategies().size() == 3);
        // a tick of the reader's ad-free countdown (ReadPresenter shows the server's time left, ReadActivityExtrasTest)
        reader.showChapterTime(60);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdManager.getInstance().isEnabled());
        // During the countdown the manager answers -1 as the show type for position "2" and
        // refuses to show an ad there.
        assertEquals(-1, AdManager.getInstance().arrangeAd("2").getShowType());
        assertFalse(AdManager.getInstance().shouldShowAdAt("2", false));

        // the countdown's end: the pools emptied by the ad-free time fill again
        reader.showChapterTime(-1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AdManager.getInstance().isEnabled());
        // Polled rather than asserted at once, because refilling the pools takes asynchronous
        // loads.
        waitFor(() -> AdManager.getInstance().shouldShowAdAt("2", false));
    }

    @Test
    public void aRewardVideoForAdFreeTimeEndsInTheStandInsNoFillAndReadingGoesOn() throws Exception {
        open("10002");
        // the menu (a tap on the middle of a page the ad leaves free), its ad-free entry, then "watch a video"
        for (int i = 0; i < 6 && adAt(pageView().getHeight() / 2f) != null; i++) {
            tapNext();
        }
        tap(pageView().getWidth() / 2f, pageView().getHeight() / 2f);
        reader.findViewById(R.id.read_tv_top_adfree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<RewardVideoEvent> rewards = new ArrayList<>();
        // Subscribed before the click, so any reward event posted during the video flow is caught;
        // disposed once it has settled.
        Disposable d = RxBus.getInstance().observe(RewardVideoEvent.class).subscribe(rewards::add);
        View watch = null;
        for (android.support.v4.app.Fragment f : reader.getSupportFragmentManager().getFragments()) {
            // Takes the no-ad button from the last PayVipOrNoAdDialog found among the reader's
            // fragments.
            watch = f instanceof PayVipOrNoAdDialog ? f.getView().findViewById(R.id.dialog_no_ad_tv) : watch;
        }
        watch.performClick();
        settle();
        d.dispose();
        // no video, no reward; the menu closes and the pages turn on
        assertTrue(rewards.isEmpty());
        // A second centre tap closes the menu, so the next tap turns the page.
        tap(pageView().getWidth() / 2f, pageView().getHeight() / 2f);
        String first = page().getLines().get(0);
        tapNext();
        settle();
        // A page with no lines counts as changed, compared as an empty string.
        assertNotEquals(first, page().getLines() == null ? "" : page().getLines().get(0));
    }
}
