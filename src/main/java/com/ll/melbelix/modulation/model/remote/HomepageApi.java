/*
 * Retrofit interface for the home page endpoints, where each method maps to a relative path with
 * query or form parameters. Data fetches return an RxJava Single or Observable of a Gson-parsed
 * package. Reports and uploads return a Completable that only signals success or failure. No
 * request is sent until the returned source is subscribed.
 */
package com.ll.melbelix.modulation.model.remote;

import com.ll.melbelix.bookstore.model.bean.BookMenueBean;
import com.ll.melbelix.modulation.model.bean.packages.ModulationActivitiesPackage;
import com.ll.melbelix.modulation.model.bean.packages.ModulationDisplayMorePackage;
import com.ll.melbelix.modulation.model.bean.packages.ModulationIndexPackage;
import com.ll.melbelix.modulation.model.bean.packages.ModulationRemainingTask;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Homepage相关网络接口
 */
public interface HomepageApi {

    /**
     * 获取调控首页模板完整数据
     *
     * @return 模板信息
     * @deprecated use {@link #getModulationIndex(String, String, int, int, int, int, String)}
     */
    @Deprecated
    @GET("/Book/index")
    Single<ModulationIndexPackage> getModulationIndex();

    /**
     * 获取调控首页模板完整数据
     *
     * @return 模板信息
     */
    @GET("/Book/home")
    Single<ModulationIndexPackage> getModulationIndex(
            @Query("from") String from,
            @Query("src") String src,
            @Query("action_type") int action_type,
            @Query("action_page") int action_page,
            @Query("page") int page,
            @Query("action_num") int action_num,
            @Query("viewid") String viewid
    );

    /**
     * FormUrlEncoded puts data in the request body as a form field, while sign stays in the URL
     * query string.
     */
    @FormUrlEncoded
    @POST("/index/getErrorLog")
    Completable sendCrashInfo(
            @Query("sign") String sign,
            @Field("data") String data
    );

    /**
     * This POST carries no body; gender and m2 travel only in the query string.
     */
    @POST("/Gender/record")
    Completable upgradeSexInfo(
            @Query("gender") String gender,
            @Query("m2") String m2
    );

    /**
     * The whole category selection is sent as one string query value, so the caller passes it
     * already combined.
     */
    @POST("/Gender/category")
    Completable upgradeUserInterestTagInfo(
            @Query("category") String categories
    );

    /**
     * 获取用户未完成任务数
     * */
    @GET("/WelfareTask/unfinishedWelfare")
    Single<ModulationRemainingTask> getRemainingTask(
            @Query("m2") String m2,
            @Query("uid") String uid
    );

    /**
     *根据mid获取书籍列表
     * */
    @GET("/List/getBooks")
    Single<ModulationDisplayMorePackage> getDisplayMoreData(
            @Query("mid") String mid
    );

    /**
     * 获取书籍菜单配置
     * @param channel 渠道号
     * @return 菜单配置信息
     */
    @GET("/Book/getMenueConfig")
    Single<BookMenueBean> getBookMenue(
            @Query("book_id") String channel
    );

    /**
     * 上报用户性别信息
     *
     * @param gender 用户性别信息
     * @return Completable
     */
    @GET("/Gender/reportUserInfo")
    Completable reportUserInfo(@Query("gender") int gender);

    /**
     * 上报投放包用户的书籍ID
     *
     * @param bookId 书籍ID
     */
    @GET("/Gender/reportDeliveryPkgUserInfo")
    Completable reportDeliveryPkgUserInfo(@Query("book_id") String bookId);

    /**
     * 获取运营活动信息
     *
     * @return 运营活动信息
     */
    @GET("/Config/getPopWindowInfo")
    Observable<ModulationActivitiesPackage> getActivitiesInfo(@Query("installTime") long installTime);
}
