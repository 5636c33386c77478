/*
 * Requests a splash ad through the provider's AdLoader and routes its events back through a
 * SplashAdCallbackProxy. requestAdImpl picks the loader by the config's provider and passes it an
 * inner listener that forwards each event to the proxy. On error, that listener either posts a
 * retry to the handler or, once the retry limit is reached, reports the error. The context, scene,
 * handler, request count and retry methods used here come from the AdRequestWrapper base.
 */
package com.sdk.ad.request;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.ad.AdImplManager;
import com.sdk.ad.base.AdConfig2;
import com.sdk.ad.base.api.AdLoader;
import com.sdk.ad.base.api.AdPlacement;
import com.sdk.ad.base.config.AdSourceConfig;
import com.sdk.ad.base.listener.SplashAdListener;
import com.sdk.ad.base.util.Logger;

/**
 * 开屏广告请求
 */
public class SplashAdRequestWrapper extends AdRequestWrapper {

    /**
     * A typed view of the proxy stored by the base class, so calls to the proxy need no cast.
     */
    private SplashAdCallbackProxy listener2;
    /**
     * The container handed to every loadSplashAd call.
     */
    private ViewGroup containerView;

    /**
     * super keeps the proxy as listener; the constructor always passes a SplashAdCallbackProxy,
     * so the cast below cannot fail.
     */
    public SplashAdRequestWrapper(Context context, String scene, ViewGroup containerView, SplashAdListener listener) {
        super(context, scene, new SplashAdCallbackProxy(listener));
        this.containerView = containerView;
        //取父类中保存的回调代理
        this.listener2 = (SplashAdCallbackProxy) this.listener;
    }

    @Override
    protected void requestAdImpl(AdSourceConfig c) {

        if (AdConfig2.debug) {
            Logger.logDebug("[SplashAdRequestWrapper|requestAdImpl]" + "request:" + requestCount + ", scene:" + scene + ",config:" + c);
        }

        // The config's provider key selects the loader; if getImpl returns null, the next line
        // throws NullPointerException.
        AdLoader impl = AdImplManager.getInstance().getImpl(c.getAdProvider());

        impl.loadSplashAd(context, c, containerView, new SplashAdListener() {

            @Override
            public void onAdLoaded(AdPlacement placement) {
                if (listener2 != null) {
                    listener2.onAdLoaded(placement);
                }
            }

            @Override
            public void onAdRendered(AdPlacement placement, View view) {
                // release runs before forwarding, so the wrapper's cleanup is done by the time the
                // caller receives the rendered view.
                release();
                if (listener2 != null) {
                    listener2.onAdRendered(placement, view);
                }
            }

            @Override
            public void onAdShow(AdPlacement placement) {
                if (listener2 != null) {
                    listener2.onAdShow(placement);
                }
            }

            @Override
            public void onAdClicked(AdPlacement placement, View view) {
                if (listener2 != null) {
                    listener2.onAdClicked(placement, view);
                }
            }

            @Override
            public void onAdSkip(AdPlacement placement) {
                if (listener2 != null) {
                    listener2.onAdSkip(placement);
                }
            }

            @Override
            public void onAdClosed(AdPlacement placement) {
                if (listener2 != null) {
                    listener2.onAdClosed(placement);
                }
            }

            @Override
            public void onError(AdPlacement placement, int code, String message) {

                if (AdConfig2.debug) {
                    Logger.logDebug("[SplashAdRequestWrapper|requestAdImpl]" + "view error, code:" + code + ",msg:" + message + "request:" + requestCount + ", scene:" + scene);
                }

                // The caller gets onError only once the retry limit is reached; failures before
                // that become silent retries.
                if (isRetryLimitReached()) {

                    if (AdConfig2.debug) {
                        Logger.logDebug("[SplashAdRequestWrapper|requestAdImpl]" + "error, reach max retry count!");
                    }

                    //超过最大重试次数
                    if (listener2 != null) {
                        listener2.onError(placement, code, message);
                    }
                } else {

                    // retryRequest is posted to the handler rather than called directly, so the
                    // next attempt starts after this error callback returns instead of nesting
                    // inside the loader's callback.
                    if (AdConfig2.debug) {
                        Logger.logDebug("[SplashAdRequestWrapper|requestAdImpl]" + "error, retry...");
                    }

                    //重试
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            retryRequest();
                        }
                    });

                }

            }
        });


    }

    @Override
    protected void onRequestError(int code, String msg) {
        //回调
        if (listener2 != null) {
            // Errors raised by the base class have no placement, so null is passed and callers
            // must accept a null AdPlacement.
            listener2.onError(null, code, msg);
        }
    }
}
