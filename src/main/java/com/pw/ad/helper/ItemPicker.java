package com.pw.ad.helper;

import android.content.Context;

import com.pw.ad.loader.AdUtils;
import com.pw.ad.loader.ConfigManager2;
import com.pw.us.Setting;

import java.util.List;

/**
 * Picks the ad to serve from an ad list reply (one of its items at random, as AdManager2 picks among
 * its sources), and the end-page and retention template types the remote config names.
 */
public class ItemPicker {

    private static AppConfig pick(ListResponse response) {
        List<AppConfig> items = response.getItems();
        return items.get(AdUtils.randomBetween(0, items.size()));
    }

    /** The picked ad as video content, with the request's uuid as its id. */
    public static Content pickItem(ListResponse response, Setting setting) {
        Content content = new Content(pick(response).toString());
        content.setId(setting.getUuid());
        return content;
    }

    /** The picked ad of a native request. */
    public static AppConfig pickMedia(ListResponse response) {
        return pick(response);
    }

    /** The picked ad of an interstitial or splash request. */
    public static AppConfig pickChannel(ListResponse response) {
        return pick(response);
    }

    /** End-page template type (111 and 112 choose other end pages). */
    public static int getDelay(Context context) {
        return ConfigManager2.getInstance().getConfig(context).getWidth();
    }

    /** Retention template type. */
    public static int getInterval(Context context) {
        return ConfigManager2.getInstance().getConfig(context).getHeight();
    }
}
