/*
 * Declares the Retrofit endpoints served by the main API host; MelbeLixRepository creates them
 * from RetrofitManager.getMainRetrofit() and wraps each call, mostly mapping the response wrapper
 * to its data field. Every method here is a GET. Methods returning Completable only report success
 * or failure. Methods returning Single emit one parsed response. Retrofit leaves null @Query
 * arguments out of the URL, and @QueryMap entries are added alongside the named queries.
 */
package com.ll.melbelix.model.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ll.melbelix.booksearch.bean.response.SearchResultWrapper;
import com.ll.melbelix.booksearch.bean.response.WordListWrapper;
import com.ll.melbelix.model.bean.response.BookDetailListResponse;
import com.ll.melbelix.model.bean.response.ArticleListResponse;
import com.ll.melbelix.model.bean.response.RankSearchListResponse;
import com.ll.melbelix.model.bean.response.NestedDataResponse;
import com.ll.melbelix.model.bean.response.ItemResponse;
import com.ll.melbelix.model.bean.response.RewardConfigResponse;
import com.ll.melbelix.model.bean.response.StorytellingListResponse;
import com.ll.melbelix.model.bean.response.ShelfItemListResponse;
import com.ll.melbelix.model.bean.response.ContentResponse;
import com.ll.melbelix.model.bean.response.ItemDataResponse;
import com.ll.melbelix.model.bean.response.NoticeListResponse;
import com.ll.melbelix.model.bean.response.PrizeConfigResponse;
import com.ll.melbelix.model.bean.response.BannerResponse;
import com.ll.melbelix.model.bean.response.CountdownResponse;
import com.ll.melbelix.model.bean.response.CpIdResponse;
import com.ll.melbelix.model.bean.response.ExpireTimeResponse;
import com.ll.melbelix.model.bean.response.IconResponse;
import com.ll.melbelix.model.bean.response.ConfigResponse;
import com.ll.melbelix.model.bean.response.ItemListResponse;
import com.ll.melbelix.model.bean.response.user.UserInfoResponse;
import com.ll.melbelix.model.bean.ActivityConfigResult;
import com.ll.melbelix.push.PushPayload;
import com.ll.melbelix.reader.module.bean.SplashRecommendBean;
import com.ll.melbelix.tip.bean.response.RewardTopListResponse;
import com.ll.melbelix.tip.bean.response.RewardAmountListResponse;
import com.ll.melbelix.tip.bean.response.ReadingGuideResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit turns each annotated method into an HTTP request. A path starting with "/" is resolved
 * from the host root of the base URL, while a path without it is appended to the base URL's own
 * path, so the two styles used here only reach the same route when the base URL has no path.
 */
public interface MainApi {

    /**
     * Completable drops the response body. reportActivation passes the MD5 of the IMEI as m, or
     * null when the IMEI is the default placeholder, and an OAID that may also be null; since
     * Retrofit omits null queries, either parameter can be missing from the URL.
     */
    @GET(value = "/Index/active")
    Completable activeApp(@Query(value = "m") String md5Imei, @Query(value = "oaid") String oaid);

    @GET("Book/userInfo")
    Single<UserInfoResponse> getUserInfo();

    /**
     * mid is a primitive int, so it is always sent, including 0.
     */
    @GET(value = "/List/getVedioBooks")
    Single<BookDetailListResponse> getVideoBooks(@Query(value = "mid") int mid);

    /**
     * The repository's getPersonalWelfare passes its token argument straight through as m2.
     */
    @GET(value = "WelfareTask/personalWelfare")
    Single<NestedDataResponse> getPersonalWelfare(@Query(value = "m2") String m2);

    /**
     * 获取推荐列表
     */
    @GET(value = "/Rank/bookRelation")
    Single<BookDetailListResponse> getBookRelation(@Query(value = "book_id") @NonNull String bookId, @Query(value = "limit") int limit);

    /**
     * 获取榜单
     */

    @GET(value = "/Rank/index")
    Single<ArticleListResponse> getRankIndex(@Query(value = "type") @NonNull String sortType, @Query(value = "start") @Nullable Integer start,
                                         @Query(value = "limit") @Nullable Integer limit, @QueryMap Map<String, String> params);

    /**
     * A null page is left off the URL. The map carries optional filters built by
     * getListBooksByPage, such as gender, major, minor, is_over, count_type and limit.
     */
    @GET(value = "/List/getListBooks")
    Single<ArticleListResponse> getListBooks(@Query(value = "type") @NonNull String type, @Query(value = "page") @Nullable Integer pageNo,
                                         @QueryMap Map<String, String> params);

    /**
     * 视频任务
     */
    @GET("WelfareTask/videoTask")
    Completable getVideoTask();

    /**
     * 渠道配置
     */
    @GET("/misc/channelConf")
    Single<ItemResponse> getChannelConfig(
            @Query("ch") int ch
    );

    /**
     * 搜索榜单
     */
    @GET("Rank/search")
    Single<RankSearchListResponse> searchRank(@Query(value = "query") @NonNull String key);
    /**
     * getNoticeBarInfo in the repository passes its start id as push_id and its maximum count as
     * pop_times.
     */
    @GET("/Index/getNoticeBarInfo")
    Single<NoticeListResponse> getNoticeBarInfo(@Query(value="push_id") String startId,@Query(value="pop_times") int count);


    /**
     * 提交搜索关键词
     *
     */
    @GET("Rank/submitSearchKeyword")
    Completable submitSearchKeyword(@Query(value = "query") @NonNull String word);

    /**
     * 新用户任务
     */
    @GET("WelfareTask/newUserTask")
    Single<ContentResponse> getNewUserTask();

    /**
     * Wrapped by getFreeTime, which emits only the data field.
     */
    @GET("Voucher/getUserFreeTime")
    Single<ExpireTimeResponse> getUserFreeTime();

    /**
     * Cpid
     *
     */
    @GET("/Stat/getCpId")
    Single<CpIdResponse> getCpId(@Query(value = "cpid") @Nullable String cpid);

    /**
     * 剩余免费时间
     *
     */
    @GET("/Book/remainingTime")
    Single<CountdownResponse> getRemainingTime();

    /**
     * Wrapped in the repository as getReadingGuide and again by its alias getTipInfo.
     */
    @GET("/Reward/guide")
    Single<ReadingGuideResponse> getReadingGuide(@Query("book_id") String bookId);

    @GET("/Rank/getRecHotWord")
    Single<SearchResultWrapper> getRecHotWord();

    /**
     * getRewardTopList and its alias getTipItems both emit the data list of this book-scoped
     * reward ranking.
     */
    @GET("/Reward/topList")
    Single<RewardTopListResponse> getRewardTopList(@Query("book_id")String bookId);

    /**
     * 获取搜索指南
     *
     */
    @GET("/Rank/searchGuide")
    Single<WordListWrapper> getSearchGuide();

    /**
     * 闪屏推荐
     *
     */
    @GET("Config/getScreenConfig")
    Single<SplashRecommendBean> getScreenConfig();

    /**
     * 推送
     */
    @GET("/Index/pushInfo")
    Single<PushPayload> getPushInfo();

    /**
     * getWelfareActivity emits the data list of this response as carousel items.
     */
    @GET("/WelfareTask/activity")
    Single<ShelfItemListResponse> getWelfareActivity();

    /**
     * getActivityList keeps only the first element of the returned list, and fails when the list
     * is null or empty.
     */
    @GET("/Index/listenSdk")
    Single<StorytellingListResponse> getListenSdk();

    /**
     * 打赏金额列表
     *
     */
    @GET("/Reward/amountList")
    Single<RewardAmountListResponse> getRewardAmountList();

    /**
     * getRewardOwnList reads the data of this response as a RewardConfig.
     */
    @GET("/Config/getAppConfig")
    Single<RewardConfigResponse> getAppConfig();

    /**
     * Used by MelbeLixRepository.getShareConfig.
     */
    @GET("/Hongbao/getActiveUrl")
    Single<ConfigResponse> getActiveUrl();

    /**
     * 退出阅读器
     *
     */
    @GET("LotteryActivity/quitReader")
    Single<BannerResponse> quitReader();

    /**
     * 阅读页数
     *
     */
    @GET("LotteryActivity/readPage")
    Single<PrizeConfigResponse> readPage();

    /**
     * getHongbaoUrl emits only the nested ActivityConfig from this result.
     */
    @GET("/Activity/shareConf")
    Single<ActivityConfigResult> getShareConf();

    /**
     * Used by MelbeLixRepository.getRemainingFreeTime.
     */
    @GET("WelfareTask/receiveOnehb")
    Single<ItemDataResponse> receiveOneHb();

    /**
     * Used by MelbeLixRepository.getCpIdInfo.
     */
    @GET("WelfareTask/getIconInfo")
    Single<IconResponse> getIconInfo();

    /**
     * Used by MelbeLixRepository.getNoticeList.
     */
    @GET("Config/getPopBannerInfo")
    Single<ItemListResponse> getPopBannerInfo();

}
