/*
 * Declares the Retrofit endpoints the reader uses, each returning an RxJava Single or Completable
 * that sends its HTTP GET only when subscribed. Query parameters come from the annotated
 * arguments, and ReaderRepository builds the implementation and unwraps the responses.
 */
package com.ll.melbelix.reader.data.api;

import com.ll.melbelix.reader.module.bean.GuidConfigBean;
import com.ll.melbelix.reader.module.bean.ReaderRecommendResponse;
import com.ll.melbelix.reader.module.bean.TaskCheckResponse;
import com.ll.melbelix.widget.page.ad.model.AdResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ReaderApi {
    @GET("Config/getGuidConfig")
    Single<GuidConfigBean> getGuidConfig();

    // 检查任务
    @GET("Task/check")
    Single<TaskCheckResponse> checkTask(@Query("eid") int eid);

    // 兑换任务
    @GET("Task/exchange")
    io.reactivex.Completable exchangeTask(@Query("eid") int eid);

    /**
     * The leading slash makes Retrofit resolve this path against the host root, ignoring any path
     * in the base URL, unlike the other endpoints here.
     */
    @GET("/Book/chapterAdWord")
    Single<AdResponse> getChapterAdWord(@Query("chapter") String chapter);

    /**
     * 获取阅读器推荐书籍
     * @param bookId 书籍
     * @param chapterId 章节
     * @param scenes 场景
     */
    @GET("List/getReadRecBooks")
    Single<ReaderRecommendResponse> getReadRecBooks(@Query("book_id") String bookId, @Query("chapter_id")
            int chapterId, @Query("scenes") int scenes);
}
