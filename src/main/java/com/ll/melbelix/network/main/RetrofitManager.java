package com.ll.melbelix.network.main;

import retrofit2.Retrofit;

/**
 * The Retrofits of the app's two APIs: MainApi on the plain client, MiscApi (whose paths SignInterceptor signs) on the
 * cookie client that signs them. NetworkClients builds both.
 */
public class RetrofitManager {

    public static Retrofit getMainRetrofit() {
        return NetworkClients.getPlainRetrofit();
    }

    public static Retrofit getMiscRetrofit() {
        return NetworkClients.getCookieRetrofit();
    }
}
