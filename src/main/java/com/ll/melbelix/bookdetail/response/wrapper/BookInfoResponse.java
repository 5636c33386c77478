package com.ll.melbelix.bookdetail.response.wrapper;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.BookDetailBean;

/**
 * Response of /Rank/bookInfo: the book's details under "data".
 */
public class BookInfoResponse {

    @SerializedName("data")
    BookDetailBean book;

    public BookDetailBean getBook() {
        return book;
    }
}
