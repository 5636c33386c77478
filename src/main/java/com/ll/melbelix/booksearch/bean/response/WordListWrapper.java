/*
 * Envelope whose "data" key is a plain list of strings; getData returns that list, or null when
 * the key is absent.
 */
package com.ll.melbelix.booksearch.bean.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WordListWrapper {

    @SerializedName("data")
    private List<String> mData;

    public List<String> getData() {
        return mData;
    }
}
