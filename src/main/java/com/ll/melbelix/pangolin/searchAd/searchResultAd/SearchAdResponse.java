package com.ll.melbelix.pangolin.searchAd.searchResultAd;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson-mapped answer of /Config/getSearchAds: the ads under "data".
 */
public class SearchAdResponse {

    @SerializedName("data")
    List<SearchResultAd> ads;

    public List<SearchResultAd> getAds() {
        return ads;
    }
}
