/*
 * Wraps MainApi and MiscApi in one lazily created singleton, so callers get Rx streams of
 * ready-to-use data instead of raw response wrappers. Most public methods call one endpoint and
 * map the response through a static extractor that returns its data field. A few reuse another
 * public method under a second name. Request-building methods first assemble query maps or JSON
 * bodies from DeviceIds, LoginManager and ChannelManager. No request is sent until the returned
 * Single or Completable is subscribed, except in reportActivation, which subscribes itself on the
 * io scheduler.
 */
package com.ll.melbelix.model.api;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.supplier.IdSupplier;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ll.melbelix.App;
import com.ll.melbelix.active.NoticeData;
import com.ll.melbelix.booksearch.bean.SearchResponseBean;
import com.ll.melbelix.booksearch.bean.response.SearchResultWrapper;
import com.ll.melbelix.booksearch.bean.response.WordListWrapper;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.model.bean.MelbeLixRankSearchBean;
import com.ll.melbelix.model.bean.ReadRecordBean;
import com.ll.melbelix.model.bean.ReadTimeBean;
import com.ll.melbelix.model.bean.CpIdBean;
import com.ll.melbelix.model.bean.UserInfoBean;
import com.ll.melbelix.model.bean.IconBean;
import com.ll.melbelix.model.bean.ExpireTimeBean;
import com.ll.melbelix.model.bean.BookBean;
import com.ll.melbelix.model.bean.ActionJumpBean;
import com.ll.melbelix.model.bean.UrlBean;
import com.ll.melbelix.model.bean.BannerBean;
import com.ll.melbelix.model.bean.StatusImageBean;
import com.ll.melbelix.model.bean.BannerMsgBean;
import com.ll.melbelix.model.bean.config.RewardConfig;
import com.ll.melbelix.model.bean.response.DetailResponse;
import com.ll.melbelix.model.bean.response.RankSearchListResponse;
import com.ll.melbelix.model.bean.response.NestedDataResponse;
import com.ll.melbelix.model.bean.response.StorytellingListResponse;
import com.ll.melbelix.model.bean.response.ItemDataResponse;
import com.ll.melbelix.model.bean.response.NoticeListResponse;
import com.ll.melbelix.model.bean.response.CountdownResponse;
import com.ll.melbelix.model.bean.response.ExpireTimeResponse;
import com.ll.melbelix.model.bean.response.ContentResponse;
import com.ll.melbelix.model.bean.response.BookDetailListResponse;
import com.ll.melbelix.model.bean.response.ArticleListResponse;
import com.ll.melbelix.model.bean.response.CpIdResponse;
import com.ll.melbelix.model.bean.response.ShelfItemListResponse;
import com.ll.melbelix.model.bean.response.ItemResponse;
import com.ll.melbelix.model.bean.response.ConfigResponse;
import com.ll.melbelix.model.bean.response.RewardConfigResponse;
import com.ll.melbelix.model.bean.response.BannerResponse;
import com.ll.melbelix.model.bean.response.PrizeConfigResponse;
import com.ll.melbelix.model.bean.response.IconResponse;
import com.ll.melbelix.model.bean.response.ItemListResponse;
import com.ll.melbelix.model.bean.response.user.UserInfoResponse;
import com.ll.melbelix.model.bean.CategoryBean;
import com.ll.melbelix.model.bean.CarouselItemBean;
import com.ll.melbelix.model.bean.ContentBean;
import com.ll.melbelix.model.bean.BaseResult;
import com.ll.melbelix.model.bean.PrizeConfigBean;
import com.ll.melbelix.model.bean.ActivityConfigResult;
import com.ll.melbelix.network.main.RetrofitManager;
import com.ll.melbelix.push.NotificationManager;
import com.ll.melbelix.push.PushPayload;
import com.ll.melbelix.reader.module.bean.SplashRecommendBean;
import com.ll.melbelix.storytelling.model.bean.PageInfo;
import com.ll.melbelix.tip.bean.RewardAmount;
import com.ll.melbelix.tip.bean.TipInfo;
import com.ll.melbelix.tip.bean.TipItem;
import com.ll.melbelix.tip.bean.TipRankItem;
import com.ll.melbelix.tip.bean.response.ReadingGuideResponse;
import com.ll.melbelix.tip.bean.response.RewardAmountListResponse;
import com.ll.melbelix.tip.bean.response.RewardTopListResponse;
import com.ll.melbelix.tip.response.TipListResponse;
import com.ll.melbelix.utils.ChannelManager;
import com.ll.melbelix.utils.DeviceIds;
import com.ll.melbelix.utils.Md5Utils;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MelbeLixRepository {
    /**
     * Built once in the constructor from the main Retrofit instance; every MainApi call in this
     * class goes through it.
     */
    private  MainApi mainApi;
    /**
     * Built from the separate misc Retrofit instance. It carries read records, recent books,
     * reward lists, permission and task calls.
     */
    private MiscApi miscApi;

    /**
     * Holds the shared repository, set on the first getInstance call.
     */
    private static MelbeLixRepository instance;

    private MelbeLixRepository() {
        mainApi = RetrofitManager.getMainRetrofit().create(MainApi.class);
        miscApi = RetrofitManager.getMiscRetrofit().create(MiscApi.class);
    }

    /**
     * The first call constructs the repository, which creates both API proxies; every later call
     * returns that same object, so all callers share the proxies.
     */
    public synchronized static MelbeLixRepository getInstance() {
        if (instance == null) {
            synchronized (MelbeLixRepository.class) {
                if (instance == null) {
                    instance = new MelbeLixRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 上传阅读记录
     */
    public Completable uploadReadRecord(List<ReadTimeBean> listTime, Map<String, ReadRecordBean> mapRead) {
        // Any exception thrown while the body is built is caught here and passed to Completable.error instead
        // of reaching the caller.
        try {
            JsonObject jsonObject = new JsonObject();
            Gson gson = new Gson();
            // uid is added only for a logged-in account; uploads without login carry just the
            // device value m2.
            if (LoginManager.getInstance().isLoggedIn()) {
                jsonObject.addProperty("uid", LoginManager.getInstance().getAccount().getUid());
            }
            jsonObject.addProperty("m2", DeviceIds.getImei2(App.getContext()));
            // Both collections are serialised to JSON text and stored as string properties, so the
            // outer object holds quoted JSON strings rather than nested arrays or objects.
            jsonObject.addProperty("read_time", gson.toJson(listTime));
            jsonObject.addProperty("book_record", gson.toJson(mapRead));
            MediaType mediaType = MediaType.parse("json");
            // The whole object becomes the text of the multipart part named data in
            // MiscApi.readBookRecord. Building the body here sends nothing; the request starts on
            // subscription.
            RequestBody requestBody = RequestBody.create(mediaType, jsonObject.toString());
            return miscApi.readBookRecord(requestBody);
        } catch (Exception e) {
            return Completable.error(e);
        }
    }

    public Completable addRecentBook(String book_id) {
        // A null or empty id sends no request and returns Completable.complete() straight away.
        if (TextUtils.isEmpty(book_id)) {
            return Completable.complete();
        } else {
            // Wraps the id in a one-element list so both methods share one request builder.
            List<String> list = new ArrayList<>();
            list.add(book_id);
            return addRecentBooks(list);
        }
    }

    /**
     * Null or empty input returns an already completed Completable and sends no request.
     */
    public Completable addRecentBooks(List<String> books) {
        if (books == null || books.size() == 0) {
            return Completable.complete();
        }
        Gson gson = new Gson();
        // The TypeToken gives Gson the List<String> type, so the ids become a JSON array of
        // strings.
        JsonArray rec_books = gson.toJsonTree(books, new TypeToken<List<String>>() {
        }.getType()).getAsJsonArray();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("m2", DeviceIds.getImei2(App.getContext()));
        jsonObject.add("book_id", rec_books);
        // For ids "7" and "9" the form field data is the text {"m2":"...","book_id":["7","9"]},
        // with m2 taken from DeviceIds.getImei2.
        return miscApi.addRecentBook(jsonObject.toString());
    }

    /**
     * An exception thrown here, such as one from a missing data field, is caught by RxJava's map
     * and delivered as an error; a null result also fails the Single, because RxJava 2 does not
     * allow null values.
     */
    private static String extractBookId(DetailResponse response) throws Exception {
        return response.getData().getBookId();
    }

    /**
     * Posts b_id as a form field and emits only the book id from the response data.
     */
    public Single<String> getBookId(String b_id) {
        return miscApi.getBookId(b_id).map(MelbeLixRepository::extractBookId);
    }

    private static Long extractRemainingTime(CountdownResponse response) throws Exception {
        return response.getData().getRemainingTime();
    }

    /**
     * Emits the remaining time from the countdown response; a null value fails the Single instead
     * of being emitted.
     */
    public Single<Long> getRemainingTime() {
        return mainApi.getRemainingTime().map(MelbeLixRepository::extractRemainingTime);
    }

    private static UserInfoBean extractUserInfo(UserInfoResponse response) throws Exception {
        return response.getData();
    }

    public Single<UserInfoBean> getUserInfo(){
        return mainApi.getUserInfo().map(MelbeLixRepository::extractUserInfo);
    }

    private static ExpireTimeBean extractFreeTime(ExpireTimeResponse response) throws Exception {
        return response.getData();
    }

    public Single<ExpireTimeBean> getFreeTime(){
        return mainApi.getUserFreeTime().map(MelbeLixRepository::extractFreeTime);
    }

    private static CategoryBean extractCategory(NestedDataResponse response) throws Exception {
        return response.getData();
    }

    /**
     * The token argument is sent as the m2 query of the personal welfare request.
     */
    public Single<CategoryBean> getPersonalWelfare(String token){
        return mainApi.getPersonalWelfare(token).map(MelbeLixRepository::extractCategory);
    }

    public Completable getVideoTask(){
        return mainApi.getVideoTask();
    }

    /**
     * Returns MiscApi's Single without a type argument, so subscribers receive the PlaceholderBean
     * response unmapped.
     */
    public Single addVideoCoin(){
        return miscApi.addVideoCoin();
    }

    public Single addVideoFreeAdvDuration(){
        return miscApi.addVideoFreeAdvDuration();
    }

    private static ContentBean extractContent(ContentResponse response) throws Exception {
        return response.getData();
    }

    /**
     * Calls the new-user task endpoint and emits its ContentBean; the screen config endpoint is
     * requested by getSplashRecommend.
     */
    public Single<ContentBean> getScreenConfig(){
        return mainApi.getNewUserTask().map(MelbeLixRepository::extractContent);
    }

    private static SplashRecommendBean.SplashRecommendItemBean extractSplashItem(SplashRecommendBean bean) throws Exception {
        return bean.getData();
    }

    public Single<SplashRecommendBean.SplashRecommendItemBean> getSplashRecommend() {
        return mainApi.getScreenConfig().map(MelbeLixRepository::extractSplashItem);
    }

    private static List<BookDetailBean> extractBookDetails(BookDetailListResponse response) throws Exception {
        return response.getData();
    }

    /**
     * Always sends limit=18; callers cannot choose another size.
     */
    public Single<List<BookDetailBean>> getBookRelation(@NonNull String bookId) {
        return mainApi.getBookRelation(bookId, 18)
                .map(MelbeLixRepository::extractBookDetails);
    }

    /**
     * Alias of getBookRelation, with the same request and result.
     */
    public Single<List<BookDetailBean>> getRecommendBooks(@NonNull String bookId) {
        return getBookRelation(bookId);
    }

    /**
     * Emits only the msg text of the BaseResult.
     */
    public Single<String> doNewUserReadTask(@NonNull String book_id){
        return miscApi.doNewUserReadTask(book_id).map(BaseResult::getMsg);
    }

    public Single<String> receiveReadGift(@NonNull String bookId){
        return doNewUserReadTask(bookId);
    }

    public Single<List<NotificationManager.NotificationEntity>> getPushInfo() {
        return mainApi.getPushInfo().map(MelbeLixRepository::extractNotifications);
    }

    /**
     * A null payload, or a null or empty item list, yields an empty list, so the Single still
     * succeeds with nothing to show.
     */
    private static List<NotificationManager.NotificationEntity> extractNotifications(PushPayload payload) throws Exception {
        List<NotificationManager.NotificationEntity> notices = new ArrayList<>();
        if (payload != null) {
            List<PushPayload.PushItem> items = payload.getItems();
            if (items != null && items.size() > 0) {
                for (PushPayload.PushItem item : items) {
                    // Fields map one to one: item id to pushId, desc to content, action URL to
                    // link, and image URL to extra.
                    NotificationManager.NotificationEntity notice = new NotificationManager.NotificationEntity();
                    notice.pushId = item.getItemId();
                    notice.title = item.getTitle();
                    notice.content = item.getDesc();
                    notice.link = item.getActUrl();
                    notice.extra = item.getImageUrl();
                    int showId = item.getShowId();
                    // notifyId adds the show id to the hash of its decimal text. For showId 5,
                    // "5".hashCode() is 53, so notifyId is 58; for 12, "12".hashCode() is 1569, so
                    // notifyId is 1581. Equal show ids always give equal notifyIds.
                    notice.notifyId = String.valueOf(showId).hashCode() + showId;
                    notices.add(notice);
                }
            }
        }
        return notices;
    }

    /**
     * Ranking request: sortType is sent as type, periodDay as the start query and pageNo as the
     * limit query of MainApi.getRankIndex, and null values for these two are left off the URL. The
     * remaining filters go into the query map.
     */
    public Single<List<BookBean>> getListBooks(
            @Nullable String gender, @NonNull String sortType, String major,
            @Nullable String minor, @Nullable Integer isOver, @Nullable Integer withCount, @Nullable Integer periodDay,
            @Nullable Integer pageNo) {
        // Null or empty strings are skipped, so an absent filter sends no key rather than an empty
        // value.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(gender)) {
            params.put("gender", gender);
        }
        if (!TextUtils.isEmpty(major)) {
            params.put("major", major);
        }
        if (!TextUtils.isEmpty(minor)) {
            params.put("minor", minor);
        }
        // -1 counts as absent, like null: isOver 1 adds is_over=1, while -1 or null adds no key.
        if (isOver != null && isOver != -1) {
            params.put("is_over", String.valueOf(isOver));
        }
        if (withCount != null && withCount != -1) {
            params.put("count_type", String.valueOf(withCount));
        }
        return mainApi.getRankIndex(sortType, periodDay, pageNo, params)
                .map(MelbeLixRepository::extractRankBooks);
    }

    private static List<BookBean> extractRankBooks(ArticleListResponse response) throws Exception {
        return response.getData();
    }

    /**
     * Category list request: type and pageNo go to the type and page queries of
     * MainApi.getListBooks. Filters follow the same rules as in getListBooks, and a non-null limit
     * is added to the map as text, so 20 becomes limit=20.
     */
    public Single<List<BookBean>> getListBooksByPage(
            @Nullable String gender, @NonNull String type, String major,
            @Nullable String minor, @Nullable Integer isOver, @Nullable Integer withCount, @Nullable Integer pageNo,
            @Nullable Integer limit) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(gender)) {
            params.put("gender", gender);
        }
        if (!TextUtils.isEmpty(major)) {
            params.put("major", major);
        }
        if (!TextUtils.isEmpty(minor)) {
            params.put("minor", minor);
        }
        if (isOver != null && isOver != -1) {
            params.put("is_over", String.valueOf(isOver));
        }
        if (withCount != null && withCount != -1) {
            params.put("count_type", String.valueOf(withCount));
        }
        if (limit != null) {
            params.put("limit", String.valueOf(limit));
        }
        return mainApi.getListBooks(type, pageNo, params)
                .map(MelbeLixRepository::extractListBooks);
    }

    private static List<BookBean> extractListBooks(ArticleListResponse response) throws Exception {
        return response.getData();
    }

    /**
     * A null cpId is dropped from the URL by Retrofit, so that request carries no cpid query.
     */
    public Single<CpIdBean> getCpId(@Nullable String cpId) {
        return mainApi.getCpId(cpId).map(CpIdResponse::getData);
    }

    public Single<List<CarouselItemBean>> getWelfareActivity() {
        return mainApi.getWelfareActivity().map(ShelfItemListResponse::getData);
    }

    private static List<MelbeLixRankSearchBean> extractRankSearchList(RankSearchListResponse response) throws Exception {
        return response.getData();
    }

    /**
     * 搜索榜单
     *
     */
    public Single<List<MelbeLixRankSearchBean>> searchRank(String key) {
        return mainApi.searchRank(key).map(MelbeLixRepository::extractRankSearchList);
    }

    public Single<List<MelbeLixRankSearchBean>> searchBooks(String key) {
        return searchRank(key);
    }

    /**
     * 提交搜索关键词
     *
     *
     */
    public Completable submitSearchKeywordAction(String word) {
        return mainApi.submitSearchKeyword(word);
    }
    private static SearchResponseBean extractSearchResult(SearchResultWrapper response) throws Exception {
        return response.getData();
    }

    /**
     * 获取搜索热词
     *
     */
    public Single<SearchResponseBean> getRecHotWord() {
        return mainApi.getRecHotWord().map(MelbeLixRepository::extractSearchResult);
    }

    private static List<String> extractSearchGuide(WordListWrapper response) throws Exception {
        return response.getData();
    }

    /**
     * 获取搜索指南列表
     *
     */
    public Single<List<String>> getSearchGuideList() {
        return mainApi.getSearchGuide().map(MelbeLixRepository::extractSearchGuide);
    }

    /**
     * A null response, null data or an empty list throws an IOException, which map turns into an
     * error of the Single; otherwise only the first PageInfo is kept.
     */
    private static PageInfo extractStorytellingPages(StorytellingListResponse response) throws Exception {
        if (null == response || null == response.getData() || response.getData().size() <= 0) {
            throw new IOException("错误的请求");
        }
        return response.getData().get(0);
    }

    public Single<PageInfo> getActivityList() {
        return mainApi.getListenSdk().map(MelbeLixRepository::extractStorytellingPages);
    }

    private static ActionJumpBean extractActionJump(ItemResponse response) throws Exception {
        return response.getData();
    }

    /**
     * 渠道配置
     *
     */
    public Single<ActionJumpBean> getChannelConfig(){
        // The ch query is the channel id that ChannelManager reads for the app context.
        return mainApi.getChannelConfig(ChannelManager.getChannelId(App.getContext()))
                .map(MelbeLixRepository::extractActionJump);
    }

    private static UrlBean extractUrl(ConfigResponse response) throws Exception {
        return response.getData();
    }

    /**
     * Calls the getActiveUrl endpoint and emits its UrlBean.
     */
    public Single<UrlBean> getShareConfig(){
        return mainApi.getActiveUrl()
                .map(MelbeLixRepository::extractUrl);
    }

    /**
     * 激活上报
     *
     */
    public void reportActivation() {
        // The IMEI is hashed with MD5 before sending. When DeviceIds returns the YYZS_DEFAULT_IMEI
        // placeholder, md5Imei stays null and the m query is left off.
        String imei = DeviceIds.getImei(App.getContext());
        String md5Imei = null;
        if (!"YYZS_DEFAULT_IMEI".equals(imei)) {
            md5Imei = Md5Utils.md5(imei);
        }
        // KitKat and newer also gather an OAID; older versions report with the hashed IMEI only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Copied into a local that is never reassigned, because md5Imei is reassigned above
            // and the anonymous listener may only capture effectively final variables.
            String callbackImei = md5Imei;
            // initOaid receives the listener and also returns an OAID string; the listener reports
            // with the supplier's OAID each time it is called with a non-null supplier.
            String oaid = DeviceIds.initOaid(App.getContext(), new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupported, IdSupplier idSupplier) {
                    if (idSupplier != null) {
                        mainApi.activeApp(callbackImei, idSupplier.getOAID())
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .subscribe();
                    }
                }
            });
            // with an empty OAID and init result 1008614 the listener reports instead
            if (!TextUtils.isEmpty(oaid)
                    || DeviceIds.oaidInitResult != 1008614) {
                // This direct report and the listener's report are independent of each other, so
                // one call can send two activation requests.
                mainApi.activeApp(md5Imei, oaid)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe();
            }
        } else {
            // Without an OAID, Retrofit leaves the null oaid query off the URL.
            mainApi.activeApp(md5Imei, null)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe();
        }

    }

    public Single<TipInfo> getReadingGuide(String bookId){
        return mainApi.getReadingGuide(bookId)
                .map(ReadingGuideResponse::getData);
    }

    /**
     * Alias of getReadingGuide.
     */
    public Single<TipInfo> getTipInfo(String bookId){
        return getReadingGuide(bookId);
    }

    public Single<List<TipRankItem>> getRewardTopList(String bookId){
        return mainApi.getRewardTopList(bookId)
                .map(RewardTopListResponse::getData);
    }

    /**
     * Alias of getRewardTopList.
     */
    public Single<List<TipRankItem>> getTipItems(String bookId){
        return getRewardTopList(bookId);
    }

    /**
     * Reads MiscApi.getOwnRewardList and emits its TipItem data list.
     */
    public Single<List<TipItem>> getIconInfo(){
        return miscApi.getOwnRewardList()
                .map(TipListResponse::getData);
    }

    /**
     * Calls the reward amount list endpoint and emits its RewardAmount data.
     */
    public Single<RewardAmount> getPopBannerInfo(){
        return mainApi.getRewardAmountList()
                .map(RewardAmountListResponse::getData);
    }

    /**
     * Emits the RewardConfig data from the app config endpoint.
     */
    public Single<RewardConfig> getRewardOwnList(){
        return mainApi.getAppConfig()
                .map(RewardConfigResponse::getData);
    }

    public Single<List<BookDetailBean>> getVideoBooks(int mid){
        return mainApi.getVideoBooks(mid)
                .map(BookDetailListResponse::getData);
    }

    private static BannerBean extractBanner(BannerResponse response) throws Exception {
        return response.getData();
    }

    /**
     *  退出阅读器
     *
     */
    public Single<BannerBean> getLotteryQuit() {
        // Calls the lottery quitReader endpoint and emits its BannerBean data.
        return mainApi.quitReader().map(MelbeLixRepository::extractBanner);
    }

    private static PrizeConfigBean extractPrizeConfig(PrizeConfigResponse response) throws Exception {
        return response.getData();
    }

    /**
     *  阅读页数
     *
     */
    public Single<PrizeConfigBean> getLotteryReadPage(){
        // Calls the lottery readPage endpoint and emits its PrizeConfigBean data.
        return mainApi.readPage().map(MelbeLixRepository::extractPrizeConfig);
    }

    public Single<ActivityConfigResult.ActivityConfig> getHongbaoUrl(){
        return mainApi.getShareConf()
                .map(ActivityConfigResult::getData);
    }

    private static StatusImageBean extractStatusImage(ItemDataResponse response) throws Exception {
        return response.getData();
    }

    /**
     * Calls receiveOneHb and emits the StatusImageBean from its response.
     */
    public Single<StatusImageBean> getRemainingFreeTime(){
        return mainApi.receiveOneHb()
                .map(MelbeLixRepository::extractStatusImage);
    }

    private static IconBean extractIconInfo(IconResponse response) throws Exception {
        return response.getData();
    }

    /**
     * Calls the getIconInfo endpoint and emits its IconBean data.
     */
    public Single<IconBean> getCpIdInfo(){
        return mainApi.getIconInfo().map(MelbeLixRepository::extractIconInfo);
    }

    /**
     * taskId is sent as the token query and task_type as brand; a null taskId is left off the URL.
     */
    public Completable collectTask(@Nullable String taskId, @NonNull String task_type){
        return miscApi.collectTask(taskId,task_type);
    }

    /**
     * Reads the raw map by key. A missing msg gives the text "null", because String.valueOf turns
     * a null value into that string; numbers and booleans become their text form.
     */
    private static String extractMsg(Map map) throws Exception {
        return String.valueOf(map.get("msg"));
    }

    public Single<String> getOpenPermission(){
        return miscApi.openPermission().map(MelbeLixRepository::extractMsg);
    }

    /**
     * startId becomes push_id and maxCount becomes pop_times; a null startId is omitted.
     */
    public Single<List<NoticeData>> getNoticeBarInfo(String startId, int maxCount){
        return mainApi.getNoticeBarInfo(startId,maxCount).map(NoticeListResponse::getData);
    }

    private static List<BannerMsgBean> extractPopBanner(ItemListResponse response) throws Exception {
        return response.getData();
    }

    /**
     * Emits the pop banner list from the getPopBannerInfo endpoint.
     */
    public Single<List<BannerMsgBean>> getNoticeList(){
        return mainApi.getPopBannerInfo().map(MelbeLixRepository::extractPopBanner);
    }


}
