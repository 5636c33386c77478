package com.ll.melbelix.ui.bean;

/**
 * One entry of the stored list of books whose "added to shelf" tip was already shown
 * (LuckyDrawPrefs, kept as JSON with Gson).
 */
public class BookOpenRequest {
    private String bookId;
    private boolean addToShelf;

    public BookOpenRequest(String bookId, boolean addToShelf) {
        this.bookId = bookId;
        this.addToShelf = addToShelf;
    }

    public String getBookId() {
        return bookId;
    }

    public boolean isAddToShelf() {
        return addToShelf;
    }
}
