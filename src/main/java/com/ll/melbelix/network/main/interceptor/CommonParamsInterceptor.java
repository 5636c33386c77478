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

import okhttp3.ab;
import okhttp3.ad;
import okhttp3.v;
import okhttp3.w;

/**
 * 拦截 Add Common Params
 */
public class CommonParamsInterceptor implements w {

    @Override
    public ad a(w.a_2 chain) throws IOException {
        ab request = chain.a();
        request = applyCommonParams(request);
        return chain.a(request);
    }

    private ab applyCommonParams(ab request) {
        try {
            v httpUrl = request.a();
            v newUrl = addCommonParams(httpUrl).c();

            request = request.f().a(newUrl).d();
        } catch (Exception ex) {
            LogUtils.error(ex);
        }

        return request;
    }

    public static v.a_2 addCommonParams(v originUrl) {
        if (originUrl == null) {
            return null;
        }

        v.a_2 builder = originUrl.v();

        if (TextUtils.isEmpty(originUrl.c("m2"))) {
            try {
                builder.b("m2", DeviceIds.getImei2(App.getContext()));
            } catch (Throwable ex) {
                // ignore
            }
        }

        if (TextUtils.isEmpty(originUrl.c("v"))) {
            builder.b("v", DeviceIds.getVersionName());
        }

        if (TextUtils.isEmpty(originUrl.c("vc"))) {
            try {
                builder.b("vc", String.valueOf(DeviceIds.getVersionCode()));
            } catch (Throwable ex) {
                // ignore
            }
        }

        if (TextUtils.isEmpty(originUrl.c("bc"))) {
            builder.b("bc", String.valueOf(1606));
        }

        if (TextUtils.isEmpty(originUrl.c("ts"))) {
            builder.b("ts", DeviceIds.currentTimeSeconds());
        }

        if (TextUtils.isEmpty(originUrl.c("os"))) {
            builder.b("os", String.valueOf(Build.VERSION.SDK_INT));
        }

        if (TextUtils.isEmpty(originUrl.c("br"))) {
            builder.b("br", Build.BRAND);
        }

        if (TextUtils.isEmpty(originUrl.c("md"))) {
            builder.b("md", Build.MODEL);
        }

        if (TextUtils.isEmpty(originUrl.c("ch"))) {
            builder.b("ch", String.valueOf(ChannelManager.getChannelId(App.getContext())));
        }

        if (TextUtils.isEmpty(originUrl.c("ppi"))) {
            try {
                DisplayMetrics metrics = DisplayUtils.getRealMetrics(App.getContext());
                if (metrics != null) {
                    builder.b("ppi", String.format("%d_%d", metrics.widthPixels, metrics.heightPixels));
                }
            } catch (Throwable ex) {
                // ignore
            }
        }

        if (TextUtils.isEmpty(originUrl.c("bpvc"))) {
            builder.b("bpvc", "120");
        }

        if(TextUtils.isEmpty(originUrl.c("pkg"))) {
            builder.b("pkg",App.getContext().getPackageName());
        }
        if (TextUtils.isEmpty(originUrl.c("ucpid"))) {
            try {
                builder.b("ucpid", "default".equals(CpidManager.getInstance().getCpid()) ? "1" : CpidManager.getInstance().getCpid());
            } catch (Exception ignore) {
            }
        }
        if (TextUtils.isEmpty(originUrl.c("m"))) {
            try {
                String imei = DeviceIds.getImei(App.getContext());
                if(!TextUtils.equals("YYZS_DEFAULT_IMEI",imei)) {
                    builder.b("m",imei);
                }
            } catch (Exception ignore) {}
        }
        return builder;
    }

}
