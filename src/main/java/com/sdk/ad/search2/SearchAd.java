/*
 * Adapts one AdItem to the SDK's native ad interfaces, exposing its data through a SearchAdData
 * built in the constructor. A click on the caller's container opens the item's click URL, and the
 * first attach sends the pvUrl report. The class builds no view and loads nothing, so the caller
 * must supply and attach the view. registerView should run before onViewAttached, because the
 * listener it stores is the one that receives onAdShow.
 */
package com.sdk.ad.search2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.ad.base.api.AdData2;
import com.sdk.ad.base.api.AdPlacement;
import com.sdk.ad.base.api.NativeAdHandler;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.listener.LifecycleCallback;
import com.sdk.ad.base.proxy.http.HttpRouter;
import com.sdk.ad.base.proxy.webview.WebViewLauncher;
import com.sdk.ad.response.AdItem;
import com.sdk.ad.search.response.SearchAdData;

import java.util.List;

/**
 * Wraps one parsed AdItem. Clicks are handled in registerView, and the show report is sent from
 * onViewAttached.
 */
public class SearchAd implements NativeAdHandler, AdPlacement {

    private AdItem adItem;
    private String placementId;
    private AdData2 adProvider;
    private AdInteractionListener listener;
    private boolean clicked = false;
    private View adView;

    public SearchAd(AdItem item, String placementId) {
        this.adItem = item;
        this.placementId = placementId;
        this.adProvider = new SearchAdData(item);
    }

    @Override
    public String getPlacementId() {
        // Always returns the fixed name "searchad"; the id passed to the constructor is returned
        // by getSlotId instead.
        return "searchad";
    }

    @Override
    public String getSlotId() {
        return placementId;
    }

    @Override
    public View createView(Context context, int templateId) {
        // Returns null because this ad has no template view of its own.
        return null;
    }

    @Override
    public void registerView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews, View abListener, final AdInteractionListener listener) {
        // Kept so that onViewAttached can report shows to the same listener.
        this.listener = listener;
        // Only the container gets a click handler; the click and creative view lists are not used.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(adItem == null) {
                    if(listener != null) {
                        listener.onError(SearchAd.this, -1, "搜索广告数据为空!");
                    }
                    return;
                }
                WebViewLauncher.open(adItem.getClickUrl());
                if(listener != null) {
                    // adView is the view last passed to onViewAttached, so it stays null until that
                    // has run.
                    listener.onADClicked(SearchAd.this, adView);
                }
            }
        });
    }

    @Override
    public void bindView(View adView) {
    }

    @Override
    public void onViewAttached(View adView) {
        // 展示上报只发送一次
        if(!clicked) {
            clicked = true;
            HttpRouter.override(adItem.getPvUrl(), null);
        }
        // adView is updated and onAdShow is called on every attach, not only the first one.
        this.adView = adView;
        if(listener != null) {
            listener.onAdShow(this, adView);
        }
    }

    @Override
    public void setLifecycleCallback(LifecycleCallback callback) {
    }

    @Override
    public boolean isAvailable(Activity activity) {
        // Always false, as are isRendered and isDarkMode.
        return false;
    }

    @Override
    public void load() {
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isDarkMode() {
        return false;
    }

    @Override
    public boolean isRendered() {
        return false;
    }

    @Override
    public void toggleDownload() {

    }

    @Override
    public AdData2 getAdInfo() {
        return adProvider;
    }
}
