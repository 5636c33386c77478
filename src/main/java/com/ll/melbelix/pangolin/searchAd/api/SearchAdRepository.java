/*
 * Wraps the Retrofit search-ad API and turns each response into its ad list. The list is emitted
 * as a single value to the caller, which chooses the schedulers.
 */
package com.ll.melbelix.pangolin.searchAd.api;

import com.ll.melbelix.network.main.NetworkClients;
import com.ll.melbelix.pangolin.searchAd.searchResultAd.SearchAdResponse;
import com.ll.melbelix.pangolin.searchAd.searchResultAd.SearchResultAd;

import io.reactivex.Single;

import java.util.List;

public class SearchAdRepository {

    private SearchAdApi api;

    public SearchAdRepository() {
        api = NetworkClients.getPlainRetrofit()
                .create(SearchAdApi.class);
    }

    /**
     * No scheduler is applied here; the caller picks the threads.
     */
    public Single<List<SearchResultAd>> fetchAds(int limitNumber) {
        return api.loadSearchAds(limitNumber).map(SearchAdRepository::extractList);
    }

    /**
     * Returns the response's list unchanged, so a null list reaches the subscriber as null.
     */
    private static List extractList(SearchAdResponse response) throws Exception {
        return response.getAds();
    }

}
