/*
 * Lays out an app-install ad card by finding views under fixed ids and filling them from the
 * handler's ad info. The base class's initView calls bindViews and then bindData while the handler
 * constructor runs, so these overrides depend on that order.
 */
package com.sdk.ad.view.template.base;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.ad.base.api.NativeAdHandler;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.image.ImageLoaderProxy;
import com.sdk.ad.view.template.ResIds;

/**
 * APP广告模板
 *
 */
public abstract class AppAdTemplate extends BaseTemplate {

    private ImageView appIcon;
    private TextView appNameView;
    private TextView appDescView;

    public AppAdTemplate(Context context) {
        super(context);
    }

    public AppAdTemplate(Context context, NativeAdHandler handler, AdInteractionListener helper) {
        super(context, handler, helper);
    }

    @Override
    protected void bindViews() {
        // This replaces the base lookup completely, so sourceView and deleteButton stay null here;
        // base bindData then skips the source label and hands a null delete button to
        // registerView.
        titleView = (TextView) findViewById(ResIds.Id.gdt_item_ad_title);
        appIcon = (ImageView) findViewById(ResIds.Id.app_icon);
        appNameView = (TextView) findViewById(ResIds.Id.app_name);
        appDescView = (TextView) findViewById(ResIds.Id.app_desc);
        downloadView = (TextView) findViewById(ResIds.Id.download_btn);
        logoView = (ImageView) findViewById(ResIds.Id.ad_logo);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // super.bindData has already put the description in titleView, so this line overwrites it
        // with the real title.
        titleView.setText(adManager.getAdInfo().getTitle());
        ImageLoaderProxy.loadImage(getResContent(), appIcon, adManager.getAdInfo().getIconUrl(), 10);

        String name;
        // TextUtils.isEmpty treats both null and "" as empty, so a missing app name falls back to
        // the ad title.
        if (TextUtils.isEmpty(adManager.getAdInfo().getAppName())) {
            name = adManager.getAdInfo().getTitle();
        } else {
            name = adManager.getAdInfo().getAppName();
        }
        appNameView.setText(name);
        appDescView.setText(adManager.getAdInfo().getDescription());
    }

}
