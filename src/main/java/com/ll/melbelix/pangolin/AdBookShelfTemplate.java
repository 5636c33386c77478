/*
 * Bookshelf ad view that shows one native ad as a cover image with a two-line title below it. The
 * four-argument constructor inflates the layout and may wrap it in a root group from the ad
 * handler. It then builds the title, reads the ad data, registers the clickable area and loads the
 * image. Attaching to a window hooks an application-wide activity lifecycle listener. That
 * listener sets the flags adResumed and adDestroyed, so the ad is released only once the host
 * activity and any open ad activity are both gone. Regaining window focus reloads the ad, and each
 * finished touch toggles the download.
 */
package com.ll.melbelix.pangolin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.melbelix.pangolin.searchAd.searchResultAd.RoundedCornersTransformation2;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.UIUtils;
import com.qihoo.ftreade.R;
import com.sdk.ad.base.api.AdData2;
import com.sdk.ad.base.api.NativeAdHandler;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.listener.LifecycleCallback;
import com.sdk.ad.base.proxy.ContextProxy;
import com.sdk.ad.base.util.ActivityFinder;
import com.sdk.ad.base.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架广告View
 */
public class AdBookShelfTemplate extends LinearLayout implements LifecycleCallback {

    /**
     * Supplies ad data, views and download control, and nearly every method dereferences it.
     */
    protected NativeAdHandler adLoader;
    protected AdInteractionListener adSlot;
    private AdData2 adData;
    protected View itemView;
    private TextView titleView;
    private ImageView adImage;
    // 广告Activity是否已执行onResume
    boolean adResumed = false;
    // 依附的Activity是否已执行onDestroy
    boolean adDestroyed = false;

    public AdBookShelfTemplate(Context context) {
        super(context);
    }

    public AdBookShelfTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdBookShelfTemplate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor sets adLoader and builds content; the three framework constructors
     * leave the view empty.
     */
    public AdBookShelfTemplate(Context context, NativeAdHandler adLoader, AdInteractionListener adSlot) {
        super(context);
        this.adLoader = adLoader;
        this.adSlot = adSlot;
        inflate2(context);
    }

    /**
     * Inflates with the proxied resource context. When createView returns a group, the layout goes
     * inside it and the group is added; otherwise the layout is added directly. setupViews must
     * run before loadAd, because loadAd writes into titleView and adImage.
     */
    protected void inflate2(Context context) {
        Context c = getResContent();
        LayoutInflater layoutInflater = LayoutInflater.from(c);
        View view = layoutInflater.inflate(R.layout.ad_layout_big_image_book, this, false);
        ViewGroup adRootView = (ViewGroup) adLoader.createView(getResContent(), 0);
        if (adRootView != null) {
            adRootView.addView(view);
            addView(adRootView);
        } else {
            addView(view);
        }
        // itemView is the area registered as clickable; it falls back to the whole inflated layout
        // when there is no item_layout child.
        itemView = view.findViewById(R.id.item_layout);
        if (itemView == null) {
            itemView = view;
        }
        setupViews();
        loadAd();
    }

    /**
     * The title is added after the image layout, so it sits below it in this vertical layout. It
     * is fixed at 88dp wide with 11dp above it and is clipped to two lines with an ellipsis.
     */
    protected void setupViews() {
        setOrientation(VERTICAL);
        titleView = new TextView(getContext());
        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.book_list_brief_title));
        titleView.setTextSize(14);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams layoutParams = new LayoutParams(DisplayUtils.dip2px(88), LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DisplayUtils.dip2px(11);
        titleView.setLayoutParams(layoutParams);
        addView(titleView);

        // The search covers this view's whole hierarchy, so it finds the image whether the layout
        // sits directly in this view or inside the SDK root group.
        adImage = (ImageView) findViewById(R.id.ad_image);
    }

    protected void loadAd() {
        adData = adLoader.getAdInfo();
        titleView.setText(adData.getTitle());
        List<View> imgs = new ArrayList<>();
        imgs.add(itemView);
        Activity activity;
        // The host activity comes from the context chain; when the context holds none, the ad
        // library's current activity is used instead.
        try {
            activity = UIUtils.findActivity(getContext());
        } catch (UIUtils.ActivityNotFoundException e) {
            activity = ActivityFinder.getCurrentActivity();
        }
        // Registers this view as the ad container, with itemView as its only clickable view, and
        // registers this view for the download callbacks.
        adLoader.registerView(activity, this, imgs, null, null, adSlot);
        adLoader.setLifecycleCallback(this);


        // Loads the ad's first image URL with a rounded-corner transformation, a loading
        // placeholder and an error image.
        com.bumptech.glide.Glide.with(getContext())
                .load((String) adLoader.getAdInfo().getImageUrls().get(0))
                .transform(new RoundedCornersTransformation2(getContext(), 4))
                .placeholder(R.drawable.ic_book_loading)
                .error(R.drawable.ic_ad_load_error)
                .into(adImage);
    }

    /**
     * The lifecycle listener is unhooked before the handler is released, so no later activity
     * event reaches a released ad.
     */
    protected void releaseAd() {
        Logger.logDebug("releaseAd");
        unregisterLifecycle();
        adLoader.release();
    }

    protected void resumeAd() {
        Logger.logDebug("resumedAd");
        adLoader.load();
    }

    /**
     * Each time the window regains focus, for example on returning from another activity, the ad
     * is loaded again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            resumeAd();
        }
    }

    /**
     * The lifecycle listener is hooked only when the handler reports the ad as rendered; the
     * handler is told of the attach either way.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adLoader.isRendered()) {
            registerLifecycle();
        }
        adLoader.onViewAttached(this);
    }


    // 依附的Activity
    private Activity attachedActivity;

    /**
     * Looks for the host activity in three steps: the context itself, then the base of a
     * ContextWrapper one level deep, then a search starting from this view.
     */
    private Activity getActivity() {
        Activity atv;
        if (getContext() instanceof Activity) {
            Logger.logDebug("getActivity 1");
            atv = (Activity) getContext();
        } else if (getContext() instanceof ContextWrapper && ((ContextWrapper) getContext()).getBaseContext() instanceof Activity) {
            Logger.logDebug("getActivity 2");
            atv = (Activity) ((ContextWrapper) getContext()).getBaseContext();
        } else {
            Logger.logDebug("getActivity 3");
            atv = ActivityFinder.findActivityForView(this);
        }
        Logger.logDebug("getActivity = " + atv + ", mContext = " + getContext());
        return atv;
    }

    /**
     * Unregistering first stops the listener being added twice when the view is attached again.
     * attachedActivity is captured here so the callbacks can compare against it.
     */
    protected void registerLifecycle() {
        attachedActivity = getActivity();
        Application ctx = (Application) ContextProxy.getProvider().getContext();
        ctx.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        ctx.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    protected void unregisterLifecycle() {
        if (lifecycleCallbacks != null) {
            Application ctx = (Application) ContextProxy.getProvider().getContext();
            ctx.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Tracks two activities: one the handler accepts as its ad activity, and the host. Example:
     * tapping the ad resumes the ad activity and sets adResumed. Destroying the host then sets
     * adDestroyed but releases nothing. When the ad activity is later destroyed, adResumed turns
     * false and, because adDestroyed is set, releaseAd runs.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            Logger.logDebug("onActivityCreated: " + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Logger.logDebug("onActivityResumed: " + activity.getClass().getSimpleName() + ", mAttactAty = " + String.valueOf(attachedActivity));

            // The ad-activity check runs first, so an activity the handler accepts is never
            // treated as the host.
            if (adLoader.isAvailable(activity)) {
                adResumed = true;
            } else if (activity == attachedActivity) {
                Logger.logDebug("attachAty onResume");
                adDestroyed = false;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Logger.logDebug("onActivityPaused: " + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Logger.logDebug("onActivityStopped: " + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Logger.logDebug("onActivityDestroyed: " + activity.getClass().getSimpleName() + ", mAttactAty = " + String.valueOf(attachedActivity));

            if (adLoader.isAvailable(activity)) {
                adResumed = false;
                if (adDestroyed) {
                    releaseAd();
                }
            } else if (activity == attachedActivity) {
                Logger.logDebug("attachAty onDestroy isADActivityResume:" + adResumed);
                adDestroyed = true;
                // Releases at once unless an ad activity is still open; in that case the ad
                // activity's later destruction does the release.
                if (!adResumed) {
                    releaseAd();
                }
            }
        }
    };

    /**
     * All ad resources and SDK views are resolved through this proxied context rather than the
     * plain view context.
     */
    public Context getResContent() {
        return ContextProxy.getProxyContext(getContext());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_UP toggles the download, but the event still goes to the default handling, so
        // normal click behaviour stays.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            adLoader.toggleDownload();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onInstalled(String event, Bundle bundle) {

    }

    @Override
    public void onDownloadStarted(Bundle bundle) {

    }

    @Override
    public void onDownloadPaused(Bundle bundle) {

    }

    @Override
    public void onDownloadCanceled(Bundle bundle) {

    }

    @Override
    public void onDownloadContinued(Bundle bundle) {

    }

    @Override
    public void onDownloadFailed(Bundle bundle) {

    }

    @Override
    public void onDownloadCompleted(Bundle bundle) {

    }

    @Override
    public void onDownloadProgress(int action, Bundle bundle) {

    }
}
