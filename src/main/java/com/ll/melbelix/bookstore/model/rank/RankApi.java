package com.ll.melbelix.bookstore.model.rank;

import io.reactivex.Single;

import java.util.Map;

import com.ll.melbelix.bookstore.model.bean.BookCategoryResponse;
import com.ll.melbelix.bookstore.model.bean.BookPage;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit declaration of the two ranking endpoints. The paths begin with "/", so Retrofit
 * resolves them against the host root of the base URL and drops any path the base URL carries.
 */
public interface RankApi {
    /*父分类*/
    @GET("/Rank/getBookCategory")
    Single<BookCategoryResponse> getBookCategory();

    /**
     * The type is sent as its own query parameter, and every map entry becomes a further
     * parameter, so the caller decides which filters appear.
     */
    @GET("/Rank/getBookByMajorId")
    Single<BookPage> getBookByMajorId(@Query("type") String type, @QueryMap Map<String, String> options);
}
