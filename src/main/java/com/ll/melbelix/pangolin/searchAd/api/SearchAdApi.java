/*
 * Retrofit endpoint that asks the search-ad config service for up to limit ads.
 */
package com.ll.melbelix.pangolin.searchAd.api;

import com.ll.melbelix.pangolin.searchAd.searchResultAd.SearchAdResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchAdApi {

    @GET("/Config/getSearchAds")
    Single<SearchAdResponse> loadSearchAds(@Query("limit") int limitNumber);
}
