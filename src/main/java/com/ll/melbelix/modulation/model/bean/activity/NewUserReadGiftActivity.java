/*
 * Gson fills this bean from the "new_user_read_gift" object, and the class exposes the result
 * through getters only. A field absent from the json keeps its Java default: 0 for the numbers and
 * null for the strings and the book.
 */
package com.ll.melbelix.modulation.model.bean.activity;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.BookDetailBean;

/**
 * New-user "read and get a gift" offer: the book to read, the reading goal and when/how often the
 * offer may be shown.
 */
public class NewUserReadGiftActivity extends AbstractActivity {

    /**
     * A whole number of minutes, read as an int. A missing key leaves it at 0.
     */
    @SerializedName("show_after_minutes")
    private int showAfterMinutes;

    @SerializedName("show_days")
    private int showDays;

    @SerializedName("day_show_times")
    private int dayShowTimes;

    @SerializedName("book_id")
    private String bookId;

    @SerializedName("desc")
    private String desc;

    @SerializedName("read_time")
    private int readTime;

    @SerializedName("read_chapter")
    private int readChapter;

    @SerializedName("title_gift")
    private String titleGift;

    /**
     * The nested "book" object is mapped field by field onto BookDetailBean by Gson.
     */
    @SerializedName("book")
    private BookDetailBean bookBean;

    public int getShowAfterMinutes() {
        return showAfterMinutes;
    }

    public int getShowDays() {
        return showDays;
    }

    public int getDayShowTimes() {
        return dayShowTimes;
    }

    public String getBookId() {
        return bookId;
    }

    public String getDesc() {
        return desc;
    }

    public int getReadTime() {
        return readTime;
    }

    public int getReadChapter() {
        return readChapter;
    }

    public String getTitleGift() {
        return titleGift;
    }

    public BookDetailBean getBookBean() {
        return bookBean;
    }
}
