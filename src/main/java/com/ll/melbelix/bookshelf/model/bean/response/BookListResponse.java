/*
 * Gson response wrapper holding the JSON "data" array as a list of BookShelfCollectBean; the list
 * stays null when the field is absent.
 */
package com.ll.melbelix.bookshelf.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.bookshelf.model.bean.BookShelfCollectBean;

import java.util.List;

/**
 * @Title: BookListResponse
 * @Description: 书单
 */

public class BookListResponse {
    @SerializedName("data")
    private List<BookShelfCollectBean> data;

    public List<BookShelfCollectBean> getData() {
        return data;
    }

    public void setData(List<BookShelfCollectBean> data) {
        this.data = data;
    }
}
