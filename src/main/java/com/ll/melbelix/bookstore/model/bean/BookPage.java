package com.ll.melbelix.bookstore.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Response of /Rank/getBookByMajorId: the filter tags and first books of a category under "data".
 */
public class BookPage {

    @SerializedName("data")
    private RankData data;

    /**
     * The page's data; an empty RankData when the response has none.
     */
    public RankData toRankData() {
        return data != null ? data : new RankData();
    }
}
