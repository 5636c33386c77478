package com.pw.ad.loader;

import android.app.Application;
import android.content.Context;

import java.util.List;

import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;
import com.pw.bu.util.ThreadUtils;

public class ConfigManager implements AsyncRequest.Callback {

    private static class InstanceHolder {
        private static ConfigManager INSTANCE = new ConfigManager();
    }

    public static final String TAG = "";
    public static final String configUrl = StringDecoder.decode("");
    public static final String tmsKey = StringDecoder.decode("");
    public static final String logTag = StringDecoder.decode("");
    private Context context;

    public static ConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AlarmScheduler.Listener refreshListener = new AlarmScheduler.Listener() {
        @Override
        public void onAlarm() {
            try {
                long last_impression_time = PrefStore.getLastImpressionTime(context);
                long now_time = System.currentTimeMillis();
                long diff_time = now_time - last_impression_time;
                long four_hour = 1000 * 60 * 60 * 4;
                if (diff_time > four_hour) {
                    requestConfig();
                }
            } catch (Throwable e) {

            }
        }
    };

    private void handleConfig(Context context, ConfigResponse response) {
        try {
            List<AdResponse> cdList = response.getItems();
            if (cdList == null)
                return;
            int cdCount = cdList.size();
            if (cdCount <= 0)
                return;
            boolean bDetected = false;
            for (int i = 0; i < cdCount; i++) {
                AdResponse cdObject = cdList.get(i);
                List<SlotConfig> slotConfigs = cdObject.getItems();
                int ccCount = slotConfigs.size();
                if (ccCount <= 0)
                    continue;

                for (int j = 0; j < ccCount; j++) {
                    SlotConfig slot = slotConfigs.get(j);
                    if (slot.getHeight() != 5)
                        continue;

                    com.tmsdk.e.a(Logger.DEBUG);
                    boolean iRtn = com.tmsdk.e.a(context, new com.tmsdk.a_2() {
                        @Override
                        public String a() {
                            return tmsKey;
                        }
                    });
                    AdManager2.getInstance().init();
                    Logger.log(TAG, StringDecoder.decode("") + iRtn);

                    String resultCode = com.tmsdk.e.f();
                    Logger.log(TAG, StringDecoder.decode("") + resultCode);

                    bDetected = true;
                    break;
                }
                if (bDetected) {
                    return;
                }
            }

        } catch (Throwable e) {
            Logger.log(TAG, StringDecoder.decode("") + e.toString());
        }
    }

    private void requestConfig() {
        String endStr = AdUtils.getDeviceKey(context);
        String url = configUrl + StringDecoder.decode("") + endStr;
        new AsyncResultTask(context, this).executeOnExecutor(ThreadUtils.cachedPool, AsyncResultTask.modeKeyed, url,
                null);
    }

    public void init(Application application) {
        context = application.getApplicationContext();

        AlarmScheduler.getInstance().init(context);
        AlarmScheduler.getInstance().addSecondaryListener(refreshListener);

        // 请求配置
        requestConfig();
    }

    @Override
    public void onResult(String json) {
        try {
            if (ConfigResponse.isSuccess(json)) {
                PrefStore.setAdvertiserName(context, json);
                PrefStore.setLastImpressionTime(context, System.currentTimeMillis());
            }
            ConfigResponse response = new ConfigResponse(json);
            handleConfig(context, response);

        } catch (Throwable e) {

        }
    }
}
