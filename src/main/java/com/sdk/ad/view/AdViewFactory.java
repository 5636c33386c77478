/*
 * Builds display views for native ad handlers. For an apps-recommendation slot, createViews makes
 * one combined view for all handlers; otherwise it makes one view per handler through createView.
 * createView picks a builder from the ad style string "0" to "3", and the template builder also
 * checks the slot's card type and any AdViewCreator registered in the static map. Rendering errors
 * inside createView and createAppsRecView are logged and yield null, and createViews leaves null
 * results out of its list.
 */
package com.sdk.ad.view;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.sdk.ad.base.AdConfig2;
import com.sdk.ad.base.api.NativeAdHandler;
import com.sdk.ad.base.config.AdSourceConfig;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.util.Logger;
import com.sdk.ad.view.template.AppsRecTemplate4;
import com.sdk.ad.view.template.BigImageTemplate;
import com.sdk.ad.view.template.CardBigImageTemplate;
import com.sdk.ad.view.template.CardVideoTemplate;
import com.sdk.ad.view.template.MultiImageTemplate;
import com.sdk.ad.view.template.SmallImageTemplate;
import com.sdk.ad.view.template.TextImageTemplate;
import com.sdk.ad.view.template.VideoTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 广告View生成工厂
 *
 */

public class AdViewFactory {

    private static final String TAG = "AdViewFactory";

    /**
     * Created on first registration; an entry with the same style key replaces the earlier one.
     */
    private static Map<String, AdViewCreator> creators;

    /**
     * 注册其它ADSDK生成器，以处理其它ADSDK未处理的广告类型
     */
    public static void registerCreator(AdViewCreator creator) {
        if (creators == null) {
            creators = new ArrayMap<>();
        }
        creators.put(creator.getStyleKey(), creator);
    }

    public static List<View> createViews(Context context, AdSourceConfig adSourceConfig, List<NativeAdHandler> list, AdInteractionListener listener) {
        // Returns null for no input, but an empty list when every view fails to build.
        if (list == null || list.size() <= 0) return null;
        List<View> views = new ArrayList<>();
        if (adSourceConfig.isAppsRec()) {
            View adView = createAppsRecView(context, adSourceConfig, list, listener);
            if (adView != null) {
                views.add(adView);
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                View adView = AdViewFactory.createView(context, adSourceConfig, (list.get(i)), listener);
                if (adView != null) {
                    views.add(adView);
                }
            }
        }
        return views;
    }

    private static View createAppsRecView(Context context, AdSourceConfig adSourceConfig, List<NativeAdHandler> list, AdInteractionListener listener) {
        try {
            // Only card type 4 is supported; any other type throws inside the try, is logged, and
            // gives null.
            switch (adSourceConfig.getCardType()) {
                case 4:
                    return new AppsRecTemplate4(context, adSourceConfig, list, listener);
            }
            throw new RuntimeException("不支持的渲染类型");
        } catch (Exception e) {
            Logger.logError("广告渲染错误!", e);
        }
        return null;
    }

    /**
     * 根据广告信息生成响应的广告展示View
     */
    public static View createView(Context context, AdSourceConfig adSlot, NativeAdHandler adData, AdInteractionListener listener) {
        // This runs before the try, so an exception from getAdInfo or getAdStyle reaches the
        // caller instead of being logged.
        String adStyle = adData.getAdInfo().getAdStyle();
        if (AdConfig2.debug) {
            Logger.logDebug("[AdViewFactory|createAdView]adStyle:" + adStyle);
        }
        try {
            if (TextUtils.isEmpty(adStyle)) {
                return null;
            }
            switch (adStyle) {
                case "0":
                    return createImageView(context, adSlot, adData, listener);
                case "1":
                    return createTemplateView(context, adSlot, adData, listener);
                case "2":
                    return createFeedView(context, adSlot, adData, listener);
                case "3":
                    return createBannerView(context, adSlot, adData, listener);
            }
            // An unknown style reaches this throw, which the catch below turns into a logged error
            // and a null result.
            throw new RuntimeException("不支持的渲染类型");
        } catch (Exception e) {
            Logger.logError("广告渲染错误!", e);
        }
        return null;
    }

    private static AdViewCreator findCreator(String styleKey) {
        if (creators != null) {
            return creators.get(styleKey);
        }
        return null;
    }

    private static View createImageView(Context context, AdSourceConfig adSlot, NativeAdHandler adData, AdInteractionListener listener) {
        if (adData == null) {
            return null;
        }
        return new SmallImageTemplate(context, adData, listener);
    }

    private static View createTemplateView(Context context, AdSourceConfig adSlot, NativeAdHandler adData, AdInteractionListener listener) {
        if (adData == null) {
            return null;
        }
        // Card types 2 and 3 always use the built-in templates, so registered creators are never
        // consulted for them.
        switch (adSlot.getCardType()) {
            case 2:
                // 大图样式
                return new BigImageTemplate(context, adData, listener);
            case 3:
                // 卡片大图样式
                return new CardBigImageTemplate(context, adData, listener);
        }
        View view = null;
        // This method is reached only for style "1", so only creators registered under style key
        // "1" can match here.
        AdViewCreator creator = findCreator(adData.getAdInfo().getAdStyle());
        // A creator is used only when its card type equals the slot's; if it returns null,
        // TextImageTemplate is used instead.
        if (creator != null && creator.getCardType() == adSlot.getCardType()) {
            view = creator.createView(context, adData, listener);
        }
        if (view == null) {
            view = new TextImageTemplate(context, adData, listener);
        }
        return view;
    }

    private static View createFeedView(Context context, AdSourceConfig adSlot, NativeAdHandler adData, AdInteractionListener listener) {
        if (adData == null) {
            return null;
        }
        return new MultiImageTemplate(context, adData, listener);
    }

    /**
     * The style key is matched against the ad's style string, and the card type against the slot's
     * card type, as findCreator and createTemplateView check.
     */
    public static interface AdViewCreator {

        String getStyleKey();

        int getCardType();

        View createView(Context context, NativeAdHandler adData, AdInteractionListener listener);

    }

    private static View createBannerView(Context context, AdSourceConfig adSlot, NativeAdHandler adData, AdInteractionListener listener) {
        // Card type 3 uses the card video template; every other card type uses the plain video
        // template.
        switch (adSlot.getCardType()) {
            case 3:
                return new CardVideoTemplate(context, adData, listener);
        }
        return new VideoTemplate(context, adData, listener);
    }
}
