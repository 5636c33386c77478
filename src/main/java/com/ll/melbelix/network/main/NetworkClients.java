/*
 * Lazily builds and caches the shared HTTP stack: three OkHttp clients and two Retrofit instances,
 * each created on first request and returned after that. Every client adds
 * CommonParamsInterceptor, a WebCookieJar and the DNS resolver from getDispatcher. The cookie
 * client also signs requests, and the timeout client caps connect, write and read at 500 ms each.
 * Both Retrofit instances share the Gson converter, the RxJava2 adapter and the base URL, and
 * differ only in which client carries their calls.
 */
package com.ll.melbelix.network.main;

import com.ll.melbelix.network.main.converter.GsonConverterFactory;
import com.ll.melbelix.network.main.cookie.WebCookieJar;
import com.ll.melbelix.network.main.interceptor.CommonParamsInterceptor;
import com.ll.melbelix.network.main.interceptor.SignInterceptor;
import com.ll.melbelix.utils.ServerUrls;

import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

public class NetworkClients {

    private static Retrofit cookieRetrofit;

    private static Retrofit plainRetrofit;

    /**
     * Cookie OKHttpClient
     */
    private static OkHttpClient cookieClient;

    /**
     * Cookie 超时时间短的 OKHttpClient
     */
    private static OkHttpClient timeoutClient;

    private static OkHttpClient plainClient;

    /**
     * 请求调度器
     */
    private static Dns dispatcher;

    /**
     * Returns the system resolver, created once; every client here resolves hosts through it.
     */
    public static synchronized Dns getDispatcher() {
        if (dispatcher == null) {
            dispatcher = Dns.SYSTEM;
        }
        return dispatcher;
    }

    /**
     * 带 Cookie 的 Retrofit
     */
    public static synchronized Retrofit getCookieRetrofit() {
        // Built on the signing cookie client, so calls made through this instance carry both the
        // common parameters and a signature.
        if (cookieRetrofit == null) {
            cookieRetrofit = new Retrofit.Builder()
                    .client(getCookieClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(ServerUrls.getApiHost())
                    .build();
        }
        return cookieRetrofit;
    }

    public static synchronized Retrofit getPlainRetrofit() {
        // Same setup as getCookieRetrofit but on the plain client, so requests get the common
        // parameters and cookies but no signing interceptor.
        if (plainRetrofit == null) {
            plainRetrofit = new Retrofit.Builder()
                    .client(getPlainClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(ServerUrls.getApiHost())
                    .build();
        }
        return plainRetrofit;
    }

    public static OkHttpClient getPlainClient() {
        if (plainClient == null) {
            OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                    .addInterceptor(new CommonParamsInterceptor())
                    .dns(getDispatcher());
            // set cookie
            okBuilder.cookieJar(new WebCookieJar());
            plainClient = okBuilder.build();
        }
        return plainClient;
    }

    public static OkHttpClient getTimeoutClient() {
        // With 500 ms limits, a connect, write or read step that takes longer fails the call with
        // a timeout instead of waiting.
        if (timeoutClient == null) {
            OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                    .connectTimeout(500L, TimeUnit.MILLISECONDS)
                    .writeTimeout(500L, TimeUnit.MILLISECONDS)
                    .readTimeout(500L, TimeUnit.MILLISECONDS)
                    .addInterceptor(new CommonParamsInterceptor())
                    .dns(getDispatcher());
            // set cookie
            okBuilder.cookieJar(new WebCookieJar());
            timeoutClient = okBuilder.build();
        }
        return timeoutClient;
    }

    /**
     * Cookie Client
     */
    public static OkHttpClient getCookieClient() {
        if (cookieClient == null) {
            // Application interceptors run in the order they are added, so SignInterceptor sees
            // the request after CommonParamsInterceptor has added its parameters.
            cookieClient = new OkHttpClient.Builder()
                    .addInterceptor(new CommonParamsInterceptor())
                    .addInterceptor(new SignInterceptor())
                    .cookieJar(new WebCookieJar())
                    .dns(getDispatcher())
                    .build();
        }
        return cookieClient;
    }
}
