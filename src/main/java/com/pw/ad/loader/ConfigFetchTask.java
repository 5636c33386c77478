package com.pw.ad.loader;

import android.content.Context;
import android.text.TextUtils;

import com.pw.bu.util.CipherHelper;
import com.pw.bu.util.HttpHelper;
import com.pw.bu.util.SdkInfo;
import com.pw.bu.util.StringDecoder;
import com.pw.bu.util.ViewUtils;

import org.json.JSONObject;

public class ConfigFetchTask extends AsyncRequest {
    private static final String DEFAULT_KEY = StringDecoder.decode("");
    private static final String EMPTY_TAG = "";
    private Context appContext;
    private AsyncRequest.Callback callback;
    private String customKey;
    private String slotId;

    public ConfigFetchTask(Context context, String config, AsyncRequest.Callback cb) {
        super(context);
        this.appContext = context.getApplicationContext();
        this.callback = cb;
        this.slotId = config;
    }

    private String resolveKey() {
        if (TextUtils.isEmpty(customKey) || EMPTY_TAG.equals(customKey)) {
            return DEFAULT_KEY;
        }
        return customKey;
    }

    public static String buildRequest(Context context, String slotId) {
        String payload = EMPTY_TAG;
        try {
            JSONObject wrapper = new JSONObject();
            wrapper.put(StringDecoder.decode(""), buildParams(context, slotId));
            wrapper.put(StringDecoder.decode(""), 1);
             payload = CipherHelper.getInstance().encrypt(wrapper.toString());
        } catch (Throwable t) {
        }

        return payload;
    }

    private static JSONObject buildParams(Context context, String slotId) {
        JSONObject params = new JSONObject();

        try {
            params.put(RequestKeys.DEVICE_ID, ViewUtils.getDeviceId(context));
            params.put(RequestKeys.SLOT_ID, slotId);
            params.put(RequestKeys.DEVICE_KEY, AdUtils.getDeviceKey(context));
            params.put(RequestKeys.ANDROID_ID, ViewUtils.getAndroidId(context));
            params.put(RequestKeys.IMSI, ViewUtils.getImsi(context));
            params.put(RequestKeys.MAC, ViewUtils.getMacAddress(context));
            params.put(RequestKeys.CLIENT_ID, PrefStore.getAppId(context));
            params.put(RequestKeys.PLATFORM, String.valueOf(1));
            params.put(RequestKeys.VERSION_CODE, String.valueOf(ViewUtils.getVersionCode(context, context.getPackageName())));
            params.put(RequestKeys.OS_TYPE, 2);
            params.put(RequestKeys.SCREEN_WIDTH, ViewUtils.getScreenWidth(context));
            params.put(RequestKeys.SCREEN_HEIGHT, ViewUtils.getScreenHeight(context));
            params.put(RequestKeys.MODE, String.valueOf(0));
            params.put(RequestKeys.LAST_LOAD_TIME, PrefStore.getLastLoadTime(context));
            params.put(RequestKeys.SDK_VERSION, SdkInfo.getVersion());
            params.put(RequestKeys.SDK_BUILD, SdkInfo.build);
            params.put(RequestKeys.UUID, PrefStore.getOrCreateUuid(context));
        } catch (Exception e) {
        }

        return params;
    }

    @Override
    protected Object runInBackground(Object[] params) {
        return fetchConfig((Void[]) params);
    }

    protected String fetchConfig(Void... v) {
        HttpHelper helper = new HttpHelper();
        String payload = buildRequest(this.appContext, this.slotId);
        return helper.request(resolveKey(), payload);
    }

    protected void onResult(String json) {
        super.onPostExecute(json);
        if (this.callback != null) {
            this.callback.onResult(json);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((String) result);
    }
}
