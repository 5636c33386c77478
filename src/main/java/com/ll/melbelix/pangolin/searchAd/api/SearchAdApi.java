package com.ll.melbelix.pangolin.searchAd.api;

import com.ll.melbelix.pangolin.searchAd.searchResultAd.SearchAdResponse;

import io.reactivex.ai;

import retrofit2.b.f;
import retrofit2.b.t;

public interface SearchAdApi {

    @f(a = "/Config/getSearchAds")
    ai<SearchAdResponse> loadSearchAds(@t(a = "limit") int limitNumber);
}
