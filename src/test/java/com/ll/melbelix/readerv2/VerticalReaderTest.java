/*
 * Runs ReadActivity in its list-based scroll mode against the stub backend, one book per test, as
 * the detail page would open it. setUp stores the scroll mode, background and text size in
 * ReaderConfig before any activity is built. tearDown puts the paged mode back, turns the
 * catalogue outage off and closes the database. Each test waits by pumping the main looper and
 * drawing the window into an off-screen bitmap until a condition on the RecyclerView holds.
 * Helpers walk the view tree to find views and read the texts of the first visible list item, and
 * build tap and drag gestures from raw touch events. Two tests switch page mode through the
 * more-settings screen and check where reading resumes.
 */
package com.ll.melbelix.readerv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.readerv2.compat.ReaderViewV2Compat;
import com.ll.melbelix.ui.activity.MoreSettingActivity;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.DateUrlUtils;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.widget.page.PageMode;
import com.ll.melbelix.widget.page.PageStyle;
import com.ll.melbelix.widget.page.PageView;
import com.ll.melbelix.widget.page.TxtPage;
import com.ll.melbelix.widget.page.battery.BatteryView;
import com.qihoo.ftreade.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

import stubserver.Catalogue;
import stubserver.ReaderEndpoints;

/** The vertical scroll reader, shown by the reader opened as the book detail page opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VerticalReaderTest {

    /**
     * Set by start; tearDown destroys through it only when the reader still lives, because one
     * test destroys its first reader itself.
     */
    private ActivityController<ReadActivity> controller;
    private ReadActivity reader;
    /**
     * Sized for the configured screen: 360 by 640 dp at xhdpi (two pixels per dp) gives 720 by
     * 1280 pixels. Drawing the decor view into it forces the layout and draw passes a test would
     * otherwise never get.
     */
    private final Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() throws Exception {
        FreshInstall.reset();
        PrefsHelper.getInstance().putBoolean3("reader_show_guide", true);
        ReaderConfig config = ReaderConfig.getInstance();
        config.setPageMode(PageMode.SCROLL_V2);
        config.setPageStyle(PageStyle.BG_0);
        // ReaderConfig takes the size in pixels, so 18 sp is converted through the display density
        // first.
        config.setTextSize(DisplayUtils.sp2px(18));
    }

    @After
    public void tearDown() throws Exception {
        // Cleared here as well as in the outage test, so a test that fails midway does not leave
        // the next test's catalogue down.
        ReaderEndpoints.setCatalogueDown(false);
        if (reader != null && !reader.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // ReaderConfig outlives the test, so the paged mode is restored or the next test class
        // would start in scroll mode.
        ReaderConfig.getInstance().setPageMode(PageMode.SIMULATION);
        FreshInstall.closeDatabase();
    }

    /** Opens the reader as BookDetailActivity.openReader does. */
    private void start(String bookId) {
        // The bean carries only the id and the title, which is read from the stub catalogue's
        // entry for that book.
        CollBookBean collBook = new CollBookBean();
        collBook.setBookId(bookId);
        collBook.setTitle(Backend.start().catalogue().book(bookId).title);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class)
                .putExtra("extra_is_collected", false)
                .putExtra("extra_coll_book", collBook);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setup() takes the activity through create, start, resume and visible, so the reader
        // begins loading at once.
        controller = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        reader = controller.get();
    }

    private void open(String bookId) throws Exception {
        start(bookId);
        // Ready means the list has children and its first visible item yields some text, which the
        // empty result of firstParagraph rules out.
        waitFor(() -> list().getChildCount() > 0 && !firstParagraph().isEmpty());
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        // The ten-second limit is wall-clock time. Each round advances the looper's clock by 50
        // ms, draws a frame so the RecyclerView lays out, and sleeps 10 ms so background loads can
        // finish. The final call lets a timeout fail with a message instead of returning quietly.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            reader.getWindow().getDecorView().draw(new Canvas(frame));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    private ReaderViewV2Compat v2() {
        // The activity holds both readers: this list-based one and the paged PageView below. Tests
        // tell which one is active by their visibility.
        return reader.findViewById(R.id.read_pv_page_v2);
    }

    private PageView pageView() {
        return reader.findViewById(R.id.read_pv_page);
    }

    private RecyclerView list() {
        // Depth-first, so this is the first RecyclerView met under the scroll reader.
        return find(v2(), RecyclerView.class);
    }

    /** The title bar over the text. */
    private String title() {
        // Relies on the title bar being the scroll reader's first child and a TextView.
        return ((TextView) v2().getChildAt(0)).getText().toString();
    }

    /**
     * Pre-order search: the view itself is tested before its children, and null comes back when
     * nothing in the subtree has the type.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects texts in tree order, so the caller's indexes follow layout order. A TextView's own
     * text is taken, and only ViewGroups are descended into.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The texts of the first paragraph in view: the chapter title first on a chapter's first one. */
    private List<String> firstParagraph() {
        List<String> out = new ArrayList<>();
        // When nothing is laid out no view is found, and the returned list stays empty.
        LinearLayoutManager layout = (LinearLayoutManager) list().getLayoutManager();
        View top = layout.findViewByPosition(layout.findFirstVisibleItemPosition());
        if (top != null) {
            texts(top, out);
        }
        return out;
    }

    private Catalogue.Chapter chapter(String bookId, int index) {
        return Backend.start().catalogue().book(bookId).chapters.get(index);
    }

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are equal and the meta state is zero; the event goes to the
        // decor view so the whole window's touch handling runs.
        MotionEvent ev = MotionEvent.obtain(t, t, action, x, y, 0);
        reader.getWindow().getDecorView().dispatchTouchEvent(ev);
        ev.recycle();
        // Each event is followed by 300 ms of looper time, so click and long-press timers posted
        // by the views get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** A finger drawn up (toward later text) or down over the page. */
    private void drag(boolean up) throws Exception {
        // An upward drag runs from 80% to 20% of the height. For a 1280-pixel view that is 1024
        // down to 256, with moves at 832, 640, 448 and 256.
        float x = v2().getWidth() / 2f, from = v2().getHeight() * (up ? 0.8f : 0.2f),
                to = v2().getHeight() * (up ? 0.2f : 0.8f);
        touch(MotionEvent.ACTION_DOWN, x, from);
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 4);
        }
        touch(MotionEvent.ACTION_UP, x, to);
        // Waits for any fling the gesture started to settle before the caller reads positions.
        waitFor(() -> list().getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
    }

    private void dragUntil(boolean up, Callable<Boolean> condition) throws Exception {
        // Up to 20 drags with 200 ms of real time between them; the closing waitFor turns a
        // condition still false into a failure.
        for (int i = 0; i < 20 && !condition.call(); i++) {
            drag(up);
            Thread.sleep(200);
        }
        waitFor(condition);
    }

    private void click(View view) {
        view.performClick();
        // idle() runs only tasks already due, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the menu: settings panel, more settings, and a page mode picked from its select sheet. */
    private void pickPageMode(String mode, int savedVersion) throws Exception {
        // The centre tap opens the reader menu, as the menu test shows, so its setting button can
        // be clicked.
        touch(MotionEvent.ACTION_DOWN, v2().getWidth() / 2f, v2().getHeight() / 2f);
        touch(MotionEvent.ACTION_UP, v2().getWidth() / 2f, v2().getHeight() / 2f);
        click(reader.findViewById(R.id.read_tv_setting));
        // The setting panel is a dialog; its more button starts the more-settings screen for a
        // result.
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.read_setting_tv_more));
        // Robolectric records the start instead of launching, so the screen is built below from
        // this intent.
        Intent started = shadowOf(reader).getNextStartedActivityForResult().intent;
        // Pausing here follows the system's order, where the reader pauses before the new screen
        // runs.
        controller.pause();
        // the pause saved the reading record of the reader on screen
        waitFor(() -> CollBookManager.getInstance().getReadProgress(ReadActivity.currentBookId) != null
                && CollBookManager.getInstance().getReadProgress(ReadActivity.currentBookId).getRecordVersion() == savedVersion);
        MoreSettingActivity more = Robolectric.buildActivity(MoreSettingActivity.class, started).setup().get();
        click(more.findViewById(R.id.page_mode_rl));
        // The sheet opened by the row click is taken to be the last fragment added.
        List<android.support.v4.app.Fragment> sheets = more.getSupportFragmentManager().getFragments();
        RecyclerView items = sheets.get(sheets.size() - 1).getView().findViewById(R.id.read_setting_rv_bg);
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            // Relies on every row already having a bound view holder; the mode is matched by its
            // shown label.
            View row = items.findViewHolderForAdapterPosition(i).itemView;
            // When no label matches, nothing is clicked and the mode stays as it was.
            if (mode.equals(((TextView) row.findViewById(R.id.text_tv)).getText().toString())) {
                click(row);
                break;
            }
        }
        // The settings screen is finished and the reader resumed before the result arrives, again
        // in system order. The result code 0 is RESULT_CANCELED, with no data.
        more.finish();
        controller.resume();
        shadowOf(reader).receiveResult(started, 0, null);
    }

    @Test
    public void scrollModePickedInMoreSettingsShowsTheChapterAsParagraphsUnderItsTitle() throws Exception {
        // Overrides setUp so this book opens in the paged view and the switch to scroll mode is
        // made from the menu.
        ReaderConfig.getInstance().setPageMode(PageMode.SIMULATION);
        start("10001");
        waitFor(() -> pageView().getCurChapterIndex() == 0 && pageView().getVisibility() == View.VISIBLE);
        Thread.sleep(500);
        // Record version 0 is what the first pause must save.
        pickPageMode("滚动", 0);
        waitFor(() -> list().getChildCount() > 0 && !firstParagraph().isEmpty());
        assertEquals(View.GONE, pageView().getVisibility());
        assertEquals(View.VISIBLE, v2().getVisibility());
        Catalogue.Chapter first = chapter("10001", 0);
        assertEquals(first.title, title());
        assertEquals(first.title, firstParagraph().get(0));
        // Paragraphs are shown indented by two full-width spaces ahead of the catalogue text.
        assertEquals("　　" + first.paragraphs.get(0), firstParagraph().get(1));
    }

    @Test
    public void scrollingDownReachesTheNextChapterAndUpThePreviousOne() throws Exception {
        open("10002");
        // Dragging up moves to later text, and the title bar follows the chapter being read.
        dragUntil(true, () -> chapter("10002", 1).title.equals(title()));
        dragUntil(true, () -> chapter("10002", 2).title.equals(title()));
        // Dragging down ends when the first visible item again starts with chapter 0's title
        // heading.
        dragUntil(false, () -> firstParagraph().contains(chapter("10002", 0).title));
    }

    @Test
    public void theFooterShowsPercentClockAndBattery() throws Exception {
        open("10003");
        ViewGroup footer = find(v2(), ReaderViewBottomLayout.class);
        List<String> shown = new ArrayList<>();
        texts(footer, shown);
        // The footer's texts come clock first, then percent. The percent has one to three digits
        // and one decimal, for example 12.3%.
        assertTrue(shown.toString(), shown.get(1).matches("\\d{1,3}\\.\\d%"));
        assertEquals(DateUrlUtils.formatDate(System.currentTimeMillis(), "HH:mm"), shown.get(0));
        assertTrue(find(footer, BatteryView.class).isShown());
    }

    @Test
    public void aTapOnTheCentreOpensTheMenu() throws Exception {
        open("10004");
        touch(MotionEvent.ACTION_DOWN, v2().getWidth() / 2f, v2().getHeight() / 2f);
        touch(MotionEvent.ACTION_UP, v2().getWidth() / 2f, v2().getHeight() / 2f);
        assertTrue(reader.findViewById(R.id.read_tv_setting).isShown());
    }

    @Test
    public void reopeningTheBookReturnsToTheSameParagraph() throws Exception {
        open("10005");
        // First leaves chapter 0's heading, then drags once more, so the saved position lies
        // inside the text rather than at the chapter start.
        dragUntil(true, () -> !firstParagraph().contains(chapter("10005", 0).title));
        drag(true);
        List<String> top = firstParagraph();
        // The whole reader is destroyed and, after half a second of real time, a new one is opened
        // for the same book.
        controller.pause().stop().destroy();
        Thread.sleep(500);

        open("10005");
        assertEquals(top, firstParagraph());
    }

    @Test
    public void aChapterListThatFailsShowsTheErrorViewAndATapRetries() throws Exception {
        ReaderEndpoints.setCatalogueDown(true);
        start("20001");
        // The error view is found as the first AppCompatTextView under the scroll reader, and it
        // must show the catalogue-failed message.
        waitFor(() -> find(v2(), android.support.v7.widget.AppCompatTextView.class) != null
                && reader.getString(R.string.readerv2_error_state_load_category_failed).equals(
                find(v2(), android.support.v7.widget.AppCompatTextView.class).getText().toString()));

        ReaderEndpoints.setCatalogueDown(false);
        // Once the catalogue answers again, a tap on the error view reloads the chapters, and
        // chapter 0's heading leads the list.
        click(find(v2(), android.support.v7.widget.AppCompatTextView.class));
        waitFor(() -> list().getChildCount() > 0 && !firstParagraph().isEmpty());
        assertEquals(chapter("20001", 0).title, firstParagraph().get(0));
    }

    @Test
    public void pagedModeTakesUpAtTheParagraphReadInScrollMode() throws Exception {
        open("20004");
        dragUntil(true, () -> chapter("20004", 1).title.equals(title()));
        drag(true);
        // The last text of the first visible item, trimmed of its indent, is the paragraph that
        // paged mode has to show.
        String text = firstParagraph().get(firstParagraph().size() - 1).trim();

        // The second pause must save record version 1.
        pickPageMode("仿真", 1);
        // Only the first eight characters are compared, so the paragraph must be at least that
        // long, and it must appear in the current page's lines of chapter 1.
        waitFor(() -> pageView().getVisibility() == View.VISIBLE && pageView().getCurChapterIndex() == 1
                && page().getLineCount() == 2 && String.join("", page().getLines()).contains(text.substring(0, 8)));
    }

    private TxtPage page() throws Exception {
        // Reads PageView's private loader by reflection and asks it for its current page. Before a
        // loader exists, an empty TxtPage is returned so the wait condition is false instead of
        // throwing.
        Field f = PageView.class.getDeclaredField("mPageLoader");
        f.setAccessible(true);
        Object loader = f.get(pageView());
        return loader == null ? new TxtPage() : (TxtPage) loader.getClass().getMethod("getCurrentPage").invoke(loader);
    }
}
