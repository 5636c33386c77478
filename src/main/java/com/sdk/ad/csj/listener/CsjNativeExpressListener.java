/*
 * Receives native express ad load results, renders each ad and hands the resulting views to an
 * AdLoadListener, while routing clicks, shows, render failures and dislike choices to an
 * AdInteractionListener. onNativeExpressAdLoad drives the flow: each ad gets its interaction and
 * dislike listeners bound before render is called, plus a download listener when its interaction
 * type is 4. One instance serves every ad in a load, so shownView is shared between them. It also
 * acts as the AdPlacement for those ads, reporting the config's code id and the fixed id "csj".
 */
package com.sdk.ad.csj.listener;

import android.view.View;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.sdk.ad.base.AdConfig2;
import com.sdk.ad.base.api.AdPlacement;
import com.sdk.ad.base.config.AdSourceConfig;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.listener.AdLoadListener;
import com.sdk.ad.base.util.ActivityFinder;
import com.sdk.ad.base.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class CsjNativeExpressListener implements TTAdNative.NativeExpressAdListener, AdPlacement {

    private AdLoadListener loadListener;

    private AdInteractionListener interactionListener;

    private AdSourceConfig config;

    /**
     * Written only in onAdShow, and only when an interaction listener exists; stays null until
     * some ad reports a show.
     */
    private View shownView;

    private TTAdDislike.DislikeInteractionCallback dislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
        @Override
        public void onSelected(int position, String value) {
            if (interactionListener != null) {
                interactionListener.onDislikeItemSelected(CsjNativeExpressListener.this,position,value);
                if (shownView != null) {
                    shownView.setVisibility(View.GONE);
                }
                interactionListener.onAdClosed(CsjNativeExpressListener.this,shownView);
            }
        }

        @Override
        public void onCancel() {

        }
    };

    public CsjNativeExpressListener(AdLoadListener loadListener, AdInteractionListener interactionListener, AdSourceConfig config) {
        this.loadListener = loadListener;
        this.interactionListener = interactionListener;
        this.config = config;
    }

    /**
     * Load failures from the library pass through with their original code and message.
     */
    @Override
    public void onError(int i, String s) {
        if (loadListener != null) {
            loadListener.onError(this,i,s);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        if (AdConfig2.debug) {
            Logger.logDebug("[CSJNativeAdExpressListener|onNativeExpressAdLoad] size:" + (list != null ? list.size() : 0));
        }
        // A null or empty list is reported as code -2 with "no data", so the load listener gets an
        // error rather than an empty view list.
        if (list == null || list.size() <= 0) {
            if (loadListener != null) {
                loadListener.onError(this,-2,"no data");
            }
            return;
        }
        // With no load listener, no ad is bound, rendered or delivered.
        if (loadListener != null) {
            List<View> viewList = new ArrayList<>();
            for (int i = 0;i < list.size();i++) {
                TTNativeExpressAd ad = list.get(i);
                // Listeners are bound before render so that render success or failure callbacks
                // reach the interaction listener.
                bindListeners(ad);
                ad.render();

                // Views are collected in the same order as the ads in the list, one per ad.
                viewList.add(ad.getExpressAdView());
            }
            loadListener.onLoadedView(this,viewList);
        }
    }

    @Override
    public String getSlotId() {
        // Without a config there is no slot id, so null is returned.
        if (config == null) {
            return null;
        }
        return config.getCodeId();
    }

    private void bindListeners(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                if (AdConfig2.debug) {
                    Logger.logDebug("[CSJNativeAdExpressListener|onAdClicked] " + i);
                }
                if (interactionListener != null) {
                    interactionListener.onADClicked(CsjNativeExpressListener.this,view);
                }
            }

            @Override
            public void onAdShow(View view, int i) {
                if (AdConfig2.debug) {
                    Logger.logDebug("[CSJNativeAdExpressListener|onAdShow] " + i);
                }
                if (interactionListener != null) {
                    // Each show overwrites this, so with several ads it keeps only the latest one.
                    shownView = view;
                    interactionListener.onAdShow(CsjNativeExpressListener.this,view);
                }
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                if (AdConfig2.debug) {
                    Logger.logDebug("[CSJNativeAdExpressListener|onRenderFail] " + i + s);
                }
                if (interactionListener != null) {
                    // Render failures go to the interaction listener as code -4 with a fixed
                    // message; the library's own code and message are only logged when
                    // AdConfig2.debug is set.
                    interactionListener.onError(CsjNativeExpressListener.this,-4,"RenderFail!");
                }
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                if (AdConfig2.debug) {
                    Logger.logDebug("[CSJNativeAdExpressListener|onRenderSuccess] width:" + v  + " height:"+ v1);
                }
            }
        });
        // false selects the branch that attaches the library's dislike callback instead of reading
        // filter words.
        bindDislike(ad,false);
        // Ads whose interaction type is not 4 return here without a download listener.
        if (ad.getInteractionType() != 4) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadPaused(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadFailed(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadFinished(long l, String s, String s1) {

            }

            @Override
            public void onInstalled(String s, String s1) {

            }
        });
    }

    private void bindDislike(final TTNativeExpressAd ad, boolean custom) {
        if (custom) {
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
            return;
        }
        // The dislike callback is tied to whatever activity ActivityFinder reports at bind time,
        // during onNativeExpressAdLoad.
        ad.setDislikeCallback(ActivityFinder.getCurrentActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                if (interactionListener != null) {
                    interactionListener.onDislikeItemSelected(CsjNativeExpressListener.this,position,value);
                    // The view is hidden before the close is reported. If the ad has no view,
                    // onAdClosed receives null.
                    View adView = ad.getExpressAdView();
                    if (adView != null) {
                        adView.setVisibility(View.GONE);
                    }
                    interactionListener.onAdClosed(CsjNativeExpressListener.this,adView);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Same fixed id as CsjPlacement, so both kinds of placement report the same source.
     */
    @Override
    public String getPlacementId() {
        return "csj";
    }
}
