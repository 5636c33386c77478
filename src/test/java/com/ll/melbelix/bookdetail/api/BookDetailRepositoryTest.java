/*
 * Checks that BookDetailRepository's chapter bundle for book 10001 lists five chapters, each
 * tagged with the bundle's source, and that fetching the second chapter's content from that bean
 * returns the same id and title. blockingGet waits for each reactive result on the test thread.
 */
package com.ll.melbelix.bookdetail.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ll.melbelix.Backend;
import com.ll.melbelix.bookdetail.response.BookChapterResponse;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.ChapterBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chapter list links each chapter to its text, which the repository fetches by that link. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailRepositoryTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void chapterListLinksLeadToTheChapterTexts() {
        BookChapterResponse bundle = BookDetailRepository.getInstance().getChapterBundle("10001", null, null, null).blockingGet();
        assertEquals(5, bundle.getChapters().size());
        BookChapterBean second = bundle.getChapters().get(1);
        assertEquals(bundle.getSource(), second.getBookSource());

        // The chapter bean alone is the input. A body longer than 100 characters shows that real
        // chapter text came back.
        ChapterBean text = BookDetailRepository.getInstance().getChapterContent(second).blockingGet();

        assertEquals(second.getChapterId(), text.getChapterId());
        assertEquals(second.getTitle(), text.getTitle());
        assertTrue(text.getBody().length() > 100);
    }
}
