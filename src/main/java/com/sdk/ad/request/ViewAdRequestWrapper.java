/*
 * Requests view-based ads for a scene and picks one of two paths by the provider's render type for
 * the config. With type 1 the provider returns NativeAdHandler data, which this class turns into
 * views with AdViewFactory and reports through AdLoadListener. Otherwise the provider builds the
 * views itself, and its interaction events are relayed through an AdStateListenerWrapper. Configs
 * marked as app recommendations gather handlers over several loads in loadAdAppsData before the
 * same success or failure path runs, and load failures are retried through the base class until
 * its limit, then passed to adListener.onError.
 */
package com.sdk.ad.request;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sdk.ad.AdImplManager;
import com.sdk.ad.base.AdConfig2;
import com.sdk.ad.base.api.AdLoader;
import com.sdk.ad.base.api.AdPlacement;
import com.sdk.ad.base.api.NativeAdHandler;
import com.sdk.ad.base.config.AdSourceConfig;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.listener.AdLoadCallback;
import com.sdk.ad.base.listener.AdLoadListener;
import com.sdk.ad.base.util.Logger;
import com.sdk.ad.view.AdViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载取View视图的广告请求数据包装类
 */
public class ViewAdRequestWrapper extends AdRequestWrapper {
    private AdLoadListener adListener;
    private com.sdk.ad.base.listener.LifecycleCallback dataCallback;
    private AdStateListenerWrapper stateListener;

    public ViewAdRequestWrapper(Context context, String scene, AdLoadListener adListener, AdInteractionListener stateListener,
                                com.sdk.ad.base.listener.LifecycleCallback dataCallback) {
        super(context, scene, new AdStateListenerWrapper(stateListener));
        this.adListener = adListener;
        this.dataCallback = dataCallback;
        // Kept as stateListener because it holds the rule data set by request() and retryRequest()
        // and is the listener handed to AdViewFactory and to the provider path, so clicks on
        // either path reach cancelRule().
        this.stateListener = (AdStateListenerWrapper) this.listener;
    }


    /**
     * Only used for the missing-config case, so the placement is null.
     */
    protected void onRequestError(int errorCode, String message) {
        if (adListener != null) {
            adListener.onError(null, errorCode, message);
        }
    }

    protected void requestAdImpl(final AdSourceConfig config) {
        if (AdConfig2.debug) {
            Logger.logDebug("[AdRequestWrapper|requestAdImpl]request:" + requestCount + ", scene:" + scene
                    + ",config:" + config);
        }
        // The provider is looked up per attempt from the config, so a retry using another rule may
        // switch providers.
        final AdLoader adImpl = AdImplManager.getInstance().getImpl(config.getAdProvider());
        int renderType = adImpl.getAdRenderType(config);
        // Render type 1 makes this class render the returned handlers; any other value lets the
        // provider render views itself.
        if (renderType == 1) {
            AdLoadCallback dataListener = new AdLoadCallback() {

                @Override
                public void onLoadError(AdPlacement placement, int errorCode, String message) {
                    if (AdConfig2.debug) {
                        Logger.logDebug("[AdRequestWrapper|requestAdImpl]data error, code:" + errorCode + ",msg:" + message
                                + "request:" + requestCount + ", scene:" + scene
                                + ",config:" + config);
                    }
                    // After the limit the provider's error goes to adListener; before it the error
                    // is dropped and another rule or the scene default is tried.
                    if (isRetryLimitReached()) {
                        if (AdConfig2.debug) {
                            Logger.logDebug("[AdRequestWrapper|requestAdImpl]data error, reach max retry count!");
                        }
                        if (adListener != null) {
                            adListener.onError(placement, errorCode, message);
                        }
                    } else {
                        if (AdConfig2.debug) {
                            Logger.logDebug("[AdRequestWrapper|requestAdImpl]data error, retry...");
                        }
                        // Posting runs retryRequest on the handler's thread after this callback
                        // returns.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                retryRequest();
                            }
                        });
                    }
                }

                @Override
                public void onLoadSuccess(AdPlacement placement, List<NativeAdHandler> handlers) {
                    // release() runs before rendering, so the group or rule is credited even when
                    // rendering then fails.
                    release();
                    if (adListener != null) {
                        List<View> views = AdViewFactory.createViews(context, config, handlers, stateListener);
                        // A render failure is reported as code -1 and is not retried; the handlers
                        // then also skip the lifecycle callback below.
                        if (views == null || views.size() == 0) {
                            adListener.onError(placement, -1, "广告模板渲染失败!");
                            return;
                        }
                        adListener.onLoadedView(placement, views);
                    }
                    // Attached to each handler only after a successful render, or when adListener
                    // is null and no render was tried.
                    if (dataCallback != null && handlers != null && handlers.size() > 0) {
                        for (int i = 0; i < handlers.size(); i++) {
                            handlers.get(i).setLifecycleCallback(dataCallback);
                        }
                    }
                }

            };

            // App-recommendation configs restart the aggregation on every attempt with fresh lists
            // and appsRequestCount set to 1, so a retry does not inherit earlier results.
            if (config.isAppsRec()) {   //满足规则的应用
                List<NativeAdHandler> adList = new ArrayList<NativeAdHandler>();
                List<NativeAdHandler> openAds = new ArrayList<>();
                appsRequestCount = 1;
                loadAdAppsData(adImpl, config, adList, openAds, dataListener);
            } else {
                adImpl.loadAd(context, config, dataListener);
            }
        } else { //声明为View渲染时，直接调用视图加载方法
            // View path: success passes the provider's views straight through after release(), and
            // errors follow the same retry rule as the data path.
            AdLoadListener viewListener = new AdLoadListener() {
                @Override
                public void onLoadedView(AdPlacement placement, List<View> views) {
                    release();
                    if (adListener != null) {
                        adListener.onLoadedView(placement, views);
                    }
                }

                @Override
                public void onError(AdPlacement placement, int errorCode, String message) {
                    if (AdConfig2.debug) {
                        Logger.logDebug("[AdRequestWrapper|requestAdImpl]view error, code:" + errorCode + ",msg:" + message
                                + "request:" + requestCount + ", scene:" + scene
                                + ",config:" + config);
                    }
                    if (isRetryLimitReached()) {
                        if (AdConfig2.debug) {
                            Logger.logDebug("[AdRequestWrapper|requestAdImpl]view error, reach max retry count!");
                        }
                        if (adListener != null) {
                            adListener.onError(placement, errorCode, message);
                        }
                    } else {
                        if (AdConfig2.debug) {
                            Logger.logDebug("[AdRequestWrapper|requestAdImpl]view error, retry...");
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                retryRequest();
                            }
                        });
                    }
                }

            };

            // Interaction events on provider-rendered views are relayed to stateListener so clicks
            // reach cancelRule(); errors here are logged and forwarded but never retried.
            AdInteractionListener sListener = new AdInteractionListener() {
                @Override
                public void onError(AdPlacement placement, int errorCode, String message) {
                    if (AdConfig2.debug) {
                        Logger.logDebug("[AdRequestWrapper|requestAdImpl]IAdStateListener view error, code:" + errorCode + ",msg:" + message
                                + "request:" + requestCount + ", scene:" + scene
                                + ",config:" + config);
                    }

                    if (stateListener != null) {
                        stateListener.onError(placement, errorCode, message);
                    }
                }

                @Override
                public void onAdShow(AdPlacement placement, View adView) {
                    if (stateListener != null) {
                        stateListener.onAdShow(placement, adView);
                    }
                }

                @Override
                public void onADClicked(AdPlacement placement, View adView) {
                    if (stateListener != null) {
                        stateListener.onADClicked(placement, adView);
                    }
                }

                @Override
                public void onAdCreativeClick(AdPlacement placement, View adView) {
                    if (stateListener != null) {
                        stateListener.onAdCreativeClick(placement, adView);
                    }
                }

                @Override
                public void onDislikeItemSelected(AdPlacement placement, int eventCode, String message) {
                    if (stateListener != null) {
                        stateListener.onDislikeItemSelected(placement, eventCode, message);
                    }
                }

                @Override
                public void onAdClosed(AdPlacement placement, View adView) {
                    if (stateListener != null) {
                        stateListener.onAdClosed(placement, adView);
                    }
                }


            };

            adImpl.loadAd(context, config, viewListener, sListener);
        }
    }

    /**
     * Loads one batch from the provider and merges it into two shared lists: adsList for app ads,
     * unique by package name or deep link, and openAdsList for other ads, unique by ad ID. It
     * calls itself again until adsList holds config.getAdCount() entries or maxAppsRequestCount
     * loads have run, then tops adsList up from openAdsList and reports the merged list once
     * through callback.
     */
    private void loadAdAppsData(final AdLoader adImpl, final AdSourceConfig config, final List<NativeAdHandler> adsList,
                                final List<NativeAdHandler> openAdsList, final AdLoadCallback callback) {
        adImpl.loadAd(context, config, new AdLoadCallback() {
            @Override
            public void onLoadError(AdPlacement placement, int errorCode, String message) {
                if (callback != null) {
                    // An error ends the aggregation: whatever was collected so far is topped up
                    // and delivered as success, and only an empty result becomes a -1 error, which
                    // the render path's callback may turn into a retry of the whole request.
                    if (adsList.size() < config.getAdCount()) {
                        int needNum = config.getAdCount() - adsList.size();
                        // Takes the smaller of what is missing and what is available: adCount 4,
                        // adsList 1 and openAdsList 5 give needNum 3 and addNum 3; with
                        // openAdsList 2, addNum is 2 and the list ends with 3 entries.
                        int addNum = openAdsList.size() <= needNum ? openAdsList.size() : needNum;
                        adsList.addAll(openAdsList.subList(0, addNum));
                    }
                    if (adsList.size() > 0) {
                        callback.onLoadSuccess(placement, adsList);
                    } else {
                        callback.onLoadError(placement, -1, "没有广告数据!");
                    }
                }
            }

            @Override
            public void onLoadSuccess(AdPlacement placement, List<NativeAdHandler> handlers) {
                if (handlers != null && handlers.size() > 0) {
                    for (NativeAdHandler handler : handlers) {
                        // Handlers whose ad type is the string "3" are skipped and enter neither
                        // list.
                        if (TextUtils.equals(handler.getAdInfo().getAdType(), "3")) {
                            if (AdConfig2.debug) {
                                Logger.logDebug("[AdRequestWrapper|loadAdAppsData] 过滤视频类广告");
                            }
                            continue;
                        }
                        final NativeAdHandler resultAd = handler;
                        if (handler.getAdInfo().isAppAd()) {
                            boolean isShow = false;
                            for (NativeAdHandler adCallback : adsList) {
                                String resultAdPkgName = handler.getAdInfo().getPackageName();
                                String holdAdPkgName = adCallback.getAdInfo().getPackageName();
                                String resultAdDpName = handler.getAdInfo().getDeepLink();
                                String holdAdDpName = adCallback.getAdInfo().getDeepLink();
                                // An app ad counts as a duplicate if its package name equals a
                                // kept one, with TextUtils.equals treating two nulls as equal, or
                                // if it has a non-empty deep link equal to a kept one.
                                if (TextUtils.equals(resultAdPkgName, holdAdPkgName) || (!TextUtils.isEmpty(resultAdDpName) && TextUtils.equals(resultAdDpName, holdAdDpName))) {
                                    isShow = true;
                                    break;
                                }
                            }
                            if (!isShow) {
                                adsList.add(resultAd);
                            }
                        } else {
                            boolean isShow = false;
                            for (NativeAdHandler adCallback : openAdsList) {
                                // Non-app ads are compared by ad ID only, and only against
                                // openAdsList.
                                String resultAdPkgName = handler.getAdInfo().getAdId();
                                String holdAdPkgName = adCallback.getAdInfo().getAdId();
                                if (TextUtils.equals(resultAdPkgName, holdAdPkgName)) {
                                    isShow = true;
                                    break;
                                }
                            }
                            if (!isShow) {
                                openAdsList.add(resultAd);
                            }
                        }
                    }
                }

                if (AdConfig2.debug) {
                    Logger.logDebug("[AdRequestWrapper|loadAdAppsData] mRequestAppsCount = " +
                            appsRequestCount + ", adList size = " + (handlers == null ? 0 : handlers.size()) + "openAds size = " + openAdsList.size());
                }
                //如果已经拿到指定数目的广告或者请求次数大于最大请求次数，则跳出递归
                if (adsList.size() < config.getAdCount() && appsRequestCount++ < maxAppsRequestCount) {
                    // Each further load is started from inside the previous load's success
                    // callback, so both lists keep growing across loads.
                    loadAdAppsData(adImpl, config, adsList, openAdsList, callback);
                } else {
                    if (adsList.size() < config.getAdCount()) {     //如果最终广告数据还不足返回要求则用openAds进行填充
                        int needNum = config.getAdCount() - adsList.size();
                        int addNum = openAdsList.size() <= needNum ? openAdsList.size() : needNum;
                        adsList.addAll(openAdsList.subList(0, addNum));
                    }
                    if (AdConfig2.debug) {
                        Logger.logDebug("[AdRequestWrapper|loadAdAppsData] apps rec size = " + adsList.size() + ", openAds size = " + openAdsList.size());
                    }
                    if (callback != null) {
                        // Success goes to the render path's onLoadSuccess, which calls release()
                        // once for the whole aggregation.
                        if (adsList.size() > 0) {
                            callback.onLoadSuccess(placement, adsList);
                        } else {
                            callback.onLoadError(placement, -1, "没有广告数据!");
                        }
                    }
                }
            }
        });
    }
}
