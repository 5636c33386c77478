/*
 * Top-level envelope whose "data" key holds the SearchResponseBean; getData returns null if that
 * key is absent.
 */
package com.ll.melbelix.booksearch.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.booksearch.bean.SearchResponseBean;

public class SearchResultWrapper {

    @SerializedName("data")
    private SearchResponseBean data;

    public SearchResponseBean getData() {
        return data;
    }
}
