/*
 * Declares the Retrofit endpoints for book info, chapter lists, related books, batch book info and
 * first chapters. Each returns an RxJava Single that emits one parsed response or an error. Every
 * path except fetchUrl's is relative to the base URL of the Retrofit instance that creates this
 * interface.
 */
package com.ll.melbelix.bookdetail.api;

import com.ll.melbelix.bookdetail.response.wrapper.BookInfoResponse;
import com.ll.melbelix.bookdetail.response.wrapper.BooksInfoResponse;
import com.ll.melbelix.bookdetail.response.wrapper.ChapterResponseWrapper;
import com.ll.melbelix.bookdetail.response.wrapper.FirstChapterResponse;
import com.ll.melbelix.bookdetail.response.wrapper.RelationResponse;
import com.ll.melbelix.model.bean.response.ChapterResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface BookDetailApi {

    @GET("/Rank/bookInfo")
    Single<BookInfoResponse> getBookInfo(@Query("book_id") String bookId);

    @GET("/Rank/bookChapter")
    Single<ChapterResponseWrapper> getBookChapter(@Query("book_id") String bookId, @Query("from") String source,
                                              @Query("uu_from") String uu_from, @Query("uu_chapter_id") String uu_chapter_id);

    @GET("/Rank/bookRelation")
    Single<RelationResponse> getBookRelation(@Query("book_id") String bookId);

    @GET("/Rank/mgetBooksInfo")
    Single<BooksInfoResponse> getBooksInfo(@Query("book_ids") String books);

    @GET("/Book/getBookFistChapter")
    Single<FirstChapterResponse> getFirstChapter(@Query("book_id") String bookId);

    /**
     * The whole chapter link is the request URL, so an absolute link replaces the base URL and the
     * request can go to any host.
     */
    @GET
    Single<ChapterResponse> fetchUrl(@Url String url);

}
