package com.ll.melbelix.network.main;

import com.ll.melbelix.network.main.converter.GsonConverterFactory;
import com.ll.melbelix.network.main.cookie.WebCookieJar;
import com.ll.melbelix.network.main.interceptor.CommonParamsInterceptor;
import com.ll.melbelix.network.main.interceptor.SignInterceptor;
import com.ll.melbelix.utils.ServerUrls;

import java.util.concurrent.TimeUnit;

import okhttp3.q;
import okhttp3.z;

import retrofit2.adapter.rxjava2.g;
import retrofit2.s;

public class NetworkClients {

    private static s cookieRetrofit;

    private static s plainRetrofit;

    /**
     * Cookie OKHttpClient
     */
    private static z cookieClient;

    /**
     * Cookie 超时时间短的 OKHttpClient
     */
    private static z timeoutClient;

    private static z plainClient;

    /**
     * 请求调度器
     */
    private static q dispatcher;

    public static synchronized q getDispatcher() {
        if (dispatcher == null) {
            dispatcher = q.a;
        }
        return dispatcher;
    }

    /**
     * 带 Cookie 的 Retrofit
     */
    public static synchronized s getCookieRetrofit() {
        if (cookieRetrofit == null) {
            cookieRetrofit = new s.a_2()
                    .a(getCookieClient())
                    .a(GsonConverterFactory.create())
                    .a(g.a())
                    .a(ServerUrls.getApiHost())
                    .c();
        }
        return cookieRetrofit;
    }

    public static synchronized s getPlainRetrofit() {
        if (plainRetrofit == null) {
            plainRetrofit = new s.a_2()
                    .a(getPlainClient())
                    .a(GsonConverterFactory.create())
                    .a(g.a())
                    .a(ServerUrls.getApiHost())
                    .c();
        }
        return plainRetrofit;
    }

    public static z getPlainClient() {
        if (plainClient == null) {
            z.a_2 okBuilder = new z.a_2()
                    .a(new CommonParamsInterceptor())
                    .a(getDispatcher());
            // set cookie
            okBuilder.a(new WebCookieJar());
            plainClient = okBuilder.c();
        }
        return plainClient;
    }

    public static z getTimeoutClient() {
        if (timeoutClient == null) {
            z.a_2 okBuilder = new z.a_2()
                    .b(500L, TimeUnit.MILLISECONDS)
                    .d(500L, TimeUnit.MILLISECONDS)
                    .c(500L, TimeUnit.MILLISECONDS)
                    .a(new CommonParamsInterceptor())
                    .a(getDispatcher());
            // set cookie
            okBuilder.a(new WebCookieJar());
            timeoutClient = okBuilder.c();
        }
        return timeoutClient;
    }

    /**
     * Cookie Client
     */
    public static z getCookieClient() {
        if (cookieClient == null) {
            cookieClient = new z.a_2()
                    .a(new CommonParamsInterceptor())
                    .a(new SignInterceptor())
                    .a(new WebCookieJar())
                    .a(getDispatcher())
                    .c();
        }
        return cookieClient;
    }
}
