/*
 * Signs selected requests before they go out, and also encrypts account requests, choosing by the
 * first and second URL path segments. For an account request, the form fields are signed with an
 * MD5 hash of the sorted fields plus a salt. The whole body, with that sign appended, is then
 * encrypted and sent as a single Base64 param field. Listed book, task and welfaretask endpoints
 * instead get a sign query parameter, computed the same way over their query string. A request
 * with a non-empty skip parameter, or one whose signing throws, goes out unchanged;
 * signQueryString offers the same query signing to callers outside the chain.
 */
package com.ll.melbelix.network.main.interceptor;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.ll.melbelix.network.main.crypto.CryptoUtils;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.Md5Utils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;

import okio.Buffer;

/**
 * 请求签名
 */
public class SignInterceptor implements Interceptor {

    /**
     * A non-empty query parameter with this name turns off all signing and encryption in
     * intercept; the parameter itself is still sent.
     */
    public final static String SKIP_LOGIN_ENCRYPT_PARAM = "skip_all_login_encrypt";

    /**
     * Stored shifted and used only after shiftString; the salt is appended to the end of every
     * string that is hashed.
     */
    private final static String SIGN_SALT = "T(UV'%T\"W#'\"(')(*$!V&%'#W&%%\"V)!";
    /**
     * Used as the CryptoUtils.encrypt key for account bodies, again only after shiftString.
     */
    private final static String ENCRYPT_KEY = "W$\"(#\"!'%U)$URU%";

    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();

        Request newRequest = null;
        HttpUrl httpUrl = originalRequest.url();

        List<String> segments = httpUrl.pathSegments();
        // A request with no path segments is never changed.
        if (segments.size() > 0 && TextUtils.isEmpty(httpUrl.queryParameter(SKIP_LOGIN_ENCRYPT_PARAM))) {
            // Only the first segment is lower-cased before matching, so the case labels must stay
            // lowercase.
            switch (segments.get(0).toLowerCase()) {
                case "account":
                    try {
                        // The cast expects a FormBody; any other body type throws
                        // ClassCastException, which the catch below turns into an unsigned,
                        // unencrypted request.
                        String sign = signFormBody((FormBody) originalRequest.body(), shiftString(SIGN_SALT));

                        // new body
                        String newBody = "param=" + Base64.encodeToString(
                                CryptoUtils.encrypt(bodyToString(originalRequest.body()) + "&sign=" + sign,
                                        shiftString(ENCRYPT_KEY)).getBytes("UTF-8"), Base64.DEFAULT);


                        // post() makes the request a POST whatever its original method was, with
                        // the encrypted body as its only field.
                        newRequest = originalRequest.newBuilder()
                                .post(FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), newBody))
                                .build();

                    } catch (Throwable ex) {
                        LogUtils.error(ex);
                    }
                    break;

                case "book":
                    // The second segment is compared ignoring case, so /book/ADDBOOKSHELF is
                    // signed just like /book/addBookshelf.
                    if (segments.size() > 1 && ("readBookRecord".equalsIgnoreCase(segments.get(1).toLowerCase())
                            || "addBookshelf".equalsIgnoreCase(segments.get(1).toLowerCase())
                            || "addRecentBook".equalsIgnoreCase(segments.get(1).toLowerCase())
                            )) {
                        try {
                            newRequest = originalRequest.newBuilder()
                                    .url(signUrl(originalRequest.url()))
                                    .build();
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
                            newRequest = originalRequest.newBuilder()
                                    .url(signUrl(originalRequest.url()))
                                    .build();
                        } catch (Exception ex) {
                            // ignore
                        }
                    }
                    break;
                case "welfaretask":
                    if (segments.size() > 1 && ("donewuserreadtask".equalsIgnoreCase(segments.get(1).toLowerCase())
                            || "openPermission".equalsIgnoreCase(segments.get(1).toLowerCase()))) {
                        try {
                            newRequest = originalRequest.newBuilder()
                                    .url(signUrl(originalRequest.url()))
                                    .build();
                        } catch (Exception ex) {
                            // ignore
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // Falls back to the original request whenever no branch built a replacement.
        return chain.proceed(newRequest != null ? newRequest : originalRequest);
    }


    /**
     * Copies the query into a TreeMap, so pairs are sorted by name and a repeated name keeps only
     * its last decoded value. For example, ?b=2&a=1 hashes "a=1&b=2" followed directly by the
     * salt, and the MD5 hash becomes the sign value.
     */
    private HttpUrl signUrl(HttpUrl originUrl) throws Exception {
        Map<String, String> params = new TreeMap<String, String>();
        for (int i = 0; i < originUrl.querySize(); i++) {
            params.put(originUrl.queryParameterName(i), originUrl.queryParameterValue(i));
        }
        StringBuilder builder = new StringBuilder();
        for (String key : params.keySet()) {
            builder.append(key)
                    .append("=")
                    .append(params.get(key))
                    .append("&");
        }
        // Drops the trailing '&'; with no query parameters the builder is empty and this throws,
        // which the caller's catch turns into an unsigned request.
        builder.deleteCharAt(builder.length() - 1);
        builder.append(shiftString(SIGN_SALT));

        String originalString = builder.toString();
        String signString = Md5Utils.md5(originalString);

        // sign is appended after the existing parameters, so it is never part of its own hash.
        return originUrl.newBuilder().addEncodedQueryParameter("sign", signString).build();
    }


    /**
     * Uses the same sorting and hashing as signUrl, over the decoded form fields, with the salt
     * passed in; an empty form throws at deleteCharAt.
     */
    private String signFormBody(FormBody originBody, String sign) throws Exception {
        Map<String, String> params = new TreeMap<String, String>();
        for (int i = 0; i < originBody.size(); i++) {
            params.put(originBody.name(i), originBody.value(i));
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

    /**
     * Writes the body out as it would be sent, so form values stay percent-encoded here even
     * though the sign was computed over decoded values; a null body or write failure gives "".
     */
    private String bodyToString(final RequestBody request) throws Exception {
        try {
            final Buffer buffer = new Buffer();
            if (request != null) {
                request.writeTo(buffer);
            } else {
                return "";
            }
            return buffer.readUtf8();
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

    /**
     * Expects a raw query with no leading '?'. Values are hashed exactly as given, without
     * decoding, unlike in signUrl. Any failure returns "": for example, a pair with no '=' makes
     * keyValue[1] throw.
     */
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
