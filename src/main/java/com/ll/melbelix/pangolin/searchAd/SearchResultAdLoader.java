/*
 * Template view that places search-result ads on reader pages. It owns one SearchAdManager, which
 * starts fetching when the loader is constructed. Every view path (both createView overloads,
 * createAd and getAdView) draws an ad view from that manager. buildAdView also wraps the view in
 * an AdContainerView sized by the stored position and ratio. The stored position, ratio and
 * enabled flag change through setRatio, loadBatch and onNightModeChanged. acquire cancels the
 * manager's subscriptions, and release empties its pools.
 */
package com.ll.melbelix.pangolin.searchAd;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.pangolin.AdManager;
import com.ll.melbelix.pangolin.AdErrorListener;
import com.ll.melbelix.pangolin.AdTemplate;
import com.ll.melbelix.pangolin.AdViewFactory;
import com.ll.melbelix.pangolin.config.mutable.AdContainerView;
import com.ll.melbelix.pangolin.config.mutable.AdLoadable;
import com.ll.melbelix.ui.activity.NightModeAware;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.widget.page.templates.view.AbstractTemplateView;
import com.ll.melbelix.widget.page.templates.view.TemplateLoadParams;
import com.ll.melbelix.widget.page.templates.view.TemplateViewContainer;
import com.ll.melbelix.widget.page.templates.view.TemplateViewParams;

import java.util.List;

public class SearchResultAdLoader extends AbstractTemplateView
        implements AdLoadable, AdViewFactory, AdErrorListener, AdTemplate, NightModeAware {

    private static final String TAG = "SearchResultAdLoader";

    /**
     * Width-to-height ratio passed to each AdContainerView; starts at 5.0 until setRatio replaces
     * it.
     */
    private double adRatio;
    /**
     * Position passed to the container; -1 until loadBatch stores one.
     */
    private int adPosition;

    private SearchAdManager adManager;
    /**
     * Starts from the reader config's search-ad switch, is overwritten by onNightModeChanged, and
     * is passed to obtainView.
     */
    private boolean adEnabled;

    public SearchResultAdLoader() {
        adRatio = 5.0;
        adPosition = -1;

        adManager = new SearchAdManager();
        adEnabled = ReaderConfig.getInstance().isSearchAdOn();
    }

    @Override
    public Object createAd(Context context) {
        return getAdView(context);
    }

    @Override
    @MainThread
    @Nullable
    public View createView(@NonNull Context context,
                           @NonNull TemplateViewContainer parentContainer,
                           @Nullable TemplateLoadParams loadParams) {

        return buildAdView(context);
    }

    /**
     * Returns null when the manager has no ad, so callers may receive no view. Otherwise the ad is
     * wrapped in a container that is full width and as tall as its content, with its height capped
     * at the preload max height.
     */
    private View buildAdView(@NonNull Context context) {
        View adView = adManager.obtainView(context, adEnabled);
        if (adView == null) {
            return null;
        }

        AdContainerView adContainerView =
                new AdContainerView(context, adPosition, adRatio, this);
        adContainerView.setMaxAdHeight(getPreloadCount().getMaxHeight());
        adContainerView.setAdView(adView);
        adContainerView.setLayoutParams(TemplateViewContainer.createLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return adContainerView;
    }

    @Override
    @Nullable
    public TemplateViewParams getAdData() {
        TemplateViewParams viewParams = new TemplateViewParams();
        int sourceHeight = DisplayUtils.px2dip(AdManager.getInstance().getAdHeight());
        viewParams.setHeight(sourceHeight);

        return viewParams;
    }

    @Override
    public void acquire() {
        LogUtils.debug(TAG, "onLoaderCacheClear");

        adManager.release();
    }

    public View getAdView(Context context) {
        return getAdManager().obtainView(context, adEnabled);
    }

    @Override
    public void setRatio(double ratio) {
        adRatio = ratio;
    }

    @Override
    public void loadBatch(int batchPosition) {
        adPosition = batchPosition;
    }

    @Override
    public void updateKeywords(List keywords) {

    }

    @Override
    public void onActivityAttached(Activity activity) {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void release() {
        adManager.recycleAll();
    }

    public SearchAdManager getAdManager() {
        return adManager;
    }

    @Override
    public boolean hasCachedItems(boolean batchLoad) {
        return getAdManager().hasCachedItems(batchLoad);
    }

    @Override
    public void onNightModeChanged(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    @Override
    @Nullable
    public View createView(@NonNull Context context, @NonNull ViewGroup parent) {
        return buildAdView(context);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public boolean resetLoading() {
        return false;
    }
}
