package com.ll.melbelix.network.service;

import com.ll.melbelix.network.main.NetworkClients;

import okhttp3.z;

import retrofit2.adapter.rxjava2.g;
import retrofit2.s;

public final class ServiceFactory {

    private static s retrofit;

    private static final String TAG = "HttpService";

    public static final z httpClient = NetworkClients.getPlainClient();

    public static synchronized s getRetrofit() {
        if (retrofit == null) {
            retrofit = new s.a_2()
                    .a(httpClient)
                    .a(retrofit2.a.a.a_2.a())
                    .a(g.a())
                    .a("http://api.zhuishushenqi.com")
                    .c();
        }
        return retrofit;
    }
}
