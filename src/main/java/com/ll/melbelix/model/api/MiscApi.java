/*
 * Declares the Retrofit endpoints on the host returned by RetrofitManager.getMiscRetrofit();
 * MelbeLixRepository calls them and builds their arguments. Read records go up as a multipart
 * POST. The form-encoded POSTs each send one field, holding an id or a JSON string. The remaining
 * calls are plain GETs.
 */
package com.ll.melbelix.model.api;

import android.support.annotation.NonNull;

import com.ll.melbelix.model.bean.response.DetailResponse;
import com.ll.melbelix.model.bean.PlaceholderBean;
import com.ll.melbelix.model.bean.BaseResult;
import com.ll.melbelix.tip.response.TipListResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface MiscApi {
    /**
     * 上报阅读记录
     *
     * @param body 请求body
     */
    @Multipart
    @POST("Book/readBookRecord")
    Completable readBookRecord(@Part("data") RequestBody body);

    /**
     * 获取书籍id
     *
     * @param b_id 书籍id
     */
    @FormUrlEncoded
    @POST("Book/getBookId")
    Single<DetailResponse> getBookId(@Field("b_id") String b_id);

    /**
     * 新用户阅读任务
     */
    @GET("WelfareTask/doNewUserReadTask")
    Single<BaseResult> doNewUserReadTask(@Query("book_id") @NonNull String book_id);

    /**
     * data holds the JSON text built by addRecentBooks; form encoding URL-escapes it, so its
     * braces and quotes arrive intact as one field value.
     */
    @FormUrlEncoded
    @POST("/Book/addRecentBook")
    Completable addRecentBook(@Field("data") String data);

    /**
     * 添加视频赠送金币
     */
    @GET("Task/addVedioCoin")
    Single<PlaceholderBean> addVideoCoin();

    /**
     * 添加视频赠送分钟
     */
    @GET("Task/addVedioFreeAdvDuration")
    Single<PlaceholderBean> addVideoFreeAdvDuration();

    /**
     * Returns the raw JSON object as a map; getOpenPermission reads only its msg entry.
     */
    @GET(value = "/WelfareTask/openPermission")
    Single<Map<String,Object>> openPermission();

    /**
     * The repository's collectTask passes a task id as token and a task type as brand.
     */
    @GET(value = "/Task/collect")
    Completable collectTask(@Query("token") String token,@Query("brand") String task_type);


    /**
     * getIconInfo in the repository emits the data list of this response.
     */
    @GET("/Reward/ownList")
    Single<TipListResponse> getOwnRewardList();

}
