/*
 * Robolectric tests of what ReadActivity does around the book text: chapter-end templates, the
 * back-press flows, reading records, the ad-free state, the new-user gift mission and the
 * lucky-draw countdown. setUp starts the server, logs out, clears the ad-free preference keys and
 * swaps the ad-rule endpoint for an empty list, and tearDown puts the saved endpoint back and
 * tears the reader down. Each test opens the reader through open(), which waits until the current
 * page has two lines. Pages are turned by real touch events sent through the window. waitFor pumps
 * the main looper and draws the window into a bitmap each round, so the page view renders. The
 * current page is read through reflection on PageView's loader.
 */
package com.ll.melbelix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.login.model.profile.LoginAccount;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.utils.DeviceIds;
import com.ll.melbelix.utils.LuckyDrawPrefs;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.widget.page.PageMode;
import com.ll.melbelix.widget.page.PageView;
import com.ll.melbelix.widget.page.TxtPage;
import com.qihoo.ftreade.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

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
import org.robolectric.shadows.ShadowDialog;

import stubserver.Catalogue;
import stubserver.State;
import stubserver.StubServer;

/** What the reader shows around the text: chapter-end templates, the exit flow, records, layers and the book end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReadActivityExtrasTest {

    /**
     * Each test gets the server from Backend.start in setUp; deviceUser and signIn read and change
     * its state directly.
     */
    private StubServer server;
    /**
     * The ad-rule endpoint as it was before setUp replaced it, kept so tearDown can restore it for
     * other test classes.
     */
    private StubServer.Endpoint adRules;
    private ActivityController<ReadActivity> controller;
    private ReadActivity reader;
    /**
     * Kept across calls to started(), so a call that finds no new intent still returns the last
     * one found.
     */
    private Intent lastStarted;
    /**
     * 720 by 1280 pixels matches the configured w360dp-h640dp screen at xhdpi (360 × 2, 640 × 2).
     * waitFor draws the whole window into it.
     */
    private final Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        FreshInstall.enableClicks();
        FreshInstall.closeDatabase();
        LoginManager.getInstance().logout();
        PrefsHelper.getInstance().putBoolean3("reader_show_guide", true);
        LuckyDrawPrefs.setFirstQuitRead(false);
        // Removing both ad-free keys stops an end time stored by an earlier test from deciding the
        // ad state of this one.
        PrefsHelper.getInstance().remove(com.ll.melbelix.presenter.ReadPresenter.noAdTimeKey);
        PrefsHelper.getInstance().remove(com.ll.melbelix.presenter.ReadPresenter.noAdDoubleTimeKey);
        ReaderConfig.getInstance().setPageMode(PageMode.NONE);
        // the chapter ends without ad pages between them: the server has no ad rules (ReaderAdsTest reads with them)
        adRules = server.endpoint("Index/getAdsRuleConfig");
        server.on("Index/getAdsRuleConfig", r -> StubServer.map("code", 0, "data", new java.util.ArrayList<Object>()));
        // Initialised after the ad-rule endpoint is swapped, so the ad manager only ever sees the
        // empty rule list.
        com.ll.melbelix.pangolin.AdManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // The reader is destroyed before the endpoint and database are reset, so its pending
            // work cannot hit them after this test.
            controller.pause().stop().destroy();
        }
        server.on("Index/getAdsRuleConfig", adRules);
        LoginManager.getInstance().logout();
        PrefsHelper.getInstance().remove("add_book_to_shelf");
        FreshInstall.closeDatabase();
    }

    private State.User deviceUser() {
        // The server keeps users by device id, so this is the same record the app's requests from
        // this device update.
        return server.state().user(DeviceIds.getImei2(RuntimeEnvironment.getApplication()));
    }

    /** Signed in on the server and in the app, as a finished phone sign-in leaves it. */
    private State.User signIn() {
        State.User user = deviceUser();
        user.signedIn = true;
        LoginManager.getInstance().saveAccount(new Gson().fromJson("{\"uid\":\"" + user.id + "\"}", LoginAccount.class));
        return user;
    }

    private static CollBookBean collBook(Catalogue.Book book) {
        CollBookBean collBook = new CollBookBean();
        collBook.setBookId(book.id);
        collBook.setTitle(book.title);
        collBook.setAuthor(book.author);
        // The finished flag becomes isOver 1 or 0 on the bean the reader receives.
        collBook.setIsOver(book.finished() ? 1 : 0);
        return collBook;
    }

    /** Opens the reader as BookDetailActivity.openReader does. */
    private ReadActivity open(String bookId) throws Exception {
        // The CpId extras come from a bean that never set them, so they carry whatever defaults
        // CollBookBean has.
        CollBookBean collBook = collBook(server.catalogue().book(bookId));
        return open(new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class)
                .putExtra("extra_is_collected", false)
                .putExtra("extra_coll_book", collBook)
                .putExtra("extra_copyright_CpId", collBook.getCpId())
                .putExtra("extra_operation_CpId", collBook.getOpCpId()));
    }

    private ReadActivity open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        reader = controller.get();
        // Two lines on the current page is the sign, used throughout, that a page has loaded after
        // an open or a turn.
        waitFor(() -> page().getLineCount() == 2);
        return reader;
    }

    /**
     * Polls for up to 10 s of wall time. Each round advances the main looper 50 ms, draws the
     * window so the page view renders, and sleeps 10 ms so background threads can run. The final
     * assert gives the failure the message "timed out" instead of returning quietly.
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (reader != null) {
                reader.getWindow().getDecorView().draw(new Canvas(frame));
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    private PageView pageView() {
        return reader.findViewById(R.id.read_pv_page);
    }

    private TxtPage page() throws Exception {
        // mPageLoader is private to PageView, so it is read through reflection, and getCurrentPage
        // is called on whatever class the loader is.
        Field f = PageView.class.getDeclaredField("mPageLoader");
        f.setAccessible(true);
        Object loader = f.get(pageView());
        // Before the loader exists this returns a new TxtPage instead of throwing, so waits can
        // keep polling while the reader starts.
        return loader == null ? new TxtPage() : (TxtPage) loader.getClass().getMethod("getCurrentPage").invoke(loader);
    }

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Each event goes through the decor view, so it reaches whatever view is on top at that
        // point, as a finger would.
        MotionEvent ev = MotionEvent.obtain(t, t, action, x, y, 0);
        reader.getWindow().getDecorView().dispatchTouchEvent(ev);
        ev.recycle();
        // Each event is followed by 300 ms of looper time, so down and up are 300 ms apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void tap(float fx, float fy) {
        // Coordinates are fractions of the page view size; (0.9, 0.5) is the middle of the right
        // edge, which turnUntil uses to turn forward.
        float x = pageView().getWidth() * fx, y = pageView().getHeight() * fy;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Turns pages forward until the condition holds. */
    private void turnUntil(Callable<Boolean> condition) throws Exception {
        // Gives up after 60 turns, and the assert below then fails with "never reached". Each turn
        // waits for the next page to load before the condition is checked again.
        for (int i = 0; i < 60 && !condition.call(); i++) {
            tap(0.9f, 0.5f);
            waitFor(() -> page().getLineCount() == 2);
        }
        assertTrue("never reached", condition.call());
    }


    /** Taps a view where it shows on screen, through the window, as a finger does. */
    private void tapView(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Targets the view's centre in window coordinates, so a view that is covered or off screen
        // does not get the tap.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** The last activity the reader started (the permission request of the first start aside). */
    private Intent started() {
        // Drains every intent started since the last call and keeps the last one with a component.
        // Intents without a component, such as the first-start permission request, are skipped.
        // With nothing new, the earlier result is returned again.
        for (Intent i = shadowOf(reader).getNextStartedActivity(); i != null; i = shadowOf(reader).getNextStartedActivity()) {
            lastStarted = i.getComponent() != null ? i : lastStarted;
        }
        return lastStarted;
    }

    /** The view of the dialog fragment on top of the reader (the exit recommendation). */
    private View dialogView(int id) {
        for (android.support.v4.app.Fragment f : reader.getSupportFragmentManager().getFragments()) {
            // Only dialog fragments whose dialog exists are searched, since the view lives in the
            // dialog's window and not in the reader's.
            if (f instanceof android.support.v4.app.DialogFragment && ((android.support.v4.app.DialogFragment) f).getDialog() != null) {
                View v = ((android.support.v4.app.DialogFragment) f).getDialog().getWindow().getDecorView().findViewById(id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The view with this id in the template the page shows; the container keeps those of the pages beside it hidden. */
    private static View shownIn(View container, int id) {
        for (int i = 0; i < ((android.view.ViewGroup) container).getChildCount(); i++) {
            View template = ((android.view.ViewGroup) container).getChildAt(i);
            // isShown is true only when the template and all its parents are visible, which picks
            // the current page's template out of its hidden neighbours.
            if (template.isShown() && template.findViewById(id) != null) {
                return template.findViewById(id);
            }
        }
        return null;
    }

    private static String bookOf(Intent intent) {
        return ((CollBookBean) intent.getParcelableExtra("extra_coll_book")).getBookId();
    }

    @Test
    public void theChapterEndShowsARecommendedBookThatOpensOnATap() throws Exception {
        open("10001");
        // Turns until the current page's type is the recommend chapter end, then waits until the
        // shown template has a non-empty book name.
        turnUntil(() -> page().getType() == TxtPage.PageType.TYPE_CHAPTER_END_RECOMMEND);
        View container = reader.findViewById(R.id.read_template_view_container);
        waitFor(() -> shownIn(container, R.id.recommend_cl) != null
                && ((TextView) shownIn(container, R.id.recommend_name_tv)).length() > 0);
        String title = ((TextView) shownIn(container, R.id.recommend_name_tv)).getText().toString();
        Catalogue.Book shown = null;
        // Finds the catalogue book whose title matches the shown one. If titles repeated, the last
        // match would win.
        for (Catalogue.Book b : server.catalogue().books()) {
            shown = b.title.equals(title) ? b : shown;
        }
        assertNotNull("a catalogue book: " + title, shown);

        // Tapping the recommendation must start the reader, or another screen carrying the book
        // bean, for exactly that book.
        tapView(shownIn(container, R.id.recommend_cl));
        assertEquals(shown.id, bookOf(started()));
    }

    @Test
    public void theLastChapterEndShowsTheTipTemplateWhoseRankAndTipOpen() throws Exception {
        open("10001");
        View container = reader.findViewById(R.id.read_template_view_container);
        // Book 10001's last chapter end shows the tips template instead of a recommendation, so
        // pages are turned until it is on screen.
        turnUntil(() -> container.findViewById(R.id.tips_ll) != null && container.findViewById(R.id.tips_ll).isShown());
        TextView text = container.findViewById(R.id.tips_count_tv);
        // The count text is the catalogue's number of tips followed by a fixed suffix, so it
        // tracks the server data.
        waitFor(() -> text.getText().toString().equals(server.catalogue().book("10001").tips.size() + "位书友打赏了这本书"));

        tapView(container.findViewById(R.id.tips_ll));
        Intent rank = started();
        assertEquals("com.ll.melbelix.tip.activity.TipRankActivity", rank.getComponent().getClassName());
        assertEquals("10001", rank.getStringExtra("extra_book_id"));

        tapView(container.findViewById(R.id.tips_tip_tv));
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.ll.melbelix.tip.dialog.PayDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theLastPageOpensTheBookEndPage() throws Exception {
        open("10002");
        // On book 10002 no activity starts until the last page is passed, so the first started
        // intent is the book-end page.
        turnUntil(() -> started() != null);
        Intent end = started();
        assertEquals("com.melbelix.webview.MelbeLixWebViewActivity", end.getComponent().getClassName());
        // The web page URL carries the book id, with finish=1 because the catalogue marks 10002 as
        // finished.
        assertEquals(server.getBaseUrl() + "/bookEndTip.html?bookId=10002&finish=1", end.getStringExtra("url"));
        // The reader stays on chapter index 4 when the book-end page opens.
        assertEquals(4, pageView().getCurChapterIndex());
    }

    @Test
    public void backOnABookNotOnTheShelfAsksToAddItAndYesAddsIt() throws Exception {
        open("10003");
        // 10003 was opened with extra_is_collected false and is not on the shelf, so back asks to
        // add it instead of leaving.
        reader.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.dialog_read_add_bookshelf_confirm).performClick();
        waitFor(reader::isFinishing);
        // Confirming must both finish the reader and store the book as collected in the local
        // database.
        waitFor(() -> CollBookManager.getInstance().getCollBook("10003") != null
                && CollBookManager.getInstance().getCollBook("10003").isCollect());
    }

    @Test
    public void backOnAShelfBookShowsTheExitRecommendationWhoseRowOpensABook() throws Exception {
        // Putting 20001 on the shelf first skips the add-to-shelf question, so back goes straight
        // to the exit recommendation.
        com.ll.melbelix.bookshelf.BookshelfHelper.addBookToShelf(collBook(server.catalogue().book("20001")), null, null);
        open("20001");
        reader.onBackPressed();
        waitFor(() -> dialogView(R.id.recommend_multi_title) != null);
        TextView row = (TextView) dialogView(R.id.recommend_multi_title);
        String title = row.getText().toString();
        assertTrue(title.length() > 0);

        ((View) row.getParent()).performClick();
        Intent opened = started();
        assertEquals(title, server.catalogue().book(bookOf(opened)).title);
    }

    @Test
    public void declinedShelfLeavesThroughTheRecommendation() throws Exception {
        open("20002");
        reader.onBackPressed();
        // Declining the shelf question moves on to the exit recommendation, and its negative
        // button then closes the reader.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_read_add_bookshelf_cancel).performClick();
        waitFor(() -> dialogView(R.id.common_negative) != null);
        dialogView(R.id.common_negative).performClick();
        waitFor(reader::isFinishing);
        // The book may have no row, or an uncollected one; either way it must not be on the shelf.
        assertTrue(CollBookManager.getInstance().getCollBook("20002") == null
                || !CollBookManager.getInstance().getCollBook("20002").isCollect());
    }

    @Test
    public void readingTimeIsRecordedAndUploaded() throws Exception {
        open("10004");
        tap(0.9f, 0.5f);
        // A real 3 s sleep is needed because the reading recorder reads the wall clock, which
        // looper idling does not advance.
        Thread.sleep(3000); // the recorder reads the wall clock
        tap(0.9f, 0.5f);
        waitFor(() -> page().getLineCount() == 2);
        int chapter = pageView().getCurChapterIndex();
        // Pausing and stopping the reader triggers the upload, so the server record appears only
        // after this point.
        controller.pause().stop();
        waitFor(() -> deviceUser().readRecords().containsKey("10004")
                && deviceUser().readRecords().get("10004").readSeconds >= 3);
        // The uploaded record carries the chapter the reader was on when it was paused.
        assertEquals(chapter, deviceUser().readRecords().get("10004").chapterIndex);
    }

    @Test
    public void theAdFreeCountdownShowsTheServersTime() throws Exception {
        State.User user = signIn();
        // The server grants ad-free time ending 600,000 ms (10 minutes) from now.
        user.adFreeUntil = System.currentTimeMillis() + 10 * 60_000L;
        com.ll.melbelix.pangolin.AdManager ads = com.ll.melbelix.pangolin.AdManager.getInstance();
        // The ad manager starts disabled, so the wait below passes only once the reader has
        // changed it after fetching the server's time.
        ads.setEnabled(false);
        open("10005");
        // ad-free while the server's time lasts, with its end kept for the offline fallback
        waitFor(ads::isEnabled);
        // The exact end time from the server is stored locally under noAdTimeKey.
        assertEquals(user.adFreeUntil, PrefsHelper.getInstance().getLong(com.ll.melbelix.presenter.ReadPresenter.noAdTimeKey, 0L));
    }

    @Test
    public void withoutAdFreeTimeTheReaderShowsAds() throws Exception {
        signIn().adFreeUntil = 0;
        com.ll.melbelix.pangolin.AdManager ads = com.ll.melbelix.pangolin.AdManager.getInstance();
        // The mirror of the test above: with no ad-free time, the reader must flip the manager's
        // state from the value set here.
        ads.setEnabled(true);
        open("10005");
        waitFor(() -> !ads.isEnabled());
    }

    @Test
    public void aNewUsersReadGiftMissionCountsChaptersAndGrantsTheGift() throws Exception {
        State.User user = signIn();
        // readGiftTaken false makes the gift claimable, and the coins are saved to check the grant
        // of 100 later.
        user.readGiftTaken = false;
        int coins = user.coins;
        // the intent NewUserReadGiftDialog.startReading sends
        java.util.HashMap<String, Object> info = new java.util.HashMap<String, Object>();
        info.put("from", 1);
        info.put("readtime", 2);
        // readchapter 3 sets the mission length, which the progress bar's maximum of 3 confirms.
        info.put("readchapter", 3);
        info.put("titlegift", "新人礼包");
        open(new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class).putExtra("xrtslbinfo", info)
                .putExtra("extra_coll_book", collBook(server.catalogue().book("10004"))));
        waitFor(() -> reader.findViewById(R.id.layout_new_user_gift) != null);
        android.widget.ProgressBar progress = reader.findViewById(R.id.progress_new_user_mission);
        assertEquals(3, progress.getMax());

        // Chapter index 2 is the third chapter (0, 1, 2), which brings progress to 3 of 3. The 3 s
        // idle after it lets the delayed update land.
        turnUntil(() -> pageView().getCurChapterIndex() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, progress.getProgress());
        assertEquals(reader.getString(R.string.read_new_user_gift_get),
                ((TextView) reader.findViewById(R.id.tv_new_user_gift)).getText().toString());

        reader.findViewById(R.id.layout_new_user_gift).performClick();
        Dialog mission = ShadowDialog.getLatestDialog();
        mission.findViewById(R.id.btn_submit).performClick();
        // Claiming must set the server flag and hide the entry before the balance is checked.
        waitFor(() -> user.readGiftTaken && reader.findViewById(R.id.layout_new_user_gift).getVisibility() == View.GONE);
        assertEquals(coins + 100, user.coins);
    }

    @Test
    public void theLuckyDrawEntryCountsDownToTheNextPrize() throws Exception {
        io.reactivex.schedulers.TestScheduler clock = new io.reactivex.schedulers.TestScheduler();
        // Every computation-scheduler timer the reader creates now runs on this TestScheduler, so
        // the countdown moves only with advanceTimeBy. The finally block clears the handler so
        // other tests get the normal scheduler.
        io.reactivex.plugins.RxJavaPlugins.setComputationSchedulerHandler(sch -> clock);
        try {
            State.User user = signIn();
            PrefsHelper.getInstance().putStringIn(LuckyDrawPrefs.PREF_NAME, "is_more_than_seven_day", "");
            LuckyDrawPrefs.saveGifTipLevel("");
            // only this test's reading counts today
            for (State.ReadRecord read : user.readRecords().values()) {
                read.readSeconds = 0;
            }
            user.recordRead("10001", "1", 0, 4 * 60);
            open("10001");
            waitFor(() -> reader.findViewById(R.id.read_time_float_rl) != null
                    && reader.findViewById(R.id.read_time_float_rl).isShown());
            reader.findViewById(R.id.read_lucky_sub_iv).performClick();
            TextView title = reader.findViewById(R.id.read_lucky_category_title_tv);
            waitFor(() -> title.isShown());
            // With 4 minutes read, the title names 6 more minutes to the 10-coin prize.
            assertEquals("再阅读6分钟领10金币", title.getText().toString());

            // 6 minutes to the first prize plus 3: at the end of the count the entry asks again and shows the gift
            user.recordRead("10001", "1", 0, 6 * 60);
            // 8 of the 9 minutes are too early: the gift image must still be hidden. The ninth
            // minute ends the count, and the entry then asks again and shows the gift.
            clock.advanceTimeBy(8, java.util.concurrent.TimeUnit.MINUTES);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, reader.findViewById(R.id.read_lucky_gif_iv).getVisibility());
            clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.MINUTES);
            waitFor(() -> reader.findViewById(R.id.read_lucky_gif_iv).getVisibility() == View.VISIBLE);
        } finally {
            io.reactivex.plugins.RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }
}
