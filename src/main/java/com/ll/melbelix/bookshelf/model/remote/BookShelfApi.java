/*
 * Retrofit interface for the shelf endpoints: reading shelf info, adding and removing books,
 * listing shelf ids, and fetching recommendations and read records. The reads return a Single of
 * the parsed response, while the add and remove posts return a Completable with no body.
 */
package com.ll.melbelix.bookshelf.model.remote;

import com.ll.melbelix.bookshelf.model.bean.BookIdListBean;
import com.ll.melbelix.bookshelf.model.bean.response.BookDataResponse;
import com.ll.melbelix.bookshelf.model.bean.response.BookShelfBeanResponse;
import com.ll.melbelix.bookshelf.model.bean.response.BookShelfRecommendResponse;
import com.ll.melbelix.bookshelf.model.bean.response.JsonDataResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BookShelfApi {

    /**
     * This path has no leading slash, so Retrofit resolves it relative to the base URL's path,
     * whereas the slashed paths resolve from the host root.
     */
    @GET("Book/getUserBookshelfInfo")
    Single<BookDataResponse> getBookshelfInfo();

    /**
     * The whole payload travels as one form field, "data", holding a JSON string.
     */
    @FormUrlEncoded
    @POST("/Book/addBookshelf")
    Completable addBooks(@Field("data") String jsonData);

    @FormUrlEncoded
    @POST("/Book/delBookshelf")
    Completable removeBooks(@Field("data") String jsonData);

    @GET("/Book/getBookshelf")
    Single<BookIdListBean> getBookshelf();

    @GET("/Book/bookshelfRec")
    Single<BookShelfRecommendResponse> getRecommend(@Query("sex") int sex, @Query("book_id") String bookIds);

    @GET("/Book/getFirstRecBookshelf")
    Single<BookShelfBeanResponse> getFirstRecommend();

    @GET("/Book/getReadRecord")
    Single<JsonDataResponse> getReadRecord(@Query("book_ids") String bookIds);
}
