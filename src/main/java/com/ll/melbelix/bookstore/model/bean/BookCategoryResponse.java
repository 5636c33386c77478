/*
 * Gson envelope for the category request; its "data" field holds the category payload, which
 * RankRepository unwraps with getData before callers see it.
 */
package com.ll.melbelix.bookstore.model.bean;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.response.BookSortResponse;

public class BookCategoryResponse {
    @SerializedName("data")
    private BookSortResponse data;

    public BookSortResponse getData() {
        return data;
    }
}
