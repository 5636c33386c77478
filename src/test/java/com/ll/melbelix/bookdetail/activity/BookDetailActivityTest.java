/*
 * Tests of the book detail page and the screens it starts. Each test opens the page through
 * BookDetailActivity.startBookDetail and builds the started intent with Robolectric. The backend
 * starts once per class, while FreshInstall.reset runs before every test so shelf and
 * reading-progress state do not carry over. open waits for the bottom action bar to become visible
 * as the sign that the book's data is shown. Tests then click views and check texts, the next
 * started intent, and the stored progress, shelf or cache state.
 */
package com.ll.melbelix.bookdetail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.bookdetail.widget.FlowLayout;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.qihoo.ftreade.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The detail page, opened with the intent the store's book cards send, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void freshInstall() throws Exception {
        FreshInstall.reset();
    }

    /**
     * Same polling as StoreTrail.waitFor, except that it idles the main looper without advancing
     * its clock, so only work already due runs. It sleeps 20 ms between rounds and fails after 10
     * seconds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The detail page as a store card opens it (BookDetailActivity.startBookDetail), once its data is shown. */
    static BookDetailActivity open(String bookId) throws Exception {
        BookDetailActivity.startBookDetail(RuntimeEnvironment.getApplication(), bookId);
        // The start is recorded on the application's shadow because startBookDetail is called with
        // the application context.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BookDetailActivity page = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        // The bottom bar stays hidden until the data arrives; unknownBookShowsTheErrorState relies
        // on it staying GONE when loading fails.
        waitFor(() -> page.findViewById(R.id.book_detail_legal_bottom_fl).getVisibility() == View.VISIBLE);
        return page;
    }

    /**
     * Consumes the activity's next started intent and fails unless its component names the
     * expected class.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void showsEachBooksDataFromTheServer() throws Exception {
        // The expected values are those the backend serves for book 10001; for example, the
        // FlowLayout must hold four tag views.
        BookDetailActivity page = open("10001");
        assertEquals("青石剑录", text(page, R.id.book_detail_title_tv));
        assertEquals("南山听雪", text(page, R.id.book_detail_author_tv));
        assertEquals("连载中", text(page, R.id.book_detail_status_isover));
        assertEquals("126万字", text(page, R.id.book_detail_word_count_tv));
        assertEquals(4, ((FlowLayout) page.findViewById(R.id.book_detail_tags_fl)).getChildCount());
        assertEquals("8.9", text(page, R.id.book_detail_score_tv));
        assertEquals("28.6", text(page, R.id.book_detail_population_value_tv));
        assertEquals("第一章 镇口的断剑", text(page, R.id.book_detail_first_chapter_title_tv));

        // A second page in the same test must show its own book, not the one opened before it.
        BookDetailActivity other = open("20001");
        assertEquals("长安花事", text(other, R.id.book_detail_title_tv));
        assertFalse(text(other, R.id.book_detail_brief_intro_tv).isEmpty());
    }

    @Test
    public void introExpandsAndShrinks() throws Exception {
        BookDetailActivity page = open("10001");
        TextView intro = page.findViewById(R.id.book_detail_brief_intro_tv);
        // The intro starts clamped to 4 lines. Each click toggles between that and
        // Integer.MAX_VALUE, which means no limit.
        assertEquals(4, intro.getMaxLines());
        intro.performClick();
        assertEquals(Integer.MAX_VALUE, intro.getMaxLines());
        intro.performClick();
        assertEquals(4, intro.getMaxLines());
    }

    @Test
    public void firstChapterPreviewLeadsToTheNextChapter() throws Exception {
        BookDetailActivity page = open("10002");
        View more = page.findViewById(R.id.book_detail_first_chapter_next_li);
        // Clicks the more row until its label switches to the next-chapter text, and one further
        // click then opens the reader.
        while (!text(page, R.id.book_detail_first_chapter_next_tv).equals("阅读下一章")) {
            more.performClick();
        }
        more.performClick();

        Intent reader = next(page, ReadActivity.class);
        assertEquals("10002", ((CollBookBean) reader.getParcelableExtra("extra_coll_book")).getBookId());
        // Opening from the preview stores progress at chapter index 1, the second chapter when
        // counting from 0.
        assertEquals(1, CollBookManager.getInstance().getReadProgress("10002").getChapterIndex());
    }

    @Test
    public void catalogueReversesAndOpensTheReaderAtTheTappedChapter() throws Exception {
        BookDetailActivity page = open("20003");
        page.findViewById(R.id.book_detail_catalogue_rl).performClick();
        Intent intent = next(page, BookDetailCatalogueActivity.class);
        BookDetailCatalogueActivity catalogue = Robolectric.buildActivity(BookDetailCatalogueActivity.class, intent).setup().get();
        RecyclerView chapters = catalogue.findViewById(R.id.book_detail_catalogue_rv);
        // Book 20003 has five chapters, and all five rows are expected on screen at once.
        waitFor(() -> chapters.getChildCount() == 5);
        assertEquals("共5章", text(catalogue, R.id.book_detail_catalogue_chapter_count_tv));

        catalogue.findViewById(R.id.book_detail_catalogue_sort_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("倒序", text(catalogue, R.id.book_detail_catalogue_sort_tv));
        // The top row is picked by its on-screen position rather than its child index, since child
        // order after reversing need not match screen order. With five chapters reversed, the
        // topmost row has adapter position 4, the last chapter.
        View top = chapters.getChildAt(0);
        for (int i = 1; i < chapters.getChildCount(); i++) {
            top = chapters.getChildAt(i).getTop() < top.getTop() ? chapters.getChildAt(i) : top;
        }
        assertEquals(4, chapters.getChildAdapterPosition(top));
        top.performClick();

        Intent reader = next(catalogue, ReadActivity.class);
        assertEquals("20003", ((CollBookBean) reader.getParcelableExtra("extra_coll_book")).getBookId());
        // Tapping that row stores reading progress at chapter index 4, the tapped adapter
        // position.
        assertEquals(4, CollBookManager.getInstance().getReadProgress("20003").getChapterIndex());
    }

    @Test
    public void addToShelfShowsItAndTheShelfHoldsIt() throws Exception {
        BookDetailActivity page = open("10003");
        page.findViewById(R.id.book_detail_legal_add_book_shelf_li).performClick();
        // Runs the posted UI update so the label and the enabled state reflect the add.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("已加入书架", text(page, R.id.book_detail_legal_add_book_shelf_tv));
        // Once the book is on the shelf, the add button is disabled and CollBookManager marks the
        // book as collected.
        assertFalse(page.findViewById(R.id.book_detail_legal_add_book_shelf_li).isEnabled());
        assertTrue(CollBookManager.getInstance().getCollBook("10003").isCollect());
    }

    @Test
    public void relatedBookOpensItsDetail() throws Exception {
        BookDetailActivity page = open("10001");
        RecyclerView related = page.findViewById(R.id.book_detail_recommend_rv);
        // The first related row's title is read before clicking, so the new page can be compared
        // with it.
        String title = ((TextView) related.getChildAt(0).findViewById(R.id.item_book_detail_related_title)).getText().toString();
        related.getChildAt(0).performClick();

        Intent intent = next(page, BookDetailActivity.class);
        BookDetailActivity other = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        // This page is built directly rather than through open, so it waits for a non-empty title
        // instead of the bottom bar.
        waitFor(() -> !text(other, R.id.book_detail_title_tv).isEmpty());
        assertEquals(title, text(other, R.id.book_detail_title_tv));
    }

    @Test
    public void readOpensTheReaderWithTheBook() throws Exception {
        BookDetailActivity page = open("20002");
        page.findViewById(R.id.book_detail_legal_read_btn).performClick();

        Intent reader = next(page, ReadActivity.class);
        CollBookBean book = reader.getParcelableExtra("extra_coll_book");
        assertEquals("20002", book.getBookId());
        assertEquals("晚风与咖啡馆", book.getTitle());
        // The default is true, so the check passes only if the intent explicitly carries false for
        // a book that is not on the shelf.
        assertFalse(reader.getBooleanExtra("extra_is_collected", true));
    }

    @Test
    public void downloadAsNonVipShowsThePayDialog() throws Exception {
        BookDetailActivity page = open("10004");
        page.findViewById(R.id.book_detail_legal_cache_li).performClick();

        // A download tapped by a non-VIP user shows the fragment tagged "payDialog" and leaves the
        // book uncached.
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("payDialog") != null);
        assertFalse(com.ll.melbelix.model.cache.BookChapterCacheManager.getInstance().isCached("10004"));
    }

    @Test
    public void shareToWeChatAnswersNotInstalled() throws Exception {
        BookDetailActivity page = open("10005");
        page.findViewById(R.id.book_detail_share_iv).performClick();
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("fxtc") != null);
        // The loop clicks the share target whose label matches the expected text. The test then
        // expects the toast saying that target's app is not installed.
        ViewGroup targets = page.getSupportFragmentManager().findFragmentByTag("fxtc").getView()
                .findViewById(R.id.assist_share_icon_container);
        for (int i = 0; i < targets.getChildCount(); i++) {
            if (((TextView) targets.getChildAt(i)).getText().toString().equals("微信")) {
                targets.getChildAt(i).performClick();
            }
        }
        // Waits only until some toast exists; the next assertion checks which text it carries.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(page.getString(R.string.user_login_social_login_failed_wechat_not_install),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownBookShowsTheErrorState() throws Exception {
        BookDetailActivity.startBookDetail(RuntimeEnvironment.getApplication(), "99999");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BookDetailActivity page = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        ViewGroup refresh = page.findViewById(R.id.refresh_layout);

        // For an unknown id, the refresh layout's first child must become GONE and its third
        // VISIBLE, while the bottom bar never appears.
        waitFor(() -> refresh.getChildAt(0).getVisibility() == View.GONE
                && refresh.getChildAt(2).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.book_detail_legal_bottom_fl).getVisibility());
    }
}
