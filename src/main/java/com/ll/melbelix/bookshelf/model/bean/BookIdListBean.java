/*
 * Holds the list of book id strings parsed from the response's "data" array.
 */
package com.ll.melbelix.bookshelf.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookIdListBean {
    @SerializedName("data")
    private List<String> ids;

    public List<String> getIds() {
        return ids;
    }

}
