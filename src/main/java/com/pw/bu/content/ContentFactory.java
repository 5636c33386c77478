package com.pw.bu.content;

import android.os.Build;

import com.pw.ad.loader.AdData2;
import com.pw.ad.loader.AsyncRequest;
import com.pw.ad.loader.InterstitialAdManager;

public class ContentFactory {

    public static AdContent create(int type, AdData2 adData, int duration, int skipOffset) {
        String url = pickTemplate(type);

        return new AdContent(null, url, false, false, true, duration, false, skipOffset);
    }

    private static String pickTemplate(int type) {
        String template = InterstitialAdManager.tertiaryKey;

        if(type == 200) {
            template = InterstitialAdManager.primaryKey;
        } else if(type == 201) {
            template = InterstitialAdManager.secondaryKey;
        } else if(type == 202 || type == 203) {
            template = InterstitialAdManager.tertiaryKey;
        }

        if(Build.VERSION.SDK_INT >= 28) {
            template = template.replaceAll(AsyncRequest.keyB, AsyncRequest.keyC);
        }
        return template;
    }
}
