/*
 * Singleton, created on demand, that wraps BookShelfApi and reshapes its responses. The add and
 * remove calls build a JSON payload of device id, optional user id and book ids. The
 * recommendation call takes a sex code from preferences and a book id from channel info, and
 * private helpers unwrap each response's data. The returned Singles and Completables are cold, so
 * nothing is sent until a caller subscribes.
 */
package com.ll.melbelix.bookshelf.model.remote;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ll.melbelix.App;
import com.ll.melbelix.bookshelf.model.bean.BookIdListBean;
import com.ll.melbelix.bookshelf.model.bean.BookShelfRecommendBean;
import com.ll.melbelix.bookshelf.model.bean.BookShelfWelfareBean;
import com.ll.melbelix.bookshelf.model.bean.RecommendListBean;
import com.ll.melbelix.bookshelf.model.bean.response.BookDataResponse;
import com.ll.melbelix.bookshelf.model.bean.response.BookShelfBeanResponse;
import com.ll.melbelix.bookshelf.model.bean.response.BookShelfRecommendResponse;
import com.ll.melbelix.bookshelf.model.bean.response.JsonDataResponse;
import com.ll.melbelix.network.main.NetworkClients;
import com.ll.melbelix.utils.ChannelManager;
import com.ll.melbelix.utils.PrefsHelper;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class BookShelfRepository {

    private BookShelfApi api;

    private static BookShelfRepository instance;

    private BookShelfRepository() {
        this.api = NetworkClients.getCookieRetrofit()
                .create(BookShelfApi.class);
    }

    /**
     * Creates the instance on the first call; later calls return that same instance.
     */
    public static BookShelfRepository getInstance() {
        if (instance == null) {
            instance = new BookShelfRepository();
        }
        return instance;
    }

    public Single<BookShelfWelfareBean> getShelfInfo() {
        return api.getBookshelfInfo()
                .map(BookDataResponse::getData);
    }

    /**
     * Builds {"m2": iemi2, "uid": uid, "book_id": [ids]} and posts it as the "data" field, leaving
     * uid out when it is null or empty. For ids ["a","b"] and an empty uid, the payload has only
     * "m2" and "book_id":["a","b"]. An empty list still sends "book_id":[].
     */
    public Completable addBooks(@NonNull String iemi2, String uid,
                                @NonNull List<String> idsList) {
        Gson gson = new Gson();
        JsonArray array = gson.toJsonTree(idsList, new TypeToken<List<String>>() {
        }.getType()).getAsJsonArray();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("m2", iemi2);
        if (!TextUtils.isEmpty(uid)) {
            jsonObject.addProperty("uid", uid);
        }
        jsonObject.add("book_id", array);
        return api.addBooks(jsonObject.toString());
    }

    /**
     * Builds the same payload as addBooks; only the endpoint it posts to differs.
     */
    public Completable removeBooks(@NonNull String iemi2, String uid,
                                   @NonNull List<String> idsList) {
        Gson gson = new Gson();
        JsonArray array = gson.toJsonTree(idsList, new TypeToken<List<String>>() {
        }.getType()).getAsJsonArray();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("m2", iemi2);
        if (!TextUtils.isEmpty(uid)) {
            jsonObject.addProperty("uid", uid);
        }
        jsonObject.add("book_id", array);
        return api.removeBooks(jsonObject.toString());
    }

    public Single<BookIdListBean> getBookshelf() {
        return api.getBookshelf();
    }

    /**
     * Maps the stored "sex" preference to a query code: "girl" gives 2, "boy" gives 1, and
     * anything else, including a missing value, gives 0.
     */
    public Single<List<BookShelfRecommendBean>> getRecommendBooks() {
        int sex = 0;
        if (PrefsHelper.getInstance().getStringOr("sex", "").equals("girl")) {
            sex = 2;
        } else if (PrefsHelper.getInstance().getStringOr("sex", "").equals("boy")) {
            sex = 1;
        }
        // Stays null unless a channel is configured and has info; Retrofit leaves a null query
        // parameter out of the URL.
        String bookId = null;
        if (ChannelManager.isChannelConfigured() && ChannelManager.getChannelInfo(App.getContext()) != null) {
            bookId = ChannelManager.getChannelInfo(App.getContext()).bookId;
        }
        return api.getRecommend(sex, bookId).
                map(BookShelfRepository::extractRecommendList);
    }

    /**
     * A null response or null data becomes an empty list, so subscribers get an empty result
     * instead of null.
     */
    private static List extractRecommendList(BookShelfRecommendResponse response) throws Exception {
        if (response != null && response.getData() != null) {
            return response.getData();
        }
        return new ArrayList();
    }

    public Single<String> getReadRecord(String bookId) {
        return api.getReadRecord(bookId)
                .map(BookShelfRepository::extractChapter);
    }

    /**
     * Null data becomes an empty string; otherwise the data's own toString text is returned.
     */
    private static String extractChapter(JsonDataResponse response) throws Exception {
        return response.getData() != null ? response.getData().toString() : "";

    }

    public Single<RecommendListBean> getFirstRecommend() {
        return api.getFirstRecommend().
                map(BookShelfRepository::extractFirstRecommend);
    }

    /**
     * Returns the data as it is; if it is null, RxJava's map signals a NullPointerException to the
     * subscriber.
     */
    private static RecommendListBean extractFirstRecommend(BookShelfBeanResponse response) throws Exception {
        return response.getData();
    }
}
