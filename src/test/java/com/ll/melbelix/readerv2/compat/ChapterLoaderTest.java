/*
 * Checks that cancelling a ChapterLoader suppresses its callbacks. One loader is cancelled right
 * after its load begins, and a second is left to run. A shared counter adds up every onLoadStart
 * and onLoadSuccess call from both loaders. Each load asks the stub server for chapter 5 of its
 * book.
 */
package com.ll.melbelix.readerv2.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ll.melbelix.Backend;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.readerv2.ChapterContent;
import com.ll.melbelix.readerv2.ChapterContentLoader;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The vertical reader's chapter text loader: a load under way is dropped on cancel (a reader closing). */
@RunWith(RobolectricTestRunner.class)
public class ChapterLoaderTest {

    /**
     * Atomic, as callbacks may come from another thread than the test's.
     */
    private final AtomicInteger answers = new AtomicInteger();

    private void load(ChapterLoader loader, String bookId) {
        BookChapterBean chapter = new BookChapterBean();
        chapter.setBookId(bookId);
        chapter.setChapterId("5");
        chapter.setLink(Backend.start().getBaseUrl() + "/Book/chapterContent?book_id=" + bookId + "&chapter=5");
        loader.loadContent(chapter, new ChapterContentLoader.ContentCallback() {
            @Override
            public void onLoadStart() {
                answers.incrementAndGet();
            }

            @Override
            public void onLoadSuccess(ChapterContent content) {
                answers.incrementAndGet();
            }
        });
    }

    @Test
    public void cancelDropsTheLoadUnderWay() throws Exception {
        ChapterLoader cancelled = new ChapterLoader();
        load(cancelled, "20003");
        cancelled.cancel();
        Thread.sleep(1500);
        // After 1.5 s of real time, zero means the cancelled loader reported neither a start nor a
        // success.
        assertEquals(0, answers.get());

        load(new ChapterLoader(), "20001");
        // Polls every 50 ms for up to 5 s until the uncancelled loader has counted a callback.
        long end = System.currentTimeMillis() + 5000;
        while (answers.get() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(answers.get() == 1);
    }
}
