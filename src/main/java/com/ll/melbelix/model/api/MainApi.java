package com.ll.melbelix.model.api;

import android.support.annotation.af;
import android.support.annotation.ag;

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
import com.ll.melbelix.model.bean.response.FreeTimeResponse;
import com.ll.melbelix.model.bean.response.IconInfoResponse;
import com.ll.melbelix.model.bean.response.ConfigResponse;
import com.ll.melbelix.model.bean.response.ItemListResponse;
import com.ll.melbelix.model.bean.response.user.UserInfoResponse;
import com.ll.melbelix.model.bean.ActivityConfigResult;
import com.ll.melbelix.push.PushPayload;
import com.ll.melbelix.reader.module.bean.SplashRecommendBean;
import com.ll.melbelix.tip.bean.response.RewardTopListResponse;
import com.ll.melbelix.tip.bean.response.RewardAmountListResponse;
import com.ll.melbelix.tip.bean.response.ReadingGuideResponse;

import io.reactivex.a_2;
import io.reactivex.ai;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Endpoints served through the main Retrofit instance. A leading "/" makes a path resolve from the
 * host root instead of under the base URL's path. Adding or dropping the slash therefore changes
 * the final URL whenever the base URL has a path.
 */
public interface MainApi {

    @GET(value = "/Index/active")
    a_2 activeApp(@Query(value = "m") String md5Imei, @Query(value = "oaid") String oaid);

    @GET("Book/userInfo")
    ai<UserInfoResponse> getUserInfo();

    /**
     * mid is a primitive int, so it is always present in the query.
     */
    @GET(value = "/List/getVedioBooks")
    ai<BookDetailListResponse> getVideoBooks(@Query(value = "mid") int mid);

    /**
     * The repository passes its token argument here as "m2".
     */
    @GET(value = "WelfareTask/personalWelfare")
    ai<NestedDataResponse> getPersonalWelfare(@Query(value = "m2") String m2);

    /**
     * 获取推荐列表
     */
    @GET(value = "/Rank/bookRelation")
    ai<BookDetailListResponse> getBookRelation(@Query(value = "book_id") @af String bookId, @Query(value = "limit") int limit);

    /**
     * 获取榜单
     */

    @GET(value = "/Rank/index")
    ai<ArticleListResponse> getRankIndex(@Query(value = "type") @af String sortType, @Query(value = "start") @ag Integer start,
                                         @Query(value = "limit") @ag Integer limit, @QueryMap Map<String, String> params);

    @GET(value = "/List/getListBooks")
    ai<ArticleListResponse> getListBooks(@Query(value = "type") @af String type, @Query(value = "page") @ag Integer pageNo,
                                         @QueryMap Map<String, String> params);

    /**
     * 视频任务
     */
    @GET("WelfareTask/videoTask")
    a_2 getVideoTask();

    /**
     * 渠道配置
     */
    @GET("/misc/channelConf")
    ai<ItemResponse> getChannelConfig(
            @Query("ch") int ch
    );

    /**
     * 搜索榜单
     */
    @GET("Rank/search")
    ai<RankSearchListResponse> searchRank(@Query(value = "query") @af String key);
    /**
     * pop_times is a primitive int, so it is always sent. A null startId omits push_id.
     */
    @GET("/Index/getNoticeBarInfo")
    ai<NoticeListResponse> getNoticeBarInfo(@Query(value="push_id") String startId,@Query(value="pop_times") int count);


    /**
     * 提交搜索关键词
     *
     */
    @GET("Rank/submitSearchKeyword")
    a_2 submitSearchKeyword(@Query(value = "query") @af String word);

    /**
     * 新用户任务
     */
    @GET("WelfareTask/newUserTask")
    ai<ContentResponse> getNewUserTask();

    @GET("Voucher/getUserFreeTime")
    ai<FreeTimeResponse> getUserFreeTime();

    /**
     * Cpid
     *
     */
    @GET("/Stat/getCpId")
    ai<CpIdResponse> getCpId(@Query(value = "cpid") @ag String cpid);

    /**
     * 剩余免费时间
     *
     */
    @GET("/Book/remainingTime")
    ai<CountdownResponse> getRemainingTime();

    @GET("/Reward/guide")
    ai<ReadingGuideResponse> getReadingGuide(@Query("book_id") String bookId);

    @GET("/Rank/getRecHotWord")
    ai<SearchResultWrapper> getRecHotWord();

    @GET("/Reward/topList")
    ai<RewardTopListResponse> getRewardTopList(@Query("book_id")String bookId);

    /**
     * 获取搜索指南
     *
     */
    @GET("/Rank/searchGuide")
    ai<WordListWrapper> getSearchGuide();

    /**
     * 闪屏推荐
     *
     */
    @GET("Config/getScreenConfig")
    ai<SplashRecommendBean> getScreenConfig();

    /**
     * 推送
     */
    @GET("/Index/pushInfo")
    ai<PushPayload> getPushInfo();

    @GET("/WelfareTask/activity")
    ai<ShelfItemListResponse> getWelfareActivity();

    @GET("/Index/listenSdk")
    ai<StorytellingListResponse> getListenSdk();

    /**
     * 打赏金额列表
     *
     */
    @GET("/Reward/amountList")
    ai<RewardAmountListResponse> getRewardAmountList();

    @GET("/Config/getAppConfig")
    ai<RewardConfigResponse> getAppConfig();

    /**
     * Used by MelbeLixRepository.getShareConfig.
     */
    @GET("/Hongbao/getActiveUrl")
    ai<ConfigResponse> getActiveUrl();

    /**
     * 退出阅读器
     *
     */
    @GET("LotteryActivity/quitReader")
    ai<BannerResponse> quitReader();

    /**
     * 阅读页数
     *
     */
    @GET("LotteryActivity/readPage")
    ai<PrizeConfigResponse> readPage();

    @GET("/Activity/shareConf")
    ai<ActivityConfigResult> getShareConf();

    /**
     * Used by MelbeLixRepository.getRemainingFreeTime.
     */
    @GET("WelfareTask/receiveOnehb")
    ai<ItemDataResponse> receiveOneHb();

    /**
     * Used by MelbeLixRepository.getCpIdInfo.
     */
    @GET("WelfareTask/getIconInfo")
    ai<IconInfoResponse> getIconInfo();

    /**
     * Used by MelbeLixRepository.getNoticeList.
     */
    @GET("Config/getPopBannerInfo")
    ai<ItemListResponse> getPopBannerInfo();

}
