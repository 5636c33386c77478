package com.pw.bu.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain HTTP fetches of the SDK (config and tracking URLs): answers the body, or null on an error. */
public class HttpFetcher {
    private static final String TAG = "";
    private static final int TIMEOUT_MS = 15000;

    /** GET the url; post sends it as a POST instead, followRedirects lets the connection follow 3xx answers. */
    public String fetch(String url, boolean post, boolean followRedirects) {
        return request(url, post ? "POST" : "GET", followRedirects);
    }

    /** The url with the given request method (GET when none is given). */
    public String fetch(String url, String method) {
        return request(url, method == null || method.isEmpty() ? "GET" : method, true);
    }

    private String request(String url, String method, boolean followRedirects) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setInstanceFollowRedirects(followRedirects);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Logger.warn(TAG, StringDecoder.decode("") + code);
                return null;
            }
            return readAll(conn.getInputStream());
        } catch (Throwable e) {
            Logger.warn(TAG, StringDecoder.decode("") + e.toString());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    static String readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
