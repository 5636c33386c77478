package com.ll.melbelix.pangolin.searchAd.searchResultAd;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped image of a search ad.
 */
public class SearchResultImage {

    @SerializedName("url")
    String url;

    public String getUrl() {
        return url;
    }
}
