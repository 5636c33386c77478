package com.pw.ad.loader;

import com.pw.bu.util.CipherHelper;
import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteConfig {
    private static String TAG = "";

    private int slotWidth;
    private int slotHeight;

    private int type = 0;
    private int maxRetry = 3;
    private int retryInterval = 5;
    private int enabled = 1;
    private int timeout = 100;
    private int batchSize = 200;
    private int threshold = 300;
    private int limit = 501;
    private int flags;
    private int level = 0;
    private int version = 1;
    private int status = 0;
    private int count = 10;
    private int minInterval = 6;
    private int maxSize = 6;
    private int maxItems = 8;
    private int offset = 0;
    private int delay = 0;
    private int width = 110;
    private int height = 120;
    private String mainUrl = StringDecoder.decode("");
    private String backupUrl = StringDecoder.decode("");

    private String appKey = StringDecoder.decode("");
    private String nameKey = StringDecoder.decode("");
    private String tokenKey = StringDecoder.decode("");
    private String hostKey = StringDecoder.decode("");
    private String pageUrl = StringDecoder.decode("");
    private String iconUrl = StringDecoder.decode("");

    public RemoteConfig(String data) {
        try {
            if (data == null || "".equals(data)) {
                Logger.info(TAG, StringDecoder.decode(""));
                return;
            }
            String decrypted = CipherHelper.getInstance().decrypt(data);
            JSONObject json = new JSONObject(decrypted);
            JSONObject meta = json.optJSONObject(StringDecoder.decode(""));
            int code = meta.optInt(StringDecoder.decode(""));
            if (code == 200) {
                String inner = json.optString(StringDecoder.decode(""));
                JSONObject obj = new JSONObject(inner);
                JSONObject body = obj.optJSONObject(StringDecoder.decode(""));
                if (body != null) {
                    slotWidth = body.optInt(StringDecoder.decode(""), 0);
                    slotHeight = body.optInt(StringDecoder.decode(""), 0);
                    JSONArray list = body.optJSONArray(StringDecoder.decode(""));
                    JSONObject entry = list.optJSONObject(0);

                    type = entry.optInt(StringDecoder.decode(""), 1);
                    maxRetry = entry.optInt(StringDecoder.decode(""), 3);
                    retryInterval = entry.optInt(StringDecoder.decode(""), 5);
                    enabled = entry.optInt(StringDecoder.decode(""), 0);
                    timeout = entry.optInt(StringDecoder.decode(""), 100);
                    batchSize = entry.optInt(StringDecoder.decode(""), 200);
                    threshold = entry.optInt(StringDecoder.decode(""), 300);
                    limit = entry.optInt(StringDecoder.decode(""), 501);
                    flags = entry.optInt(StringDecoder.decode(""), 0);
                    level = entry.optInt(StringDecoder.decode(""), 0);
                    version = entry.optInt(StringDecoder.decode(""), 1);
                    status = entry.optInt(StringDecoder.decode(""), 0);
                    count = entry.optInt(StringDecoder.decode(""), 10);
                    minInterval = entry.optInt(StringDecoder.decode(""), 6);
                    maxSize = entry.optInt(StringDecoder.decode(""), 6);
                    maxItems = entry.optInt(StringDecoder.decode(""), 8);
                    offset = entry.optInt(StringDecoder.decode(""), 0);
                    delay = entry.optInt(StringDecoder.decode(""), 0);
                    width = entry.optInt(StringDecoder.decode(""), 110);
                    height = entry.optInt(StringDecoder.decode(""), 120);
                    mainUrl = entry.optString(StringDecoder.decode(""));
                    backupUrl = entry.optString(StringDecoder.decode(""));
                    appKey = entry.optString(StringDecoder.decode(""));
                    nameKey = entry.optString(StringDecoder.decode(""));
                    tokenKey = entry.optString(StringDecoder.decode(""));
                    hostKey = entry.optString(StringDecoder.decode(""));
                    pageUrl = entry.optString(StringDecoder.decode(""));
                    iconUrl = entry.optString(StringDecoder.decode(""));

                    Logger.info(TAG, StringDecoder.decode(""));
                }
            }
        } catch (Throwable e) {
            Logger.info(TAG, StringDecoder.decode("") + e.toString());
        }
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public int getThreshold() {
        return threshold;
    }

    public int getLimit() {
        return limit;
    }

    public int getSlotWidth() {
        return slotWidth;
    }

    public int getSlotHeight() {
        return slotHeight;
    }

    public int getFlags() {
        return flags;
    }

    public int getLevel() {
        return level;
    }

    public int getVersion() {
        return version;
    }

    public int getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    public int getMinInterval() {
        return minInterval;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public int getOffset() {
        return offset;
    }

    public int getDelay() {
        return delay;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getNameKey() {
        return nameKey;
    }

    public String getTokenKey() {
        return tokenKey;
    }

    public String getHostKey() {
        return hostKey;
    }
}
