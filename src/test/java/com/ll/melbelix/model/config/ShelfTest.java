/*
 * Saves three books in one call, two of them collected, then walks a book through the shelf.
 * getShelfBooks(false) lists only collected books, newest lastRead first. Uncollecting a book
 * keeps it in getAllBooks but drops it from the collected lists, and deleteCollBook removes the
 * record entirely. FreshInstall.reset() clears stored data before each test.
 */
package com.ll.melbelix.model.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.model.bean.CollBookBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

    @Before
    public void freshInstall() throws Exception {
        FreshInstall.reset();
    }

    @Test
    public void booksAreAddedListedAndRemoved() {
        CollBookManager manager = CollBookManager.getInstance();
        CollBookBean older = book("b1", "2020-01-01T10:00:00");
        CollBookBean newer = book("b2", "2020-02-01T10:00:00");
        CollBookBean read = book("b3", "2020-03-01T10:00:00");
        // b3 has the newest lastRead but is not collected. It is stored, yet it must not appear on
        // the shelf.
        read.setCollect(false);
        manager.saveCollBooks(Arrays.asList(older, newer, read));

        List<CollBookBean> shelf = manager.getShelfBooks(false);
        assertEquals(2, shelf.size());
        // b2 (February) comes before b1 (January), so the shelf is ordered by lastRead descending.
        assertEquals("b2", shelf.get(0).getBookId());
        assertEquals("b1", shelf.get(1).getBookId());

        // taken off the shelf as the shelf editor does: the book stays known, uncollected
        CollBookBean taken = manager.getCollBook("b2");
        taken.setCollect(false);
        // Saving the changed b2 updates the existing record. After this only b1 is collected,
        // while all three books remain stored.
        manager.saveCollBook(taken);
        assertEquals(1, manager.getCollectedBooks(false).size());
        assertEquals(3, manager.getAllBooks().size());

        // After deleting b1 the shelf is empty: b1 is gone and b2 is no longer collected.
        manager.deleteCollBook("b1");
        assertNull(manager.getCollBook("b1"));
        assertEquals(0, manager.getShelfBooks(false).size());
    }

    /**
     * Every book built here starts collected, with a title taken from its id.
     */
    private static CollBookBean book(String id, String lastRead) {
        CollBookBean book = new CollBookBean();
        book.setBookId(id);
        book.setTitle("Title " + id);
        book.setLastRead(lastRead);
        book.setCollect(true);
        return book;
    }
}
