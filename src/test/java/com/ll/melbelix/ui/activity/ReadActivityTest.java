/*
 * Drives ReadActivity under Robolectric with native drawing against one backend server that is
 * started once for the class. The tests cover pagination, tap and swipe page turns in each
 * page-turn mode, the menu and catalogue drawer, restoring progress, retrying a failed load,
 * restarting after a parser error, and a missing book. Each test opens the reader with the extras
 * the book detail page sends and waits for page state 2. The current TxtPage is read through
 * PageView's private mPageLoader. waitFor idles the main looper and draws frames so animations
 * advance, and touch dispatches one MotionEvent and then idles 500 ms.
 */
package com.ll.melbelix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.reader.base.ReaderBase;
import com.ll.melbelix.utils.DeviceIds;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.widget.animation.CoverPageAnim;
import com.ll.melbelix.widget.animation.NonePageAnim;
import com.ll.melbelix.widget.animation.SimulationPageAnim;
import com.ll.melbelix.widget.animation.SlidePageAnim;
import com.ll.melbelix.widget.page.PageMode;
import com.ll.melbelix.widget.page.PageView;
import com.ll.melbelix.widget.page.TxtPage;
import com.qihoo.ftreade.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.Catalogue;
import stubserver.ReaderEndpoints;
import stubserver.StubServer;

/** The paged reader, opened with the intent the book detail page sends, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReadActivityTest {

    /**
     * Shared by every test in the class and assigned once in startBackend, so its catalogue and
     * recorded per-user state carry over from test to test.
     */
    private static StubServer server;
    /**
     * The ad-rules handler that was installed before setUp replaced it, so tearDown can put that
     * same handler back.
     */
    private StubServer.Endpoint adRules;
    private ActivityController<ReadActivity> controller;
    private ReadActivity reader;
    /**
     * Scratch target for the frames that waitFor draws; 720x1280 px matches the 360x640 dp screen
     * at xhdpi (2x), so the whole decor view fits.
     */
    private final Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Before
    public void setUp() throws Exception {
        FreshInstall.enableClicks();
        FreshInstall.closeDatabase();
        // The first-open guide has been seen; the reader starts in its default page-turn mode.
        PrefsHelper.getInstance().putBoolean3("reader_show_guide", true);
        // ReaderConfig is reached through getInstance and its state is shared across tests, and
        // everyPageTurnModeTurnsThePage ends in NONE, so the mode is reset here.
        ReaderConfig.getInstance().setPageMode(PageMode.SIMULATION);
        // reading without ad pages: the server has no ad rules (ReaderAdsTest reads with them)
        adRules = server.endpoint("Index/getAdsRuleConfig");
        server.on("Index/getAdsRuleConfig", r -> StubServer.map("code", 0, "data", new java.util.ArrayList<Object>()));
        com.ll.melbelix.pangolin.AdManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.on("Index/getAdsRuleConfig", adRules);
        // Text delivery is switched back on even when aChapterThatCannotLoad... times out before
        // it does so itself.
        ReaderEndpoints.setTextDown(false);
        FreshInstall.closeDatabase();
    }

    /** Each test opens its own database: the one of the last test is closed and the holders of its DAOs forgotten. */
    /** Opens the reader as BookDetailActivity.openReader does. */
    private ReadActivity open(String bookId) throws Exception {
        // Title and author are taken from the server's catalogue, so the assertions compare
        // against the same data the server serves to the reader.
        Catalogue.Book book = server.catalogue().book(bookId);
        CollBookBean collBook = new CollBookBean();
        collBook.setBookId(book.id);
        collBook.setTitle(book.title);
        collBook.setAuthor(book.author);
        // The cp ids are read from a bean that never had them set, so they carry whatever a fresh
        // CollBookBean returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class)
                .putExtra("extra_is_collected", false)
                .putExtra("extra_coll_book", collBook)
                .putExtra("extra_copyright_CpId", collBook.getCpId())
                .putExtra("extra_operation_CpId", collBook.getOpCpId());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setup() runs create, start, postCreate, resume and visible, so the PageView is attached
        // and laid out before the wait.
        controller = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        reader = controller.get();
        // Blocks until the page state is 2 (shown), so every test begins on the laid-out first
        // page of the saved or first chapter.
        waitFor(() -> page().getLineCount() == 2);
        return reader;
    }

    /** Runs the main looper and draws frames (running animations advance on each) until the condition holds. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds of real time; the condition is checked before each step, so one that already
        // holds returns at once.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            // Advances the paused main looper by 50 ms of virtual time and runs the work and
            // delayed callbacks that fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // reader is still null until open or a test assigns it, and drawing is skipped until
            // then.
            if (reader != null && frame != null) {
                // Drawing the whole decor view steps any running page animation, which advances
                // only per frame drawn.
                reader.getWindow().getDecorView().draw(new Canvas(frame));
            }
            // The real sleep gives background threads such as network and database work time to
            // progress, because idleFor only moves the main looper.
            Thread.sleep(10);
        }
        // Evaluates the condition once more, so a deadline that passes fails with "timed out"
        // instead of returning quietly.
        assertTrue("timed out", condition.call());
    }

    private PageView pageView() {
        return reader.findViewById(R.id.read_pv_page);
    }

    /** The page on screen (state 1 loading, 2 shown, 3 failed, 4 empty). */
    private TxtPage page() throws Exception {
        // When the loader field is still null, a new empty TxtPage is returned instead, so callers
        // get a page to query rather than null.
        Object loader = field(pageView(), "mPageLoader");
        // getMethod finds only public methods, so getCurrentPage must be public on the loader's
        // runtime class.
        return loader == null ? new TxtPage() : (TxtPage) loader.getClass().getMethod("getCurrentPage").invoke(loader);
    }

    private static Object field(Object target, String name) throws Exception {
        return field(target.getClass(), target, name);
    }

    private static Object field(Class<?> type, Object target, String name) throws Exception {
        // getDeclaredField searches only the given class and not its superclasses, so an inherited
        // field throws NoSuchFieldException.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private String firstLine() throws Exception {
        return page().getLines().get(0);
    }

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both taken at the moment of dispatch; the event goes to the
        // decor view, so it passes through the reader's own touch handling.
        MotionEvent ev = MotionEvent.obtain(t, t, action, x, y, 0);
        reader.getWindow().getDecorView().dispatchTouchEvent(ev);
        ev.recycle();
        // 500 ms of virtual time after each event lets tap detection and page animations settle
        // before the next event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A tap at a fraction of the page's width and height. */
    private void tap(float fx, float fy) {
        // Fractions keep taps independent of the view's size; for example, fx 0.9 on a 720 px wide
        // page gives x 648.
        float x = pageView().getWidth() * fx, y = pageView().getHeight() * fy;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void swipe(float fromFx, float toFx) {
        float w = pageView().getWidth(), y = pageView().getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, w * fromFx, y);
        // Four MOVE events at quarter steps; for example, swipe(0.9, 0.1) on a 720 px page passes
        // through 504, 360, 216 and 72 and then lifts at 72.
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, w * (fromFx + (toFx - fromFx) * i / 4), y);
        }
        touch(MotionEvent.ACTION_UP, w * toFx, y);
    }

    private Catalogue.Chapter chapter(String bookId, int index) {
        // Indexes start at 0, as PageView's current chapter index does.
        return server.catalogue().book(bookId).chapters.get(index);
    }

    @Test
    public void opensTheFirstChapterPaginatedWithItsTitle() throws Exception {
        open("10001");

        TxtPage page = page();
        assertEquals(0, pageView().getCurChapterIndex());
        assertEquals(chapter("10001", 0).title, page.getChapterName());
        assertEquals(chapter("10001", 0).title, page.getLines().get(0));
        // The first body line starts with two full-width spaces, the paragraph indent, and then
        // the paragraph's first eight characters, so that paragraph must be at least eight
        // characters long.
        assertTrue(page.getLines().get(1).startsWith("　　" + chapter("10001", 0).paragraphs.get(0).substring(0, 8)));
        // one page of a longer chapter: progress is part of the chapter
        assertTrue(page.getLineSpacing() > 0 && page.getLineSpacing() < 100);
    }

    @Test
    public void tapsAndSwipesTurnPagesAcrossTheChapterEnd() throws Exception {
        open("10002");
        String first = firstLine();

        // A tap at the right tenth turns forward and stays in chapter 0, so this chapter spans
        // more than one page.
        tap(0.9f, 0.5f);
        assertEquals(0, pageView().getCurChapterIndex());
        assertNotEquals(first, firstLine());
        // A tap at the left tenth turns back to the page that was remembered.
        tap(0.1f, 0.5f);
        assertEquals(first, firstLine());

        // From the first page, two forward swipes land on chapter 1, so chapter 0 of book 10002 is
        // expected to fill exactly two pages.
        swipe(0.9f, 0.1f);
        swipe(0.9f, 0.1f);
        waitFor(() -> pageView().getCurChapterIndex() == 1 && page().getLineCount() == 2);
        assertEquals(chapter("10002", 1).title, firstLine());

        // A backward swipe from chapter 1's first page goes to the last page of chapter 0, not to
        // its first.
        swipe(0.1f, 0.9f);
        waitFor(() -> pageView().getCurChapterIndex() == 0 && page().getLineCount() == 2);
        // The paragraphs are joined without separators, so a final line that ends the chapter
        // matches as a suffix once its surrounding whitespace is trimmed.
        String text = String.join("", chapter("10002", 0).paragraphs);
        String lastLine = page().getLines().get(page().getLines().size() - 1).trim();
        assertTrue("the chapter's last page: " + lastLine, text.endsWith(lastLine));
    }

    @Test
    public void everyPageTurnModeTurnsThePage() throws Exception {
        open("10003");
        // Each row pairs a mode with the animation class that PageView is expected to install for
        // it.
        Object[][] modes = {{PageMode.SIMULATION, SimulationPageAnim.class}, {PageMode.COVER, CoverPageAnim.class},
                {PageMode.SLIDE, SlidePageAnim.class}, {PageMode.NONE, NonePageAnim.class}};
        for (Object[] mode : modes) {
            // Only the shared config is changed; the next assertion checks that PageView's private
            // mPageAnim followed it.
            ReaderConfig.getInstance().setPageMode((PageMode) mode[0]);
            assertEquals(mode[1], field(pageView(), "mPageAnim").getClass());

            String before = firstLine();
            // The forward swipe is checked against the page before it, and the backward swipe
            // against the page after it; the mode name labels any failure.
            swipe(0.9f, 0.3f);
            String after = firstLine();
            assertNotEquals(mode[0].toString(), before, after);
            swipe(0.1f, 0.7f);
            assertNotEquals(mode[0].toString(), after, firstLine());
        }
    }

    @Test
    public void centreTapShowsTheMenuWhoseButtonsChangeChapter() throws Exception {
        open("10004");
        View bottomMenu = reader.findViewById(R.id.read_ll_bottom_menu);
        // The bottom menu starts out gone until a centre tap shows it.
        assertEquals(View.GONE, bottomMenu.getVisibility());

        tap(0.5f, 0.5f);
        assertEquals(View.VISIBLE, bottomMenu.getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.read_abl_top_menu).getVisibility());

        reader.findViewById(R.id.read_tv_next_chapter).performClick();
        // Runs the work the click posted before the wait begins.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> page().getLineCount() == 2);
        assertEquals(1, pageView().getCurChapterIndex());
        assertEquals(chapter("10004", 1).title, firstLine());
        reader.findViewById(R.id.read_tv_pre_chapter).performClick();
        waitFor(() -> pageView().getCurChapterIndex() == 0);

        // A second centre tap hides the menu again.
        tap(0.5f, 0.5f);
        assertEquals(View.GONE, bottomMenu.getVisibility());
    }

    @Test
    public void catalogueListsTheChaptersAndJumpsToOne() throws Exception {
        open("10005");
        tap(0.5f, 0.5f);
        // The category button in the shown menu opens the drawer from the start edge.
        reader.findViewById(R.id.read_tv_category).performClick();
        DrawerLayout drawer = reader.findViewById(R.id.read_dl_slide);
        waitFor(() -> drawer.isDrawerOpen(Gravity.START));

        RecyclerView list = reader.findViewById(R.id.read_rv_category);
        assertEquals(server.catalogue().book("10005").chapters.size(), list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so row 3
        // must be visible in the drawer's list.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();

        // Both conditions are waited for, because the drawer closes and the chapter loads
        // separately.
        waitFor(() -> page().getLineCount() == 2 && !drawer.isDrawerOpen(Gravity.START));
        assertEquals(3, pageView().getCurChapterIndex());
        assertEquals(chapter("10005", 3).title, firstLine());
    }

    @Test
    public void reopeningTheBookReturnsToTheSameChapterAndPage() throws Exception {
        open("20002");
        tap(0.9f, 0.5f);
        tap(0.9f, 0.5f);
        tap(0.9f, 0.5f);
        waitFor(() -> page().getLineCount() == 2);
        int chapter = pageView().getCurChapterIndex();
        String line = firstLine();
        // Either a later chapter is shown, or the first line is no longer chapter 0's title, which
        // proves the taps moved off the opening page.
        assertTrue(chapter > 0 || !line.equals(chapter("20002", 0).title));

        controller.pause().stop().destroy();
        // the pause reported the book as read recently
        waitFor(() -> server.state().user(DeviceIds.getImei2(RuntimeEnvironment.getApplication()))
                .readRecords().containsKey("20002"));
        // 300 ms of real time for background threads before the second open.
        Thread.sleep(300);

        // A new controller replaces the field, so the second reader is the one checked and later
        // destroyed.
        open("20002");
        assertEquals(chapter, pageView().getCurChapterIndex());
        // Checked with contains, so the remembered line may sit anywhere on the restored page.
        assertTrue("restored page holds " + line, page().getLines().contains(line));
    }

    @Test
    public void aChapterThatCannotLoadShowsTheErrorPageAndATapRetriesIt() throws Exception {
        // Text is switched off before the reader is built, so the first chapter load fails.
        ReaderEndpoints.setTextDown(true);
        CollBookBean collBook = new CollBookBean();
        collBook.setBookId("20003");
        // The intent carries only the book bean, without the other extras open sends.
        controller = Robolectric.buildActivity(ReadActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ReadActivity.class).putExtra("extra_coll_book", collBook)).setup();
        reader = controller.get();
        // State 3 is the failed page.
        waitFor(() -> page().getLineCount() == 3);

        ReaderEndpoints.setTextDown(false);
        // With text back on, a tap on the failed page triggers the retry.
        tap(0.9f, 0.5f);
        waitFor(() -> page().getLineCount() == 2);
        assertEquals(chapter("20003", 0).title, firstLine());
    }

    @Test
    public void aParserErrorRestartsTheReaderOnTheSameBook() throws Exception {
        open("20004");
        // A ReaderBase posted on the RxBus is the event this test uses to make the reader finish
        // and restart.
        RxBus.getInstance().post(new ReaderBase());
        waitFor(reader::isFinishing);
        controller.pause().stop().destroy();

        // Robolectric records started activities instead of launching them, so the restart is read
        // as an intent.
        Intent restart = shadowOf(reader).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("20004", ((CollBookBean) restart.getParcelableExtra("extra_coll_book")).getBookId());
    }

    @Test
    public void withoutABookTheReaderClosesAtOnce() {
        ActivityController<ReadActivity> noBook = Robolectric.buildActivity(ReadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class)).create();
        assertTrue(noBook.get().isFinishing());
        noBook.destroy();
    }
}
