package com.pw.ad.helper;

import android.content.Context;
import android.text.TextUtils;

import com.pw.ad.loader.AsyncRequest;
import com.pw.bu.util.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad list request of AdHelper (native, reward video, interstitial and splash): the placement check's
 * fields plus the request kind, the slot's source type and the ad state, tried up to the configured number
 * of times until a reply comes. The reply is the encrypted list that ListResponse reads.
 */
public class ExtendedReportTask extends ReportTask {
    private static final String URL = StringDecoder.decode("");
    private int version, flag, extra, requestType, sourceType;
    private int attempts = 1;
    private int mode;

    public ExtendedReportTask(Context context, AsyncRequest.Callback callback) {
        super(context, callback);
    }

    public void setParams(int version, int flag, int extra, int requestType, int sourceType, String placementId) {
        this.version = version;
        this.flag = flag;
        this.extra = extra;
        this.requestType = requestType;
        this.sourceType = sourceType;
        this.placementId = placementId;
    }

    /** How many times the request is tried. */
    public void setTimeout(int attempts) {
        this.attempts = Math.max(1, attempts);
    }

    /** The ad state (1: the built-in default slot). */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected String url() {
        return URL;
    }

    @Override
    protected JSONObject fields() throws JSONException {
        JSONObject json = super.fields();
        json.put(StringDecoder.decode(""), version);
        json.put(StringDecoder.decode(""), flag);
        json.put(StringDecoder.decode(""), extra);
        json.put(StringDecoder.decode(""), requestType);
        json.put(StringDecoder.decode(""), sourceType);
        json.put(StringDecoder.decode(""), mode);
        return json;
    }

    @Override
    protected String post() throws JSONException {
        String reply = "";
        for (int i = 0; i < attempts && TextUtils.isEmpty(reply); i++) {
            reply = super.post();
        }
        return reply;
    }
}
