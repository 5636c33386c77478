package com.ll.melbelix.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One book category of GET /Rank/getBookCategory (listed under "male" or "female"). Categories
 * with a bookCount of 0 are dropped by BookStorePresenter.
 */
public class BookSortBean {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("cover")
    private String cover;

    @SerializedName("bookCount")
    private int bookCount;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getBookCount() {
        return bookCount;
    }
}
