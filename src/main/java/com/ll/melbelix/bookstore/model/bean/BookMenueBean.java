package com.ll.melbelix.bookstore.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of /Book/getMenueConfig: the book store tabs under "data".
 */
public class BookMenueBean {

    @SerializedName("data")
    private List<BookTitleBean> bookTitles;

    public List<BookTitleBean> getBookTitles() {
        return bookTitles;
    }
}
