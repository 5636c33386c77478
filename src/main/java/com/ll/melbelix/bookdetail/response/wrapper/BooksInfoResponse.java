package com.ll.melbelix.bookdetail.response.wrapper;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.BookDetailBean;

import java.util.List;

/**
 * Response of /Rank/mgetBooksInfo: the details of several books under "data".
 */
public class BooksInfoResponse {

    @SerializedName("data")
    List<BookDetailBean> books;

    public List<BookDetailBean> getBooks() {
        return books;
    }
}
