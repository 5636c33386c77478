package com.ll.melbelix.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The book id that POST Book/getBookId resolves a book link to.
 */
public class BookIdBean {
    @SerializedName("book_id")
    private String bookId;

    public String getBookId() {
        return bookId;
    }
}
