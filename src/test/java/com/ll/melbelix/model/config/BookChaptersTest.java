/*
 * Checks that CollBookManager stores a book with its chapter list, and that a second saveChapters
 * call with a longer list replaces the stored chapters instead of adding to them or being ignored.
 * Each test starts from FreshInstall.reset(). The chapters helper builds the beans, and stamped
 * sets the book id that getChapters later queries by.
 */
package com.ll.melbelix.model.config;

import static org.junit.Assert.assertEquals;

import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.CollBookBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookChaptersTest {

    @Before
    public void freshInstall() throws Exception {
        // Runs before every test, so rows saved by earlier tests in this process cannot change the
        // counts asserted below.
        FreshInstall.reset();
    }

    @Test
    public void bookWithItsChaptersIsSavedAndReadBack() {
        CollBookBean book = new CollBookBean();
        book.setBookId("b1");
        book.setTitle("Book One");
        book.setChapters(chapters("1", "2", "3"));
        CollBookManager manager = CollBookManager.getInstance();
        manager.saveBook(book);
        // This first save writes three chapters, and the next line's list of four must replace
        // them. The asserts expect 4, so a stored list that kept both would fail.
        manager.saveChapters(book.getChapterList());
        // a newer list from the server replaces the stored one
        manager.saveChapters(stamped("b1", chapters("1", "2", "3", "4")));

        // blockingGet waits on the reactive result, so the asserts below run on the loaded list
        // and not on a pending one.
        List<BookChapterBean> read = manager.getChapters("b1").blockingGet();
        assertEquals(4, read.size());
        assertEquals("Chapter 4", read.get(3).getTitle());
        assertEquals("src", read.get(3).getBookSource());
        assertEquals("Book One", manager.getCollBook("b1").getTitle());
        // The book read back carries the replaced chapters, 4 rather than 3, as well as its own
        // title.
        assertEquals(4, manager.getCollBook("b1").getChapters().size());
    }

    /**
     * Each chapter's title and link come from its id, so id "4" gives "Chapter 4". Every chapter
     * gets the source "src", and no book id is set here.
     */
    private static List<BookChapterBean> chapters(String... ids) {
        List<BookChapterBean> list = new ArrayList<>();
        for (String id : ids) {
            BookChapterBean chapter = new BookChapterBean();
            chapter.setChapterId(id);
            chapter.setTitle("Chapter " + id);
            chapter.setLink("http://chapters/" + id);
            chapter.setBookSource("src");
            list.add(chapter);
        }
        return list;
    }

    /**
     * Sets the book id on each bean in place and returns the same list, not a copy.
     */
    private static List<BookChapterBean> stamped(String bookId, List<BookChapterBean> chapters) {
        for (BookChapterBean chapter : chapters) {
            chapter.setBookId(bookId);
        }
        return chapters;
    }
}
