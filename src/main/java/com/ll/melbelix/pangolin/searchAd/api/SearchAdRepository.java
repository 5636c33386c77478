package com.ll.melbelix.pangolin.searchAd.api;

import com.ll.melbelix.network.main.NetworkClients;
import com.ll.melbelix.pangolin.searchAd.searchResultAd.SearchAdResponse;
import com.ll.melbelix.pangolin.searchAd.searchResultAd.SearchResultAd;

import io.reactivex.ai;

import java.util.List;

public class SearchAdRepository {

    private SearchAdApi api;

    public SearchAdRepository() {
        api = NetworkClients.getPlainRetrofit()
                .a(SearchAdApi.class);
    }

    public ai<List<SearchResultAd>> fetchAds(int limitNumber) {
        return api.loadSearchAds(limitNumber).i(SearchAdRepository::extractList);
    }

    private static List extractList(SearchAdResponse response) throws Exception {
        return response.getAds();
    }

}
