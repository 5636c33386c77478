/*
 * Forms a base container for a list of ad handlers. The four-argument constructor stores the
 * config, items and listener, inflates the subclass layout through the proxy resource context,
 * lets the subclass find its views, and then runs the onInitComplete hook. The other constructors
 * skip initView, so those instances have no layout and null fields.
 */
package com.sdk.ad.view.template.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.sdk.ad.base.config.AdSourceConfig;
import com.sdk.ad.base.api.NativeAdHandler;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.proxy.ContextProxy;

import java.util.List;

public abstract class BaseAppsRecTemplate extends RelativeLayout {

    protected AdSourceConfig config;
    protected List<NativeAdHandler> adItems;
    protected AdInteractionListener adHelper;

    public BaseAppsRecTemplate(Context context) {
        super(context);
    }

    public BaseAppsRecTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAppsRecTemplate(Context context, AttributeSet attrs, int defStyraAttr) {
        super(context, attrs, defStyraAttr);
    }
    
    public BaseAppsRecTemplate(Context context, AdSourceConfig config, List<NativeAdHandler> items, AdInteractionListener helper) {
        super(context);
        this.adItems = items;
        this.adHelper = helper;
        this.config = config;
        // The fields are assigned before initView so that bindViews and onInitComplete overrides
        // can already read them.
        initView(context);
    }

    protected void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(getResContent());
        // Passing this as the parent with attachToRoot false gives the root RelativeLayout layout
        // params; addView then attaches it explicitly.
        View view = inflater.inflate(getLayoutId(), this, false);
        addView(view);
        bindViews();
        onInitComplete();
    }
    
    public Context getResContent() {
        // The layout and its resources come from the proxy context that wraps the view's own
        // context, not from getContext directly.
        return ContextProxy.getProxyContext(getContext());
    }

    /**
     * This is an empty hook that runs after bindViews, once the layout is in place.
     */
    protected void onInitComplete() {
    }
    
    protected abstract int getLayoutId();

    protected abstract void bindViews();
}
