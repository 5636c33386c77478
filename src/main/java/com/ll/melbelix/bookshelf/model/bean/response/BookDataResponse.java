/*
 * Gson response wrapper whose only payload is the JSON "data" object, parsed into a
 * BookShelfWelfareBean and exposed read-only.
 */
package com.ll.melbelix.bookshelf.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.bookshelf.model.bean.BookShelfWelfareBean;

/**
 * @Title: BookDataResponse
 */

public class BookDataResponse {
    @SerializedName("data")
    private BookShelfWelfareBean data;

    public BookShelfWelfareBean getData() {
        return data;
    }
}
