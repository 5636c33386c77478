/*
 * A horizontal-centred linear layout that shows one app ad as an icon, a name and a download
 * button. The constructors inflate the row without attaching it. bindAd fills the row from the
 * handler's ad info on every call, but only on the first call, while the row has no parent yet,
 * does it place the row (inside a container the handler may create, or directly), register it with
 * the handler for clicks, and strip one extra image from that container. Attaching to a window
 * reports to the last bound handler.
 */
package com.sdk.ad.view.template;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.ad.base.api.AdData2;
import com.sdk.ad.base.api.NativeAdHandler;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.model.AppInfoData;
import com.sdk.ad.base.util.ActivityFinder;
import com.sdk.ad.base.util.AppContext;
import com.sdk.ad.base.util.DisplayUtils;
import com.sdk.ad.image.ImageLoaderProxy;

import java.util.ArrayList;
import java.util.List;

public class AppItemView extends LinearLayout {
    /**
     * Last handler passed to bindAd, read by onAttachedToWindow; stays null until bindAd gets a
     * non-null handler.
     */
    private NativeAdHandler adData;
    /**
     * Inflated row; whether it has a parent tells bindAd if placement and registration were
     * already done.
     */
    private View rootView;
    private ImageView appIcon;
    private TextView appNameView;
    private TextView downloadButton;

    public AppItemView(Context context) {
        this(context, null);
    }

    public AppItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * A null handler leaves the view unchanged. Text, icon and button are refreshed on every call,
     * while placement and registration happen once.
     */
    public void bindAd(NativeAdHandler adData, int position, AdInteractionListener onAdInteractionListener) {
        if (adData != null) {
            this.adData = adData;
            AdData2 adInfo = this.adData.getAdInfo();
            AppInfoData appInfoData = adInfo.getAppInfo();
            // The app name wins only if the ad is an app ad, has app info and the name is
            // non-empty; for example an app ad with an empty name falls back to getTitle().
            String title = adInfo.isAppAd() && appInfoData != null && !TextUtils.isEmpty(appInfoData.getAppName()) ? appInfoData.getAppName() : adInfo.getTitle();
            ImageLoaderProxy.loadImage(getContext(), appIcon, adInfo.getIconUrl(), 16);
            appNameView.setText(title);
            setDownloadBtnColor(downloadButton);
            downloadButton.setText(adInfo.getButtonText());

            // On later calls the row already has a parent, so it is not added or registered a
            // second time.
            if (this.rootView.getParent() == null) {
                // When the handler supplies a container, the row goes inside it and the container
                // becomes this layout's child; the cast requires createView to return a ViewGroup
                // or null.
                ViewGroup viewGroup = (ViewGroup) adData.createView(getContext(), 0);
                if (viewGroup != null) {
                    viewGroup.addView(rootView);
                    addView(viewGroup);
                } else {
                    addView(rootView);
                }
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(rootView);
                List<View> creativeViews = new ArrayList<>();
                creativeViews.add(downloadButton);
                // Uses the context itself when it is an Activity, otherwise asks ActivityFinder
                // for the current one.
                Activity activity = (getContext() instanceof Activity) ? (Activity) getContext() : ActivityFinder.getCurrentActivity();
                // The whole row is the clickable area and the download button the creative view,
                // with this layout as the registered container.
                adData.registerView(activity, this, clickableViews, creativeViews, null, onAdInteractionListener);

                // Runs after registration; with no container the argument is null and the method
                // does nothing.
                removeExtraImage(viewGroup);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adData != null) {
            adData.onViewAttached(this);
        }
    }

    private void initViews() {
        // attachToRoot is false so that bindAd alone decides whether the row sits in a container
        // or directly in this layout.
        rootView = LayoutInflater.from(getContext()).inflate(ResIds.Layout.app_item_layout, this, false);
        appIcon = (ImageView) rootView.findViewById(ResIds.Id.app_icon);
        appNameView = (TextView) rootView.findViewById(ResIds.Id.app_name);
        downloadButton = (TextView) rootView.findViewById(ResIds.Id.download_btn);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setDownloadBtnColor(TextView downloadBtn) {
        int textColor = AppContext.getContext().getResources().getColor(ResIds.Color2.download_btn_text_blue);
        // mutate() gives this button its own drawable state, so setting the stroke does not change
        // other drawables loaded from the same resource; the cast requires the resource to be a
        // GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(ResIds.Drawable.download_ad_btn2).mutate();
        // A 1dp border in the same colour as the button text.
        drawable.setStroke(DisplayUtils.dpToPx(1.0F), textColor);
        downloadBtn.setBackground(drawable);
        downloadBtn.setTextColor(textColor);
    }

    /** Removes the first extra image (other than the app icon) that the ad container added. */
    private void removeExtraImage(ViewGroup viewGroup) {
        // Nothing happens unless the container holds more than one child; only the first ImageView
        // whose id is not app_icon is removed, and the method returns at once because removal
        // shifts the later indices.
        if (viewGroup != null && viewGroup.getChildCount() > 1) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                if ((childView instanceof ImageView) && childView.getId() != ResIds.Id.app_icon) {
                    viewGroup.removeView(childView);
                    return;
                }
            }
        }
    }
}
