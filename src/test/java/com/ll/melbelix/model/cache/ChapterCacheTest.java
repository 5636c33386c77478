/*
 * Tests caching whole books for offline reading: from the reader menu and from the detail page as
 * a VIP, the pay dialog for others, a chapter added later, and clearing the cache from settings.
 * Each offline check turns the text endpoint down with ReaderEndpoints.setTextDown, so pages can
 * only come from the cache. page() reaches PageView's private loader by reflection to read the
 * current page's lines. This class's waitFor idles in 50 ms steps and draws the window into a
 * bitmap each round, under native graphics. tearDown restores the text endpoint, clears the VIP
 * flag and logs out.
 */
package com.ll.melbelix.model.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.bookdetail.activity.BookDetailActivity;
import com.ll.melbelix.event.CacheProgressEvent;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.ui.activity.MySettingActivity;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.BookCacheUtils;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.widget.page.PageMode;
import com.ll.melbelix.widget.page.PageView;
import com.ll.melbelix.widget.page.TxtPage;
import com.qihoo.ftreade.R;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Catalogue;
import stubserver.ReaderEndpoints;
import stubserver.StubServer;

/** Caching whole books for offline reading (a VIP feature) and clearing the cache, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChapterCacheTest {

    private StubServer server;
    private ReadActivity reader;
    /**
     * 720 by 1280 is the configured w360dp-h640dp screen at xhdpi's factor of 2.
     */
    private final Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);

    @Before
    public void freshInstall() throws Exception {
        server = Backend.start();
        FreshInstall.reset();
        PrefsHelper.getInstance().putBoolean3("reader_show_guide", true);
        ReaderConfig.getInstance().setPageMode(PageMode.SIMULATION);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        ReaderEndpoints.setTextDown(false);
        // The VIP flag lives on the shared server record, so it is cleared here along with the
        // local login.
        server.setVip(FreshInstall.serverUser(server).id, false);
        LoginManager.getInstance().logout();
    }

    private void logInAsVip() throws Exception {
        server.setVip(FreshInstall.serverUser(server).id, true);
        FreshInstall.logIn(server);
        // Waits until LoginManager itself reports VIP before any test relies on it.
        waitFor(() -> LoginManager.getInstance().isVip());
    }

    /** Opens the reader as the book detail page does. */
    private ReadActivity open(String bookId) throws Exception {
        CollBookBean collBook = new CollBookBean();
        collBook.setBookId(bookId);
        collBook.setTitle(server.catalogue().book(bookId).title);
        reader = Robolectric.buildActivity(ReadActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ReadActivity.class).putExtra("extra_coll_book", collBook)).setup().get();
        return reader;
    }

    private TxtPage page() throws Exception {
        Field f = PageView.class.getDeclaredField("mPageLoader");
        f.setAccessible(true);
        Object loader = f.get(reader.findViewById(R.id.read_pv_page));
        // Until the loader exists, an empty TxtPage is returned, so checks such as getLineCount()
        // == 2 read false instead of throwing.
        return loader == null ? new TxtPage() : (TxtPage) loader.getClass().getMethod("getCurrentPage").invoke(loader);
    }

    /** A tap on the middle of the page: it opens the reader's menu. */
    private void tapMiddle() {
        PageView view = reader.findViewById(R.id.read_pv_page);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long t = SystemClock.uptimeMillis();
            // A down and an up at the centre, with 500 ms idled after each, are dispatched through
            // the decor view as one tap.
            MotionEvent ev = MotionEvent.obtain(t, t, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
            reader.getWindow().getDecorView().dispatchTouchEvent(ev);
            ev.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** Opens chapter index from the reader's catalogue. */
    private void jumpTo(int index) throws Exception {
        tapMiddle();
        reader.findViewById(R.id.read_tv_category).performClick();
        RecyclerView list = reader.findViewById(R.id.read_rv_category);
        // Catalogue rows bind after the list lays out, so the row is waited for before clicking.
        waitFor(() -> list.findViewHolderForAdapterPosition(index) != null);
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (reader != null) {
                // Drawing the window each round puts the reader's views through drawing, as on a
                // device, while the test waits.
                reader.getWindow().getDecorView().draw(new Canvas(frame));
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    @Test
    public void aVipCachesTheBookFromTheReaderMenuAndReadsItWithTheTextServerDown() throws Exception {
        logInAsVip();
        List<CacheProgressEvent> events = new CopyOnWriteArrayList<>();
        // Subscribing before opening captures every CacheProgressEvent. CopyOnWriteArrayList keeps
        // adds safe if events arrive off the test thread, and disposing before the asserts stops
        // the list from growing.
        Disposable watch = RxBus.getInstance().observe(CacheProgressEvent.class).subscribe(events::add);
        open("10001");
        // A loaded chapter page has two lines, and the checks below expect the first to be the
        // chapter title.
        waitFor(() -> page().getLineCount() == 2);

        tapMiddle();
        reader.findViewById(R.id.read_li_cache).performClick();
        TextView label = reader.findViewById(R.id.read_tv_cache_tv);
        waitFor(() -> "已缓存".equals(label.getText().toString()));
        watch.dispose();
        assertEquals(75, events.get(0).getProgress());
        assertEquals(CacheStates.STATE_FINISHED, events.get(events.size() - 1).getState());
        assertTrue(BookChapterCacheManager.getInstance().isCacheComplete("10001"));

        // With the text endpoint down, chapter 4 can only show its title if it was read from the
        // cache.
        ReaderEndpoints.setTextDown(true);
        jumpTo(4);
        waitFor(() -> page().getLineCount() == 2 && page().getLines().get(0).equals(chapterTitle("10001", 4)));
    }

    @Test
    public void aVipCachesTheBookFromTheDetailPageAndItsReaderReadsOffline() throws Exception {
        logInAsVip();
        BookDetailActivity.startBookDetail(RuntimeEnvironment.getApplication(), "10002");
        BookDetailActivity page = Robolectric.buildActivity(BookDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        waitFor(() -> page.findViewById(R.id.book_detail_legal_bottom_fl).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.book_detail_legal_cache_li).performClick();
        waitFor(() -> "缓存完成".equals(ShadowToast.getTextOfLatestToast()));
        ImageView icon = page.findViewById(R.id.book_detail_legal_cache_li);
        // The icon is checked by the drawable resource it was created from, the success icon once
        // caching ends.
        assertEquals(R.drawable.ic_book_detail_download_success_dark, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(BookChapterCacheManager.getInstance().isCacheComplete("10002"));

        ReaderEndpoints.setTextDown(true);
        page.findViewById(R.id.book_detail_legal_read_btn).performClick();
        reader = Robolectric.buildActivity(ReadActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        waitFor(() -> page().getLineCount() == 2);
        jumpTo(4);
        waitFor(() -> page().getLineCount() == 2 && page().getLines().get(0).equals(chapterTitle("10002", 4)));
    }

    @Test
    public void aUserWhoIsNotVipGetsThePayDialogFromTheReaderMenu() throws Exception {
        open("10003");
        waitFor(() -> page().getLineCount() == 2);
        tapMiddle();
        reader.findViewById(R.id.read_li_cache).performClick();
        waitFor(() -> reader.getSupportFragmentManager().findFragmentByTag("payDialog") != null);
        assertFalse(BookChapterCacheManager.getInstance().isCached("10003"));
    }

    @Test
    public void aChapterAddedOnTheServerIsCachedWhenTheReaderOpensTheBookAgain() throws Exception {
        logInAsVip();
        open("10004");
        waitFor(() -> page().getLineCount() == 2);
        tapMiddle();
        reader.findViewById(R.id.read_li_cache).performClick();
        waitFor(() -> BookChapterCacheManager.getInstance().isCacheComplete("10004"));
        reader.finish();

        // The added chapter becomes index 5, after chapters 0 to 4, and the finally block removes
        // it so the shared catalogue is unchanged for other tests.
        Catalogue.Book book = server.catalogue().book("10004");
        Catalogue.Chapter added = new Catalogue.Chapter();
        added.title = "新的一章";
        added.paragraphs = Collections.singletonList("新的一章的正文。");
        book.chapters.add(added);
        try {
            open("10004");
            // Reopening the book must download the new chapter: this waits until file "5" exists
            // under the cached source and the download has stopped.
            String source = BookChapterCacheManager.getInstance().getCacheInfo("10004");
            waitFor(() -> BookCacheUtils.bookFileExists("10004", source, "5")
                    && !BookChapterCacheManager.getInstance().isDownloading("10004"));
            ReaderEndpoints.setTextDown(true);
            jumpTo(5);
            waitFor(() -> page().getLineCount() == 2 && page().getLines().get(0).equals("新的一章"));
        } finally {
            book.chapters.remove(added);
        }
    }

    @Test
    public void clearingTheCacheFromSettingsDropsTheSizeAndBooksOffTheShelfNoLongerReadOffline() throws Exception {
        open("10005");
        waitFor(() -> page().getLineCount() == 2);
        reader.finish();
        // Clearing reader stops waitFor from drawing a finished activity.
        reader = null;

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra(MainActivity.EXTRA_GOTO, MainActivity.PAGE_MY)).setup().get();
        main.findViewById(R.id.my_personal_setting).performClick();
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TextView size = settings.findViewById(R.id.my_setting_clear_cache).findViewById(R.id.common_setting_item_tip_txt);
        // Reading book 10005 once, without explicit caching, must already leave a nonzero cache
        // size; clearing must bring it to 0b.
        assertNotEquals("0b", size.getText().toString());
        settings.findViewById(R.id.my_setting_clear_cache).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_cache_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0b", size.getText().toString());

        ReaderEndpoints.setTextDown(true);
        open("10005");
        // With the cache cleared and the text endpoint down, the reader must show a three-line
        // page instead of the two-line chapter page.
        waitFor(() -> page().getLineCount() == 3);
    }

    private String chapterTitle(String bookId, int index) {
        return server.catalogue().book(bookId).chapters.get(index).title;
    }
}
