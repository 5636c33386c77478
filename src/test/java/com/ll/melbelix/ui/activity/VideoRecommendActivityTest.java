/*
 * Opens VideoRecommendActivity from the store's video card and through UrlDispatcher routes, then
 * checks the pager's pages, playback, the shelf buttons and the read button. Each test starts with
 * FreshInstall.reset and a started StubServer. It then registers the video url of every catalogue
 * book with ShadowMediaPlayer as 60 000 ms long, so the shadowed player can play it. Pages are
 * found by their Integer position tag once the pager has laid them out. StoreTrail helpers follow
 * started intents and wait for background loads, and the fixed screen qualifiers give the views a
 * definite size for layout.
 */
package com.ll.melbelix.ui.activity;

import static com.ll.melbelix.StoreTrail.card;
import static com.ll.melbelix.StoreTrail.follow;
import static com.ll.melbelix.StoreTrail.storeList;
import static com.ll.melbelix.StoreTrail.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.StoreTrail;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.widget.media.BookVideoView;
import com.qihoo.ftreade.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.Catalogue;
import stubserver.StubServer;

/** The book video page, opened from the store's video card and from the router, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoRecommendActivityTest {

    /**
     * Set anew in each setUp and read for catalogue books and the base url.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        FreshInstall.reset();
        server = com.ll.melbelix.Backend.start();
        // the shadowed player plays the served trailers as one-minute videos
        for (Catalogue.Book b : server.catalogue().books()) {
            // The url has the same form as videoUrl builds: for book 10003 it is the base url
            // followed by /video/10003.mp4.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videoUrl(b.id)), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
    }

    private String videoUrl(String id) {
        return server.getBaseUrl() + "/video/" + id + ".mp4";
    }

    private VideoRecommendActivity open(String url) {
        // A bare Activity serves only as the starting context; follow takes the intent that
        // dispatch started from it and builds the target activity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UrlDispatcher.dispatch(from, url, null);
        return follow(from, VideoRecommendActivity.class);
    }

    /** The page of this position, once it has been laid out in the pager. */
    private static BookVideoView page(VideoRecommendActivity activity, int position) throws Exception {
        ViewPager pager = activity.findViewById(R.id.video_pager);
        // A one-element array lets the lambda hand the found view back out.
        BookVideoView[] found = new BookVideoView[1];
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // The pager holds only some pages as children, so a position that is not laid out
                // yet keeps the wait going until it times out; a child without an Integer tag
                // never matches.
                if (Integer.valueOf(position).equals(pager.getChildAt(i).getTag())) {
                    found[0] = (BookVideoView) pager.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void storeVideoCardOpensTheVideoPageOfItsBooks() throws Exception {
        MainActivity main = StoreTrail.openMain();
        // The card at index 5 of the store list; its title must be that of book 10003 before the
        // tap.
        View card = card(storeList(main), 5);
        Catalogue.Book first = server.catalogue().book("10003"); // the best scored book with a video
        assertEquals(first.title, text(card, R.id.book_title));

        card.performClick();
        VideoRecommendActivity videos = follow(main, VideoRecommendActivity.class);

        ViewPager pager = videos.findViewById(R.id.video_pager);
        // The adapter must reach three pages before page 0 is read.
        waitFor(() -> pager.getAdapter().getCount() == 3);
        BookVideoView page = page(videos, 0);
        assertEquals(first.title, text(page, R.id.player_book_detail_title));
        assertEquals(first.brief, text(page, R.id.player_book_detail_brief));
        // the main screen's first run put the best books on the shelf, this one too
        waitFor(() -> videos.getString(R.string.add_shelf_already_text).equals(text(page, R.id.player_book_detail_add_shelf)));
        assertEquals("开始阅读", text(page, R.id.player_book_detail_read));
        ImageView cover = page.findViewById(R.id.player_book_detail_cover);
        // The cover counts as loaded only once the ImageView holds a BitmapDrawable.
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
        waitFor(page::isPlaying);
    }

    @Test
    public void tappingTheVideoPausesAndPlaysIt() throws Exception {
        BookVideoView page = page(open("function@gotoVideoPage?mid=1"), 0);
        waitFor(page::isPlaying);
        View start = page.findViewById(R.id.player_start);

        page.findViewById(R.id.player_cover).performClick();
        // The first tap pauses: the player stops and the start icon becomes visible.
        assertFalse(page.isPlaying());
        assertEquals(View.VISIBLE, start.getVisibility());

        // Each second click in these tests comes after FreshInstall.enableClicks; this tap must
        // resume play and hide the start icon.
        FreshInstall.enableClicks();
        page.findViewById(R.id.player_cover).performClick();
        assertTrue(page.isPlaying());
        assertEquals(View.GONE, start.getVisibility());
    }

    @Test
    public void swipingShowsAndPlaysTheNextBooksVideo() throws Exception {
        VideoRecommendActivity videos = open("function@gotoVideoPage?mid=2"); // the male tab's videos
        BookVideoView first = page(videos, 0);
        waitFor(first::isPlaying);

        ((ViewPager) videos.findViewById(R.id.video_pager)).setCurrentItem(1);

        BookVideoView second = page(videos, 1);
        assertEquals(server.catalogue().book("10001").title, text(second, R.id.player_book_detail_title));
        waitFor(second::isPlaying);
        // Moving to page 1 starts the second video and stops the first, so only one page plays at
        // a time.
        assertFalse(first.isPlaying());
    }

    @Test
    public void addToShelfAndReadActOnThePagesBook() throws Exception {
        BookVideoView page = page(open("function@gotoVideoPage?mid=3"), 0); // the female tab's one video
        TextView add = page.findViewById(R.id.player_book_detail_add_shelf);
        // a book not on the shelf offers to add it on both buttons
        waitFor(() -> "加入书架".equals(add.getText().toString()));
        assertTrue(add.isEnabled());
        assertEquals("加入书架", text(page, R.id.player_end_add_shelf));

        add.performClick();
        // After the click, book 20001 is in CollBookManager and marked collected; the main add
        // button is disabled and both buttons show the on-shelf label.
        CollBookBean shelved = CollBookManager.getInstance().getCollBook("20001");
        assertNotNull(shelved);
        assertTrue(shelved.isCollect());
        assertFalse(add.isEnabled());
        assertEquals("已在书架", add.getText().toString());
        assertEquals("已在书架", text(page, R.id.player_end_add_shelf));

        FreshInstall.enableClicks();
        page.findViewById(R.id.player_book_detail_read).performClick();
        // The reader intent is read from the application's shadow, not the page activity's, and
        // carries the same book 20001.
        Intent read = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("20001", ((CollBookBean) read.getParcelableExtra(ReadActivity.EXTRA_COLL_BOOK)).getBookId());
    }

    @Test
    public void aBookWithoutAVideoIsNotPlayedAndTheListFollows() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BookDetailBean book = new BookDetailBean();
        book.setBookId("10002");
        UrlDispatcher.createRouter(from).createFunctionUrl("gotoVideoPage").appendParam("mid", "3")
                .withData(book).open();
        VideoRecommendActivity videos = follow(from, VideoRecommendActivity.class);

        BookVideoView page = page(videos, 0);
        // The latest toast must carry the expected failure text for the book that has no video.
        assertEquals("视频加载失败", ShadowToast.getTextOfLatestToast());
        ViewPager pager = videos.findViewById(R.id.video_pager);
        // The list still grows to two pages after the failure, while page 0 stays not playing.
        waitFor(() -> pager.getAdapter().getCount() == 2);
        assertFalse(page.isPlaying());
    }
}
