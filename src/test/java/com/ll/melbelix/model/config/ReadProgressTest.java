/*
 * Saves two books and a reading-progress record for each, then checks that the last-read lookups
 * return the b2 record saved second. It also checks that the per-book lookup and the full progress
 * list still return both records. FreshInstall.reset() clears stored data before each test.
 */
package com.ll.melbelix.model.config;

import static org.junit.Assert.assertEquals;

import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.bean.ReadProgressBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadProgressTest {

    @Before
    public void freshInstall() throws Exception {
        FreshInstall.reset();
    }

    @Test
    public void savedProgressComesBackAsTheLastReadBook() throws Exception {
        CollBookManager manager = CollBookManager.getInstance();
        for (String id : new String[]{"b1", "b2"}) {
            CollBookBean book = new CollBookBean();
            book.setBookId(id);
            book.setTitle("Title " + id);
            manager.saveBook(book);
        }
        manager.saveReadProgress(progress("b1", 3));
        // Leaves a few milliseconds between the two saves so they do not fall in the same
        // millisecond. The asserts below expect b2's progress to count as the latest.
        Thread.sleep(5);
        manager.saveReadProgress(progress("b2", 7));

        ReadProgressBean last = manager.getLastReadProgress();
        assertEquals("b2", last.getBookId());
        assertEquals(7, last.getChapterIndex());
        assertEquals("c7", last.getChapterId());
        // Every record gets 12 from the progress helper, so this checks the stored fields come
        // back, not a computed value.
        assertEquals(12, last.getParagraphIndex());
        // The last-read book is the book of the latest progress record, b2.
        assertEquals("b2", manager.getLastReadBook().getBookId());
        assertEquals(3, manager.getReadProgress("b1").getChapterIndex());
        // Two records are listed: saving b2's progress did not replace b1's.
        assertEquals(2, manager.getReadProgressList().size());
    }

    /**
     * The chapter id comes from the chapter number, so 7 gives "c7". The paragraph index is always
     * 12, and the history flag is set to 1.
     */
    private static ReadProgressBean progress(String bookId, int chapter) {
        ReadProgressBean progress = new ReadProgressBean();
        progress.setBookId(bookId);
        progress.setChapterIndex(chapter);
        progress.setChapterId("c" + chapter);
        progress.setParagraphIndex(12);
        progress.setShowInHistory(1);
        return progress;
    }
}
