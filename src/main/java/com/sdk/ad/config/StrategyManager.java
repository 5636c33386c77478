/*
 * Keeps per-scene ad configuration in memory, backed by a JSON cache file in the app cache
 * directory and two preference values: the time the file was last written and the current day
 * index. loadConfig starts a server request when the cache is older than its timeout or the day
 * index has moved, then parses whatever is in the file into sceneMap. The server callback also
 * replaces sceneMap and rewrites the file, but only after the reply parses. getAdSceneConfig
 * serves lookups; on the first lookup of a known scene after the day changes, it calls resetCursor
 * on every scene and stores the new day.
 */
package com.sdk.ad.config;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.ad.base.AdConfig2;
import com.sdk.ad.base.proxy.http.HttpCallback;
import com.sdk.ad.base.proxy.http.HttpRouter;
import com.sdk.ad.base.util.Logger;
import com.sdk.ad.prefs.SharedPrefsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StrategyManager {
    /**
     * Cache timeout used when loadConfig gets zero or a negative value: 60,000 ms, which is one
     * minute.
     */
    private static final long DEFAULT_CACHE_TIMEOUT = 1000 * 60;
    /**
     * 86,400,000 ms. Integer division of currentTimeMillis by it gives a whole-day count since the
     * epoch in UTC; for example, 172,800,000 ms gives day 2.
     */
    private static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;
    private Context context;

    /**
     * Maps scene name to its config and stays null until a parse succeeds. Each successful parse
     * replaces the whole map rather than merging, so scenes missing from newer JSON disappear.
     */
    private HashMap<String, AdSceneConfig> sceneMap;

    /**
     * Day index the scenes were last reset for. It is mirrored in preferences under
     * KEY_CURRENT_DAY so it survives restarts, and isDayChanged compares against it.
     */
    private int currentDay = 0;

    private static volatile StrategyManager instance;

    /**
     * Restores the stored day. A stored 0, which is also the default when the key is missing,
     * counts as a first launch, and both the field and the preference are seeded with today's
     * index.
     */
    private StrategyManager(Context context) {
        this.context = context;
        currentDay = getCurrentDay();
        if (currentDay <= 0) {
            // 第一次启动APP初始化一下
            currentDay = (int) (System.currentTimeMillis() / ONE_DAY_MILLIS);
            saveCurrentDay(currentDay);
        }
    }

    /**
     * Double-checked lazy singleton; the volatile field makes the fully built instance visible to
     * other threads. Only the context from the first call is kept, and later contexts are ignored.
     */
    public static StrategyManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StrategyManager.class) {
                if (instance == null) {
                    instance = new StrategyManager(context);
                }
            }
        }
        return instance;
    }

    //从缓存读取广告策略信息
    public void loadConfig(String apiUrl, long cacheTimeout){
        //如果缓存过期或者日期变化，则从服务端加载策略，加载完成后存入缓存
        if(!isCacheValid(cacheTimeout > 0 ? cacheTimeout : DEFAULT_CACHE_TIMEOUT) || isDayChanged()){
            // Stale cache or a new day starts a request. For example, with timeout 60,000 and the
            // last write at 1,000,000 ms, a call at 1,070,000 ms sees 70,000 > 60,000 and fetches.
            // The day check here does not store the new day; getAdSceneConfig does that.
            loadConfigFromServer(apiUrl);
        }

        //读取策略配置
        String config = readCacheFile();
        // The file is read right after the request is started, so this parse uses what is on disk
        // now. A missing or empty file keeps the previous sceneMap, while a file that fails to
        // parse sets it to null.
        if(!TextUtils.isEmpty(config)){
            sceneMap = parseSceneMap(config);
        }

        if (AdConfig2.debug) {
            Logger.logDebug("[StrategyManager|loadConfig] mSceneMap: " + sceneMap);
        }
    }

    /**
     * Returns null when nothing is loaded or the scene is absent. Those early returns come before
     * the day check, so the daily reset only runs when a known scene is looked up.
     */
    public AdSceneConfig getAdSceneConfig(String mScene) {
        if (AdConfig2.debug) {
            Logger.logDebug("[StrategyManager|getAdSceneConfig] scene:" + mScene + ", mSceneMap: " + sceneMap);
        }

        if (sceneMap == null) {
            return null;
        }

        if (!sceneMap.containsKey(mScene)) {
            return null;
        }

        // Resets every scene's cursor once per new day, then records the day in the field and in
        // preferences so later calls on the same day skip this block.
        if (isDayChanged()) {
            refreshScenes();
            currentDay = (int) (System.currentTimeMillis() / ONE_DAY_MILLIS);
            saveCurrentDay(currentDay);
        }

        return sceneMap.get(mScene);
    }

    /**
     * Calls resetCursor on each loaded scene; does nothing when the map is null or empty.
     */
    private void refreshScenes() {
        if(sceneMap == null || sceneMap.size() <= 0){
            return;
        }
        for (String key : sceneMap.keySet()) {
            sceneMap.get(key).resetCursor();
        }
    }

    private void loadConfigFromServer(String apiUrl) {
        if (AdConfig2.debug) {
            Logger.logDebug("[StrategyManager]loadConfigFromServer start");
        }

        // Errors are only logged. The map, file and cache time stay untouched, so the cache still
        // counts as stale and a later loadConfig requests again.
        HttpRouter.load(apiUrl, new HttpCallback() {
            @Override
            public void onError(int errorCode, String errorMesssage) {
                if (AdConfig2.debug) {
                    Logger.logDebug("[StrategyManager]loadConfigFromServer onError:" + errorMesssage);
                }
            }

            @Override
            public void onSuccess(String response) {
                if(TextUtils.isEmpty(response)){
                    return;
                }

                if (AdConfig2.debug) {
                    Logger.logDebug("[StrategyManager]update cache from server!");
                }

                // The in-memory map, file and timestamp are replaced only after a successful parse.
                HashMap<String, AdSceneConfig> parsed = parseSceneMap(response);

                // A null result comes from bad JSON, a non-zero errno or a missing data object.
                if(parsed != null){
                    sceneMap = parsed;
                    //将策略输出到缓存文件，写入成功后记录缓存时间
                    writeCacheFile(response);
                }
                if (AdConfig2.debug) {
                    Logger.logDebug("[StrategyManager|loadConfigFromServer ] mSceneMap: " + sceneMap);
                }
            }
        });
    }

    /**
     * Expects an object with an optional errno, where missing counts as 0, and a data object
     * handed to AdSceneConfig.parseScenes. Returns null for a non-zero errno, a missing data key
     * or any JSONException, including data that is not an object; for example, {"errno":1} gives
     * null.
     */
    private HashMap<String, AdSceneConfig> parseSceneMap(String data){
        try {
            JSONObject json = new JSONObject(data);
            int code = json.optInt("errno", 0);
            if(code != 0){
                return null;
            }

            if(!json.has("data")){
                //返回数据格式错误
                return null;
            }

            return AdSceneConfig.parseScenes(context, json.getJSONObject("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * File name under getCacheDir, shared by the read and write paths; if the system clears the
     * cache directory, readCacheFile returns null.
     */
    private static String CACHE_FILE_NAME = "ad_config.cache";

    /**
     * Returns the whole cache file as UTF-8 text, or null when the file is missing or reading
     * throws. The buffer is sized from available() and filled by one read call.
     */
    private String readCacheFile() {
        File fileDir = context.getCacheDir();
        File file = new File(fileDir.getPath() + "/" + CACHE_FILE_NAME);
        if(!file.exists()){
            return null;
        }

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            inputStream.close();
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Overwrites the cache file with the raw server reply. The cache time is stored only after
     * write and flush succeed, so a failed write leaves the old time and the cache goes stale on
     * its usual schedule.
     */
    private void writeCacheFile(String data) {
        File fileDir = context.getCacheDir();
        File file = new File(fileDir.getPath() + "/" + CACHE_FILE_NAME);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data.getBytes("UTF-8"));
            fos.flush();
            setCacheUpdateTime(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Valid while at most timeout ms have passed since the stored write time. With no stored time
     * (0), the elapsed time equals the whole clock value, so a first run normally counts as stale.
     */
    private boolean isCacheValid(long timeout) {
        long cacheLastUpdateTime = getCacheUpdateTime();
        boolean valid = true;
        if (System.currentTimeMillis() - cacheLastUpdateTime > timeout) {
            valid = false;
        }

        if (AdConfig2.debug) {
            Logger.logDebug("[StrategyManager|isCacheValid ] cacheLastUpdateTime: " + cacheLastUpdateTime + ", isCacheValid = " + valid);
        }
        return valid;
    }

    /**
     * 判断日期是否变化
     */
    private boolean isDayChanged() {
        // This local shadows the field and is compared with this.currentDay below. Day indexes are
        // UTC-based, so the change happens at UTC midnight rather than local midnight.
        int currentDay = (int) (System.currentTimeMillis() / ONE_DAY_MILLIS);
        if (AdConfig2.debug) {
            Logger.logDebug("[StrategyManager|isDayChanged ] currentDay: " + currentDay + ", mCurrentDay = " + this.currentDay);
        }
        return (currentDay != this.currentDay);
    }

    /**
     * Written only from writeCacheFile and read back by isCacheValid.
     */
    private void setCacheUpdateTime(long value) {
        if (AdConfig2.debug) {
            Logger.logDebug("[StrategyManager|setCacheUpdateTime ] timeInMillis: " + value);
        }
        SharedPrefsUtil.putLong(context, SharedPrefsUtil.KEY_CACHE_TIME, value);
    }

    private long getCacheUpdateTime(){
        return SharedPrefsUtil.getLong(context, SharedPrefsUtil.KEY_CACHE_TIME, 0);
    }

    private int getCurrentDay() {
        return SharedPrefsUtil.getInt(context, SharedPrefsUtil.KEY_CURRENT_DAY, 0);
    }

    private void saveCurrentDay(int value) {
        if (AdConfig2.debug) {
            Logger.logDebug("[StrategyManager|saveCurrentDay ] day: " + value);
        }
        SharedPrefsUtil.putInt(context, SharedPrefsUtil.KEY_CURRENT_DAY, value);
    }
}
