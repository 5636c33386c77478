package com.pw.bu.util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts an (encrypted) request body to one of the SDK's endpoints and answers the raw body of the
 * reply, or "" on an error. The endpoints are hidden strings, blank in this copy.
 */
public class HttpHelper {
    private static final String TAG = "";
    private static final int TIMEOUT_MS = 15000;

    public String request(String url, String payload) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            OutputStream out = conn.getOutputStream();
            out.write(payload == null ? new byte[0] : payload.getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.warn(TAG, StringDecoder.decode("") + conn.getResponseCode());
                return "";
            }
            return HttpFetcher.readAll(conn.getInputStream());
        } catch (Throwable e) {
            Logger.warn(TAG, StringDecoder.decode("") + e.toString());
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
