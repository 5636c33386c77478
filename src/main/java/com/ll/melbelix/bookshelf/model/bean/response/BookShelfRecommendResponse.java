/*
 * Gson response wrapper that maps the JSON "data" array to a list of BookShelfRecommendBean; a
 * missing field leaves the list null.
 */
package com.ll.melbelix.bookshelf.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.bookshelf.model.bean.BookShelfRecommendBean;

import java.util.List;

/**
 * @Title: BookShelfRecommendResponse
 */

public class BookShelfRecommendResponse {
    @SerializedName("data")
    private List<BookShelfRecommendBean> data;

    public List<BookShelfRecommendBean> getData() {
        return data;
    }
}
