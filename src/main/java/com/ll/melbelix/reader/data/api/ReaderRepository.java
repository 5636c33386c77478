/*
 * Wraps the Retrofit-built ReaderApi in one shared instance and turns response envelopes into the
 * payloads callers need. Each method returns a cold Single or Completable, so no request is sent
 * until the caller subscribes, and the mapping steps run on whatever scheduler the caller picks.
 * Guide configs also pass through ReaderManager before they reach the caller.
 */
package com.ll.melbelix.reader.data.api;

import com.ll.melbelix.network.main.NetworkClients;
import com.ll.melbelix.reader.ReaderManager;
import com.ll.melbelix.reader.module.bean.GuidConfigBean;
import com.ll.melbelix.reader.module.bean.GuidConfigItem;
import com.ll.melbelix.reader.module.bean.ReaderRecommendBean;
import com.ll.melbelix.reader.module.bean.ReaderRecommendResponse;
import com.ll.melbelix.reader.module.bean.TaskCheckResponse;
import com.ll.melbelix.reader.module.bean.TaskStatusBean;
import com.ll.melbelix.widget.page.ad.model.AdResponse;
import com.ll.melbelix.widget.page.ad.model.AdUrls;

import io.reactivex.Single;

import java.util.List;

public class ReaderRepository {
    private static ReaderRepository instance;

    private ReaderApi api;

    private ReaderRepository() {
        api = NetworkClients.getPlainRetrofit()
                .create(ReaderApi.class);
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static ReaderRepository getInstance() {
        if (instance == null) {
            instance = new ReaderRepository();
        }
        return instance;
    }

    public Single<List<GuidConfigItem>> getGuidConfigs() {
        // Unwraps the item list from the envelope, then lets ReaderManager process it; an
        // exception thrown there becomes the Single's error.
        return api.getGuidConfig().map(GuidConfigBean::getItems).map(ReaderRepository::processConfigs);
    }

    /**
     * Raw List types let this method reference fit the map step without generic casts, and it may
     * throw because RxJava mapping functions are allowed to throw.
     */
    private static List processConfigs(List configs) throws Exception {
        return ReaderManager.getInstance().processConfigs(configs);
    }

    public Single<TaskStatusBean> getTaskStatus(int taskId) {
        return api.checkTask(taskId).map(TaskCheckResponse::getData);
    }

    public io.reactivex.Completable exchangeTask(int taskId) {
        return api.exchangeTask(taskId);
    }

    /**
     * Sends scenes=1; getSecondaryRecBooks differs only in sending scenes=2.
     */
    public Single<ReaderRecommendBean> getRecBooks(String bookId, int chapterId) {
        return api.getReadRecBooks(bookId, chapterId, 1).map(ReaderRecommendResponse::getData);
    }

    public Single<ReaderRecommendBean> getSecondaryRecBooks(String bookId, int chapterId) {
        return api.getReadRecBooks(bookId, chapterId, 2).map(ReaderRecommendResponse::getData);
    }

    public Single<List<AdUrls>> getChapterAdWords(String chapterId) {
        return api.getChapterAdWord(chapterId).map(ReaderRepository::extractAdWords);
    }

    /**
     * Returns the response's ad list unchanged; if that list were null, RxJava's map would turn it
     * into a NullPointerException error.
     */
    private static List extractAdWords(AdResponse response) throws Exception {
        return response.getAds();
    }
}
