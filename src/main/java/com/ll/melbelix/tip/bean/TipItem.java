package com.ll.melbelix.tip.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One of the user's own tips from GET /Reward/ownList: the book tipped, the amount and when.
 */
public class TipItem {
    @SerializedName("book_name")
    private String bookName;

    @SerializedName("money")
    private String money;

    @SerializedName("time")
    private String time;

    public String getBookName() {
        return bookName;
    }

    public String getMoney() {
        return money;
    }

    public String getTime() {
        return time;
    }
}
