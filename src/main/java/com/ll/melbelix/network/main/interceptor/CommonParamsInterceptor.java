/*
 * Adds a fixed set of device, app and channel query parameters to each outgoing OkHttp request
 * URL. intercept hands the request to applyCommonParams, which rebuilds the URL through the static
 * addCommonParams. addCommonParams adds a parameter only when the URL has no non-empty value for
 * that name, so a value the caller already set is kept. Some device lookups sit in their own try
 * blocks, so a failure there skips only that one parameter; a failure anywhere else abandons every
 * addition and the request goes out as it was.
 */
package com.ll.melbelix.network.main.interceptor;

import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ll.melbelix.App;
import com.ll.melbelix.model.config.CpidManager;
import com.ll.melbelix.utils.ChannelManager;
import com.ll.melbelix.utils.DeviceIds;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.LogUtils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

/**
 * 拦截 Add Common Params
 */
public class CommonParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The request is replaced before proceed so that later interceptors and the network see
        // the added parameters.
        request = applyCommonParams(request);
        return chain.proceed(request);
    }

    private Request applyCommonParams(Request request) {
        // Any exception, including one from the unguarded lookups in addCommonParams, is only
        // logged and leaves the original request untouched.
        try {
            HttpUrl httpUrl = request.url();
            HttpUrl newUrl = addCommonParams(httpUrl).build();

            request = request.newBuilder().url(newUrl).build();
        } catch (Exception ex) {
            LogUtils.error(ex);
        }

        return request;
    }

    /**
     * Returns a builder rather than a finished URL so callers can add more before building; a null
     * URL gives a null builder.
     */
    public static HttpUrl.Builder addCommonParams(HttpUrl originUrl) {
        if (originUrl == null) {
            return null;
        }

        HttpUrl.Builder builder = originUrl.newBuilder();

        // TextUtils.isEmpty treats an absent parameter and an empty value alike, so for ?m2= a
        // second m2 is appended, because addEncodedQueryParameter adds and never replaces.
        if (TextUtils.isEmpty(originUrl.queryParameter("m2"))) {
            try {
                // Values go in through the encoded variant, so any percent escapes already in them
                // are kept as they are.
                builder.addEncodedQueryParameter("m2", DeviceIds.getImei2(App.getContext()));
            } catch (Throwable ex) {
                // ignore
            }
        }

        if (TextUtils.isEmpty(originUrl.queryParameter("v"))) {
            builder.addEncodedQueryParameter("v", DeviceIds.getVersionName());
        }

        if (TextUtils.isEmpty(originUrl.queryParameter("vc"))) {
            try {
                builder.addEncodedQueryParameter("vc", String.valueOf(DeviceIds.getVersionCode()));
            } catch (Throwable ex) {
                // ignore
            }
        }

        if (TextUtils.isEmpty(originUrl.queryParameter("bc"))) {
            builder.addEncodedQueryParameter("bc", String.valueOf(1606));
        }

        if (TextUtils.isEmpty(originUrl.queryParameter("ts"))) {
            builder.addEncodedQueryParameter("ts", DeviceIds.currentTimeSeconds());
        }

        if (TextUtils.isEmpty(originUrl.queryParameter("os"))) {
            builder.addEncodedQueryParameter("os", String.valueOf(Build.VERSION.SDK_INT));
        }

        if (TextUtils.isEmpty(originUrl.queryParameter("br"))) {
            builder.addEncodedQueryParameter("br", Build.BRAND);
        }

        if (TextUtils.isEmpty(originUrl.queryParameter("md"))) {
            builder.addEncodedQueryParameter("md", Build.MODEL);
        }

        if (TextUtils.isEmpty(originUrl.queryParameter("ch"))) {
            builder.addEncodedQueryParameter("ch", String.valueOf(ChannelManager.getChannelId(App.getContext())));
        }

        if (TextUtils.isEmpty(originUrl.queryParameter("ppi"))) {
            try {
                DisplayMetrics metrics = DisplayUtils.getRealMetrics(App.getContext());
                if (metrics != null) {
                    // Sent as width_height in real pixels, for example 1080 by 2340 gives
                    // 1080_2340; nothing is added if the metrics come back null.
                    builder.addEncodedQueryParameter("ppi", String.format("%d_%d", metrics.widthPixels, metrics.heightPixels));
                }
            } catch (Throwable ex) {
                // ignore
            }
        }

        if (TextUtils.isEmpty(originUrl.queryParameter("bpvc"))) {
            builder.addEncodedQueryParameter("bpvc", "120");
        }

        if(TextUtils.isEmpty(originUrl.queryParameter("pkg"))) {
            builder.addEncodedQueryParameter("pkg",App.getContext().getPackageName());
        }
        if (TextUtils.isEmpty(originUrl.queryParameter("ucpid"))) {
            try {
                // A cpid of "default" is sent as "1"; any other value is sent as returned, and the
                // manager is queried twice.
                builder.addEncodedQueryParameter("ucpid", "default".equals(CpidManager.getInstance().getCpid()) ? "1" : CpidManager.getInstance().getCpid());
            } catch (Exception ignore) {
            }
        }
        if (TextUtils.isEmpty(originUrl.queryParameter("m"))) {
            try {
                String imei = DeviceIds.getImei(App.getContext());
                // When the lookup returns the placeholder IMEI, m is left out entirely rather than
                // sent.
                if(!TextUtils.equals("YYZS_DEFAULT_IMEI",imei)) {
                    builder.addEncodedQueryParameter("m",imei);
                }
            } catch (Exception ignore) {}
        }
        return builder;
    }

}
