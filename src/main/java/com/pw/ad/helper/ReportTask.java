package com.pw.ad.helper;

import android.content.Context;

import com.pw.ad.loader.AdUtils;
import com.pw.ad.loader.AsyncRequest;
import com.pw.bu.util.CipherHelper;
import com.pw.bu.util.HttpHelper;
import com.pw.bu.util.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the SDK's server whether a placement may request an ad now (AdManager3.requestAd): posts the
 * encrypted request and hands the raw reply to the callback on the main thread. The endpoint and the
 * field names are hidden strings, blank in this copy.
 */
public class ReportTask extends AsyncRequest<Void, Void, String> {
    private static final String URL = StringDecoder.decode("");
    protected final Context appContext;
    private final AsyncRequest.Callback callback;
    protected int adType;
    protected String placementId;

    public ReportTask(Context context, AsyncRequest.Callback callback) {
        super(context);
        this.appContext = context.getApplicationContext();
        this.callback = callback;
    }

    public void setTypeAndData(int adType, String placementId) {
        this.adType = adType;
        this.placementId = placementId;
    }

    protected String url() {
        return URL;
    }

    protected JSONObject fields() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(""), AdUtils.getDeviceKey(appContext));
        json.put(StringDecoder.decode(""), placementId);
        json.put(StringDecoder.decode(""), adType);
        return json;
    }

    /** One post of the request; "" when it fails. */
    protected String post() throws JSONException {
        return new HttpHelper().request(url(), CipherHelper.getInstance().encrypt(fields().toString()));
    }

    @Override
    protected String runInBackground(Void... params) {
        try {
            return post();
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
