/*
 * Provides one lazily built Retrofit that uses the same cached plain OkHttp client from
 * NetworkClients, with a fixed base URL.
 */
package com.ll.melbelix.network.service;

import com.ll.melbelix.network.main.NetworkClients;

import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

public final class ServiceFactory {

    private static Retrofit retrofit;

    private static final String TAG = "HttpService";

    public static final OkHttpClient httpClient = NetworkClients.getPlainClient();

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(httpClient)
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl("http://api.zhuishushenqi.com")
                    .build();
        }
        return retrofit;
    }
}
