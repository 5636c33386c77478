/*
 * Repository that creates the ranking service from the shared plain Retrofit client and exposes
 * its calls as RxJava Singles. It unwraps the category envelope and builds the paging and filter
 * query for the book list. The calls do not pick schedulers, so subscribers choose the threads.
 */
package com.ll.melbelix.bookstore.model.rank;

import android.text.TextUtils;

import com.ll.melbelix.bookstore.model.bean.BookCategoryResponse;
import com.ll.melbelix.bookstore.model.bean.BookPage;
import com.ll.melbelix.model.bean.response.BookSortResponse;
import com.ll.melbelix.network.main.NetworkClients;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public class RankRepository {
    private static final String TAG = "b";
    private static final boolean DEBUG = false;

    private static RankRepository instance;

    private RankApi api;

    /**
     * Lazily created on the first call; every later call returns that same instance and its
     * service proxy.
     */
    public static RankRepository getInstance() {
        if (instance == null) {
            instance = new RankRepository();
        }
        return instance;
    }

    private RankRepository() {
        api = NetworkClients.getPlainRetrofit()
                .create(RankApi.class);
    }

    /**
     * Maps the envelope to its data field. If data is null the Single fails, because RxJava 2
     * rejects null values returned by map.
     */
    public Single<BookSortResponse> getBookCategories() {
        return api.getBookCategory()
                .map(BookCategoryResponse::getData);
    }

    /**
     * start and limit are always sent, and major is added only when majorId is non-empty. For
     * example, (null, "t", 0, 20) sends type=t, start=0 and limit=20 with no major.
     */
    public Single<BookPage> getRankBooks(String majorId, String type, int start, int limit) {
        Map<String, String> options = new HashMap<>();
        options.put("start", String.valueOf(start));
        options.put("limit", String.valueOf(limit));
        if (!TextUtils.isEmpty(majorId)) {
            options.put("major", majorId);
        }
        return api.getBookByMajorId(type, options);
    }
}
