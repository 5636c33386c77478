/*
 * Sends ad show and click counts through ReportUtils.count under the fixed event names AD_SHOW and
 * AD_CLICK. Each call builds a new map with curpage_id, ad_wz, attr and ad_type, and adds curpage
 * only when it is non-empty. Calls run synchronously on the caller's thread, unlike
 * Reporter.report.
 */
package com.ll.melbelix.stat;

import android.text.TextUtils;

import com.ll.melbelix.App;
import com.ll.melbelix.utils.ReportUtils;

import java.util.HashMap;

public class AdReporter {

    public static final String AD_SHOW = "ad_all_0_show";
    public static final String AD_CLICK = "ad_all_0_click";
    public static final String AD_SLOT_KEY = "sjylb";
    public static final String AD_FEED_KEY = "qdytjw";
    public static final String AD_SKY_KEY = "skymk";

    /**
     * curpage is added only when non-empty, so null or an empty string leaves the key out. The
     * other four keys are always put, even when their value is null. For example,
     * reportShow("p","w","a","t") sends a four-key map under ad_all_0_show.
     */
    public static void reportShow(String curpageId, String ad_wz, String attr, String ad_type, String curPage) {
        HashMap<String, String> parems = new HashMap<>();
        parems.put("curpage_id", curpageId);
        parems.put("ad_wz", ad_wz);
        parems.put("attr", attr);
        parems.put("ad_type", ad_type);
        if (!TextUtils.isEmpty(curPage)) {
            parems.put("curpage", curPage);
        }
        ReportUtils.count(App.getContext(), AD_SHOW, parems);
    }

    /**
     * Passes a null curPage, so the reported map holds only the four fixed keys.
     */
    public static void reportShow(String curpageId, String ad_wz, String attr, String ad_type) {
        reportShow(curpageId, ad_wz, attr, ad_type, null);
    }

    /**
     * Builds the same map as reportShow and differs only in the event name AD_CLICK.
     */
    public static void reportClick(String curpageId, String ad_wz, String attr, String ad_type, String curPage) {
        HashMap<String, String> parems = new HashMap<>();
        parems.put("curpage_id", curpageId);
        parems.put("ad_wz", ad_wz);
        parems.put("attr", attr);
        parems.put("ad_type", ad_type);
        if (!TextUtils.isEmpty(curPage)) {
            parems.put("curpage", curPage);
        }
        ReportUtils.count(App.getContext(), AD_CLICK, parems);
    }

    /**
     * Passes a null curPage, so the curpage key is omitted.
     */
    public static void reportClick(String curpageId, String ad_wz, String attr, String ad_type) {
        reportClick(curpageId, ad_wz, attr, ad_type, null);
    }
}
