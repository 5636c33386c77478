package com.pw.ad.loader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;

/**
 * 配置响应接口
 */
public class ConfigResponse {

    private static String TAG = "";
    private ArrayList<AdResponse> items;

    /**
     * 构造函数
     */
    public ConfigResponse(String json) {
        try {
            if (json == null || "".equals(json)) {
                Logger.log(TAG, StringDecoder.decode(""));
                return;
            }
            JSONObject obj = new JSONObject(json);
            int code = obj.optInt(StringDecoder.decode(""));
            if (code != 200) {
                return;
            }
            items = new ArrayList<AdResponse>();
            JSONArray data = obj.optJSONArray(StringDecoder.decode(""));
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                items.add(new AdResponse(item));
            }
        } catch (Throwable e) {
            Logger.log(TAG, StringDecoder.decode("") + e.toString());
        }
    }

    public static boolean isSuccess(String json) {
        boolean bSuccess = false;
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.optInt(StringDecoder.decode(""));
            if (code == 200) {
                bSuccess = true;
            }
        } catch (Throwable e) {

        }
        return bSuccess;
    }

    /**
     * 获取adv列表
     * 
     * @return adv列表
     */
    public ArrayList<AdResponse> getItems() {
        return items;
    }

}
