/*
 * Ad source that fetches ads through HttpRouter from a URL formed by the app key plus a suffix.
 * init must run first to build searchUrl. loadAd then requests that URL, parses the response into
 * AdItem entries and wraps each as a SearchAd tagged with the request's code id. Results and
 * failures are reported through AdLoadCallback. Splash, reward and listener-based loading are
 * empty.
 */
package com.sdk.ad.search;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.sdk.ad.base.api.AdLoader;
import com.sdk.ad.base.api.AdPlacement;
import com.sdk.ad.base.api.FileUriConverter;
import com.sdk.ad.base.api.NativeAdHandler;
import com.sdk.ad.base.config.AdSourceConfig;
import com.sdk.ad.base.config.AppConfig;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.listener.AdLoadCallback;
import com.sdk.ad.base.listener.AdLoadListener;
import com.sdk.ad.base.listener.RewardRequestListener;
import com.sdk.ad.base.listener.RewardVideoListener;
import com.sdk.ad.base.listener.SplashAdListener;
import com.sdk.ad.base.proxy.http.HttpCallback;
import com.sdk.ad.base.proxy.http.HttpRouter;
import com.sdk.ad.response.AdItem;
import com.sdk.ad.search2.SearchAd;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class SearchAdSource implements AdPlacement, AdLoader {

    private String searchUrl;
    private String codeId;
    private String keySuffix;

    /**
     * The suffix is appended verbatim to the app key in init.
     */
    public SearchAdSource(String keySuffix) {
        this.keySuffix = keySuffix;
    }

    @Override
    public void init(Context context, AppConfig appConfig, FileUriConverter FileUriConverter) {
        String appKey = appConfig.getAppKey();
        if (TextUtils.isEmpty(appKey)) {
            return;
        }

        // The app key must be non-empty and parse as a URI. A key such as "a b" with a space
        // fails, leaving searchUrl as it was, so a never-configured source makes loadAd report
        // error -1.
        try {
            URI test = new URI(appKey);
        } catch (Throwable e) {
            return;
        }

        this.searchUrl = appKey + keySuffix;
    }

    @Override
    public String getSlotId() {
        return codeId;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void loadSplashAd(Context context, AdSourceConfig config, ViewGroup adContainer, SplashAdListener listener) {

    }

    @Override
    public void loadRewardVideoAd(Activity activity, AdSourceConfig config, RewardVideoListener listener) {

    }

    @Override
    public String getPlacementId() {
        return "searchad";
    }

    @Override
    public int getAdRenderType(AdSourceConfig config) {
        // Reports render type 1 for every config.
        return 1;
    }

    @Override
    public void loadAd(Context context, AdSourceConfig config, AdLoadCallback callback) {
        if (searchUrl == null) {
            callback.onLoadError(this, -1, "搜索广告未配置AppKey");
            return;
        }
        // codeId is updated on each load, so getSlotId reflects the latest request. The final copy
        // keeps each response tagged with its own request's code id even if another loadAd
        // overwrites codeId first.
        codeId = config.getCodeId();
        final String loadCodeId = codeId;
        HttpRouter.load(searchUrl, new HttpCallback() {
            @Override
            public void onError(int code, String msg) {
                callback.onLoadError(SearchAdSource.this, code, msg);
            }

            @Override
            public void onSuccess(String s) {
                List<NativeAdHandler> adData = new ArrayList(1);
                try {
                    List<AdItem> parsedAds = AdItem.parseAdItems(s);
                    // A null or empty parse result ends in onLoadSuccess with an empty list, not
                    // in an error.
                    if (parsedAds == null){
                        parsedAds = new ArrayList<AdItem>(1);
                    }
                    for (AdItem item : parsedAds) {
                        adData.add(new SearchAd(item, loadCodeId));
                    }
                } catch (Exception e) {
                    callback.onLoadError(SearchAdSource.this, -1, "搜索广告数据解析错误");
                    return;
                }

                callback.onLoadSuccess(SearchAdSource.this, adData);
            }
        });
    }

    @Override
    public void loadAd(Context context, AdSourceConfig config, AdLoadListener callback, AdInteractionListener interactionListener) {

    }

    @Override
    public void requestRewardVideoAd(Activity activity, AdSourceConfig config, RewardRequestListener callback) {

    }

}
