/*
 * Singleton data source wrapping a HomepageApi built from the plain Retrofit client. Most methods
 * return the Retrofit source for the caller to subscribe to and schedule. upgradeSexInfo and
 * reportDeliveryPkgUserInfo instead subscribe themselves on the IO scheduler and discard both
 * result and error. getModulationIndex fixes src, getBookMenue fills the book id from the channel
 * configuration and unwraps the titles, and getActivitiesInfo unwraps the list from each response.
 */
package com.ll.melbelix.modulation.model.remote;

import com.ll.melbelix.App;
import com.ll.melbelix.bookstore.model.bean.BookMenueBean;
import com.ll.melbelix.bookstore.model.bean.BookTitleBean;
import com.ll.melbelix.modulation.model.bean.activity.ActivityBean;
import com.ll.melbelix.modulation.model.bean.packages.ModulationDisplayMorePackage;
import com.ll.melbelix.modulation.model.bean.packages.ModulationIndexPackage;
import com.ll.melbelix.modulation.model.bean.packages.ModulationRemainingTask;
import com.ll.melbelix.network.main.NetworkClients;
import com.ll.melbelix.utils.ChannelManager;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Retrofit;

/**
 * 调控相关数据仓库
 */
public class ModulationRepository {
    private Retrofit appHttpRetrofit;

    private HomepageApi homepageApi;

    private static ModulationRepository instance;

    private ModulationRepository() {
        appHttpRetrofit = NetworkClients.getPlainRetrofit();

        homepageApi = appHttpRetrofit.create(HomepageApi.class);
    }

    /**
     * 获取单例
     *
     * @return ModulationRepository 实例
     */
    public static ModulationRepository getInstance() {
        // The instance is built on the first call, creating the Retrofit service once; later calls
        // reuse both.
        if (instance == null) {
            instance = new ModulationRepository();
        }
        return instance;
    }

    @Deprecated
    public Single<ModulationIndexPackage> getModulationIndex() {
        return homepageApi.getModulationIndex();
    }

    public Single<ModulationIndexPackage> getModulationIndex(
            String from,
            int action_type,
            int action_page,
            int page,
            int action_num,
            String viewId
    ) {
        // src is always sent as this fixed value, so callers of this method cannot choose it.
        return homepageApi.getModulationIndex(from, "yyzhuishu", action_type, action_page, page, action_num, viewId);
    }

    public void upgradeSexInfo(String gender, String m2) {
        // Fire-and-forget: the request runs on the IO scheduler and nothing is reported back. The
        // empty error consumer keeps RxJava from passing failures to its global error handler.
        homepageApi.upgradeSexInfo(gender, m2)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {}, throwable -> {});
    }

    public Completable upgradeUserInterestTagInfo(String categoryIds) {
        return homepageApi.upgradeUserInterestTagInfo(categoryIds);
    }

    /**
     * 获取任务中心的未完成任务数
     * */
    public Single<ModulationRemainingTask> getModulationRemainingTask(String m2,String uid){
        return homepageApi.getRemainingTask(m2,uid);
    }
    /**
     * 根据mid获取书籍列表
     * */
    public Single<ModulationDisplayMorePackage> getDisplayMoreData(String mid){
        return homepageApi.getDisplayMoreData(mid);
    }

    public Single<List<BookTitleBean>> getBookMenue() {
        // channelId stays null unless a channel is configured and its info is non-null; Retrofit
        // omits a null query value, so the request is then sent without book_id.
        String channelId = null;
        // getChannelInfo is called twice, once for the null check and again to read bookId.
        if (ChannelManager.isChannelConfigured() && ChannelManager.getChannelInfo(App.getContext()) != null) {
            channelId = ChannelManager.getChannelInfo(App.getContext()).bookId;
        }

        // If getBookTitles returns null, RxJava's map fails the Single with a NullPointerException
        // instead of emitting.
        return homepageApi.getBookMenue(channelId).map(BookMenueBean::getBookTitles);
    }

    public Completable sendCrashInfo(String ua, String message) {
        return homepageApi.sendCrashInfo(ua, message);
    }

    public Observable<List<ActivityBean>> getActivitiesInfo(long installTime) {
        // The inner source emits map.getData() once per response and then completes.
        return homepageApi.getActivitiesInfo(installTime).flatMap(map -> Observable.create((ObservableOnSubscribe<List<ActivityBean>>) emitter -> {
            // If getData returns null, the RxJava emitter turns onNext into a NullPointerException
            // error instead of an emission.
            emitter.onNext(map.getData());
            emitter.onComplete();
        }));
    }

    public Completable reportUserInfo(int gender) {
        return homepageApi.reportUserInfo(gender);
    }

    public void reportDeliveryPkgUserInfo(String bookId) {
        // Uses the same fire-and-forget pattern as upgradeSexInfo: it subscribes on the IO
        // scheduler, and results and errors are ignored.
        homepageApi.reportDeliveryPkgUserInfo(bookId)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {}, throwable -> {});
    }
}
