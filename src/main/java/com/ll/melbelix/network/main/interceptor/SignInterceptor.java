package com.ll.melbelix.network.main.interceptor;

import android.support.annotation.af;
import android.text.TextUtils;
import android.util.Base64;

import com.ll.melbelix.network.main.crypto.CryptoUtils;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.Md5Utils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.ab;
import okhttp3.ac;
import okhttp3.ad;
import okhttp3.s;
import okhttp3.v;
import okhttp3.w;
import okhttp3.x;

import okio.m;

/**
 * 请求签名
 */
public class SignInterceptor implements w {

    public final static String SKIP_LOGIN_ENCRYPT_PARAM = "skip_all_login_encrypt";

    private final static String SIGN_SALT = "T(UV'%T\"W#'\"(')(*$!V&%'#W&%%\"V)!";
    private final static String ENCRYPT_KEY = "W$\"(#\"!'%U)$URU%";

    @Override
    public ad a(@af w.a_2 chain) throws IOException {
        ab originalRequest = chain.a();

        ab newRequest = null;
        v httpUrl = originalRequest.a();

        List<String> segments = httpUrl.n();
        if (segments.size() > 0 && TextUtils.isEmpty(httpUrl.c(SKIP_LOGIN_ENCRYPT_PARAM))) {
            switch (segments.get(0).toLowerCase()) {
                case "account":
                    try {
                        String sign = signFormBody((s) originalRequest.d(), shiftString(SIGN_SALT));

                        // new body
                        String newBody = "param=" + Base64.encodeToString(
                                CryptoUtils.encrypt(bodyToString(originalRequest.d()) + "&sign=" + sign,
                                        shiftString(ENCRYPT_KEY)).getBytes("UTF-8"), Base64.DEFAULT);


                        newRequest = originalRequest.f()
                                .a(s.a(x.b("application/x-www-form-urlencoded;charset=UTF-8"), newBody))
                                .d();

                    } catch (Throwable ex) {
                        LogUtils.error(ex);
                    }
                    break;

                case "book":
                    if (segments.size() > 1 && ("readBookRecord".equalsIgnoreCase(segments.get(1).toLowerCase())
                            || "addBookshelf".equalsIgnoreCase(segments.get(1).toLowerCase())
                            || "addRecentBook".equalsIgnoreCase(segments.get(1).toLowerCase())
                            )) {
                        try {
                            newRequest = originalRequest.f()
                                    .a(signUrl(originalRequest.a()))
                                    .d();
                        } catch (Exception ex) {
                            // ignore
                        }
                    }
                    break;
                case "task":
                    if (segments.size() > 1 && ("addVedioCoin".equalsIgnoreCase(segments.get(1).toLowerCase())
                    || "addVedioFreeAdvDuration".equalsIgnoreCase(segments.get(1).toLowerCase())
                    || "collect".equalsIgnoreCase(segments.get(1).toLowerCase()))) {
                        try {
                            newRequest = originalRequest.f()
                                    .a(signUrl(originalRequest.a()))
                                    .d();
                        } catch (Exception ex) {
                            // ignore
                        }
                    }
                    break;
                case "welfaretask":
                    if (segments.size() > 1 && ("donewuserreadtask".equalsIgnoreCase(segments.get(1).toLowerCase())
                            || "openPermission".equalsIgnoreCase(segments.get(1).toLowerCase()))) {
                        try {
                            newRequest = originalRequest.f()
                                    .a(signUrl(originalRequest.a()))
                                    .d();
                        } catch (Exception ex) {
                            // ignore
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        return chain.a(newRequest != null ? newRequest : originalRequest);
    }


    private v signUrl(v originUrl) throws Exception {
        Map<String, String> params = new TreeMap<String, String>();
        for (int i = 0; i < originUrl.q(); i++) {
            params.put(originUrl.a(i), originUrl.b(i));
        }
        StringBuilder builder = new StringBuilder();
        for (String key : params.keySet()) {
            builder.append(key)
                    .append("=")
                    .append(params.get(key))
                    .append("&");
        }
        builder.deleteCharAt(builder.length() - 1);
        builder.append(shiftString(SIGN_SALT));

        String originalString = builder.toString();
        String signString = Md5Utils.md5(originalString);

        return originUrl.v().b("sign", signString).c();
    }


    private String signFormBody(s originBody, String sign) throws Exception {
        Map<String, String> params = new TreeMap<String, String>();
        for (int i = 0; i < originBody.a(); i++) {
            params.put(originBody.b(i), originBody.d(i));
        }
        StringBuilder builder = new StringBuilder();
        for (String key : params.keySet()) {
            builder.append(key)
                    .append("=")
                    .append(params.get(key))
                    .append("&");
        }
        builder.deleteCharAt(builder.length() - 1);
        builder.append(sign);

        String originalString = builder.toString();
        String signString = Md5Utils.md5(originalString);

        return signString;
    }

    private String bodyToString(final ac request) throws Exception {
        try {
            final m buffer = new m();
            if (request != null) {
                request.a(buffer);
            } else {
                return "";
            }
            return buffer.x();
        } catch (final IOException e) {
            return "";
        }
    }


    // Shifts every character up by 15 to restore the stored value
    private static String shiftString(String input) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            sb.append((char) (input.charAt(i) + 15));
        }

        return sb.toString();
    }

    public static String signQueryString(String query) {
        try {
            Map<String, String> params = new TreeMap<>();
            String[] segs = query.split("&");
            if (segs != null) {
                for (String seg : segs) {
                    String[] keyValue = seg.split("=", 2);
                    params.put(keyValue[0], keyValue[1]);
                }
            }
            StringBuilder builder = new StringBuilder();
            for (String key : params.keySet()) {
                builder.append(key)
                        .append("=")
                        .append(params.get(key))
                        .append("&");
            }
            builder.deleteCharAt(builder.length() - 1);
            builder.append(shiftString(SIGN_SALT));

            String originalString = builder.toString();
            String signString = Md5Utils.md5(originalString);

            return signString;
        } catch (Exception ignore) {

        }

        return "";
    }
}
