/*
 * Gson wrapper reading a list of BookDetailBean from data, null if the key is missing.
 */
package com.ll.melbelix.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.BookDetailBean;

import java.util.List;

public class BookDetailListResponse {
    @SerializedName("data")
    private List<BookDetailBean> data;

    public List<BookDetailBean> getData() {
        return data;
    }
}
