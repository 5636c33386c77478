// Stand-in for the statistics upload library used by the com.pw ad SDK; it keeps the names the
// code calls. upload() serializes the records into one JSON array and POSTs it, on the calling
// thread, to serviceUrl + apiPath with the api key and secret as headers. With a blank URL (as in
// this copy, whose URLs are hidden) nothing is sent.
package stat.upload.core;

import android.text.TextUtils;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;

public class Uploader<T> {
    private static final String TAG = "Uploader";
    private static final int TIMEOUT_MS = 10000;

    private final Class<T> type;
    private final String apiKey;
    private final UploadConfig config;
    private final boolean debug;

    public Uploader(Class<T> type, String apiKey, UploadConfig config, boolean debug) {
        this.type = type;
        this.apiKey = apiKey;
        this.config = config;
        this.debug = debug;
    }

    /**
     * Returns true when the server answered 2xx.
     */
    public boolean upload(List<T> records) {
        if (!config.enabled || records == null || records.isEmpty()) {
            return false;
        }
        StringBuilder body = new StringBuilder("[");
        for (T record : records) {
            if (body.length() > 1) {
                body.append(',');
            }
            body.append(config.serializer.serialize(record));
        }
        body.append(']');
        if (debug) {
            Log.d(TAG, type.getSimpleName() + " " + body);
        }
        String url = (config.serviceUrl == null ? "" : config.serviceUrl) + (config.apiPath == null ? "" : config.apiPath);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("X-Api-Key", apiKey == null ? "" : apiKey);
            conn.setRequestProperty("X-App-Secret", config.appSecret == null ? "" : config.appSecret);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body.toString().getBytes(Charset.forName("UTF-8")));
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            Log.w(TAG, "upload failed: " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
