/*
 * Builds the base view for a single native ad card. The handler constructor inflates the layout,
 * wraps it in the handler's own view when one is returned, pads it, binds views and binds data.
 * bindData registers the click views with the handler and installs this view as its
 * LifecycleCallback, so the download events at the end rewrite the button text. When a rendered ad
 * attaches, Activity lifecycle callbacks are registered on the Application so the ad is released
 * once the host activity is destroyed and the ad's activity is not resumed.
 */
package com.sdk.ad.view.template.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.ad.base.api.NativeAdHandler;
import com.sdk.ad.base.api.AdData2;
import com.sdk.ad.base.listener.LifecycleCallback;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.util.ActivityFinder;
import com.sdk.ad.base.util.DisplayUtils;
import com.sdk.ad.base.util.Logger;
import com.sdk.ad.base.proxy.ContextProxy;
import com.sdk.ad.view.template.ResIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseTemplate extends RelativeLayout implements LifecycleCallback {

    protected NativeAdHandler adManager;
    protected TextView titleView;
    protected TextView downloadView;
    protected ImageView logoView;
    protected View itemView;
    protected ImageView deleteButton;
    protected FrameLayout container;
    private AdData2 adInfo;
    protected AdInteractionListener clickHandler;
    private TextView sourceView;

    // ad is resume
    boolean adResumed = false;
    // attatch activity is destory
    boolean attachActivityDestroyed = false;

    // own activity
    private Activity attachedActivity;

    /**
     * Activity生命周期变化回调
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStopped(Activity activity) {
            Logger.logDebug("onActivityStopped: " + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Logger.logDebug("onActivityResumed: " + activity.getClass().getSimpleName() + ", mAttactAty = " + attachedActivity);
            // Activities that the handler reports as available count as the ad's own activity and
            // mark it resumed. For any other activity, only the recorded host matters, and its
            // resume clears the destroyed flag.
            if (adManager.isAvailable(activity)) {
                adResumed = true;
            } else {
                if (activity == attachedActivity) {
                    Logger.logDebug("attachAty onResume");
                    // attachedActivity活动重新启动，重置状态
                    attachActivityDestroyed = false;
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Logger.logDebug("onActivityPaused: " + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Logger.logDebug("onActivityDestroyed: " + activity.getClass().getSimpleName() + ", mAttactAty = " + attachedActivity);
            // A release needs both conditions to hold. For example, if the host is destroyed while
            // the ad activity is resumed, only the flag is set; when the ad activity is destroyed
            // later, adResumed becomes false, the flag is already true, and releaseAd runs.
            if (adManager.isAvailable(activity)) {
                // ad activity is destory
                adResumed = false;
                if (attachActivityDestroyed) {
                    releaseAd();
                }
            } else {
                if (activity == attachedActivity) {
                    Logger.logDebug("attachAty onDestroy isADActivityResume:" + adResumed);
                    attachActivityDestroyed = true;
                    // attachedActivity 销毁
                    if (!adResumed) {
                        // destory ad
                        releaseAd();
                    }
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Logger.logDebug("onActivityCreated: " + activity.getClass().getSimpleName());
        }
    };
    
    public BaseTemplate(Context context) {
		// The constructors without a handler leave adManager null and inflate nothing; only the
		// handler constructor builds the card.
		super(context);
	}

	public BaseTemplate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseTemplate(Context context, AttributeSet attrs, int defStyraAttr) {
		super(context, attrs, defStyraAttr);
	}

	public BaseTemplate(Context context, NativeAdHandler handler, AdInteractionListener helper) {
        super(context);
        // The handler and listener must be set before initView because bindData calls into both.
        adManager = handler;
        clickHandler = helper;
        initView(context);
    }

    protected void initView(Context context) {
    	int padding = getResContent().getResources().getDimensionPixelOffset(ResIds.Dimen.card_padding_lr);
        int verticalPadding = getResContent().getResources().getDimensionPixelOffset(ResIds.Dimen.card_padding_top);

        View layoutView = LayoutInflater.from(getResContent()).inflate(getLayoutId(), this, false);
        // When createView returns a ViewGroup, the hierarchy becomes this, then adView, then the
        // layout; when it returns null, the layout is added directly.
        ViewGroup adView = (ViewGroup) adManager.createView(getResContent(), 0);

        if (adView != null) {
            adView.addView(layoutView);
            addView(adView);
        } else {
            addView(layoutView);
        }

        // find content view
        itemView = layoutView.findViewById(ResIds.Id.item_layout);
        // itemView is both the padding target and the click view, so a layout without item_layout
        // falls back to its root.
        if (itemView == null) {
        	itemView = layoutView;
        }
        
        // Subclasses return false from isPaddingEnabled to keep the layout's own padding.
        if (isPaddingEnabled()) {
            itemView.setPadding(padding, verticalPadding, padding, verticalPadding);
        }

        bindViews();
        bindData();
    }

    protected int getImageWidth() {
		return 0;
	}

	protected boolean isPaddingEnabled() {
        return true;
    }

    /**
     * findViewById searches from this, so the lookup also covers the handler's wrapper. Any id
     * missing from the layout yields null; only sourceView and logoView are null-checked later.
     */
    protected void bindViews() {
        titleView = (TextView) findViewById(ResIds.Id.ad_title);
        sourceView = (TextView) findViewById(ResIds.Id.ad_source);
        downloadView = (TextView) findViewById(ResIds.Id.ad_download);
        deleteButton = (ImageView) findViewById(ResIds.Id.btn_delete);
        logoView = (ImageView) findViewById(ResIds.Id.ad_logo);
    }

    protected void bindData() {
        adInfo = adManager.getAdInfo();

        // The title view shows the description, not getTitle.
        titleView.setText(adInfo.getDescription());
        if (adManager.isDarkMode()) {
            titleView.setTextColor(getResources().getColor(ResIds.Color2.white));
        }
        // On screens whose short side is 480 px or less, the text is tightened and the container
        // height is set to 146 dp. This class never assigns container, so the resize only happens
        // if a subclass sets it before bindData.
        if (DisplayUtils.getScreenShortSide() <= 480) {   //小于480像素宽的手机
            titleView.setLineSpacing(0, 1.0F);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

            if (container != null) {
                ViewGroup.LayoutParams params = container.getLayoutParams();

                if (params != null) {
                    params.height = DisplayUtils.dpToPx(146.0F);
                    container.setLayoutParams(params);
                }
            }
        }

        if (sourceView != null) {
            String source = adInfo.getSource();
            String text;
            // An empty or null source shows the plain ad tag; otherwise the source is substituted
            // into the ad_source format string.
            if (TextUtils.isEmpty(source)) {
                text = getResources().getString(ResIds.Strings.ad_tag);
            } else {
                text = String.format(Locale.getDefault(), getResources().getString(ResIds.Strings.ad_source), source);
            }
            sourceView.setText(text);
        }
        String btnText = adInfo.getButtonText();
        if (!TextUtils.isEmpty(btnText)) {
            downloadView.setText(btnText);
            downloadView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout, so the surrounding views do not
            // shift.
            downloadView.setVisibility(INVISIBLE);
        }

        setAdLogo(logoView);

        // The whole item is passed as the click view list, while the download button goes in the
        // separate create view list.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(itemView);

        List<View> createViews = new ArrayList<>();
        createViews.add(downloadView);

        // This lookup only checks for a direct Activity context and then asks ActivityFinder for
        // the current one; it does not unwrap ContextWrapper the way getActivity does.
        Activity activity;
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        } else {
            activity = ActivityFinder.getCurrentActivity();
        }
        adManager.registerView(activity, this, clickViews, createViews, deleteButton, clickHandler);

        // Registering as the LifecycleCallback routes the download events below back to this view.
        adManager.setLifecycleCallback(this);
    }

    private void setAdLogo(ImageView imageView) {
        String logoId = adInfo.getLogoName();
        // The method does nothing when there is no logo name or no view. The logo size from
        // getLogoSize, read as width then height, is applied before the drawable lookup.
        // getIdentifier returns 0 for an unknown name, and the logo is then hidden. The cast
        // requires the parent to supply MarginLayoutParams.
        if (!TextUtils.isEmpty(logoId) && imageView != null) {
            int resId = getResContent().getResources().getIdentifier(logoId, "drawable", getResContent().getPackageName());
            MarginLayoutParams logoLayoutParams = (MarginLayoutParams) imageView.getLayoutParams();
            int[] point = adInfo.getLogoSize();
            logoLayoutParams.width = point[0];
            logoLayoutParams.height = point[1];
            imageView.setLayoutParams(logoLayoutParams);
            if (resId != 0) {
                imageView.setImageResource(resId);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    protected void releaseAd() {
        Logger.logDebug("releaseAd");
        // Callbacks are unregistered first, so no lifecycle event reaches the handler after
        // release.
        unregisterLifecycle();
        adManager.release();
    }

    protected void resumeAd() {
        Logger.logDebug("resumedAd");
        adManager.load();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // load runs each time the window regains focus, so it can run many times over the view's
        // life.
        if (hasWindowFocus) {
            resumeAd();
        }
    }

    /**
     * Lifecycle tracking starts only for rendered ads, but onViewAttached is called on every attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (adManager.isRendered()) {
            // 监听Activity生命周期，在合适的时机销毁广告
            registerLifecycle();
        }
        adManager.onViewAttached(this);
    }

    /**
     * The host is found in three steps: a direct Activity context, then an Activity wrapped in a
     * ContextWrapper, then ActivityFinder searching from this view.
     */
    public Activity getActivity() {
    	Activity activity;
        if (getContext() instanceof Activity) {
            Logger.logDebug("getActivity 1");
            activity = (Activity) getContext();
        } else if (getContext() instanceof ContextWrapper && ((ContextWrapper) getContext()).getBaseContext() instanceof Activity) {
            Logger.logDebug("getActivity 2");
            activity = (Activity) ((ContextWrapper) getContext()).getBaseContext();
        } else {
            Logger.logDebug("getActivity 3");
            activity = ActivityFinder.findActivityForView(this);
        }
        Logger.logDebug("getActivity = " + activity + ", mContext = " + getContext());
        return activity;
    }

	protected void registerLifecycle() {
    	// The host recorded here is the one the lifecycle callbacks compare against to detect its
    	// destruction.
    	attachedActivity = getActivity();
        // The provider's context must be the Application, or this cast throws.
        Application application = (Application) ContextProxy.getProvider().getContext();
		// The Application keeps callbacks in a list that accepts duplicates, so removing before
		// adding leaves one registration across repeated attaches.
		application.unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
		application.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
	}

	protected void unregisterLifecycle() {
        if (lifecycleCallbacks != null) {
            Application application = (Application) ContextProxy.getProvider().getContext();
			application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
	}

	@Override
	public void onDownloadStarted(Bundle extras) {
        // 按钮更改为下载
		downloadView.setText(getResources().getText(ResIds.Strings.btn_text_download));
    }

    @Override
    public void onDownloadProgress(int progress, Bundle extras) {
        // 更新下载按钮进度
    	downloadView.setText(String.format(Locale.getDefault(), "%d%%", progress));
    }

    @Override
    public void onDownloadPaused(Bundle extras) {
        downloadView.setText(getResources().getText(ResIds.Strings.btn_text_continue));
    }

    @Override
    public void onDownloadCanceled(Bundle extras) {
        downloadView.setText(getResources().getText(ResIds.Strings.btn_text_download));
    }

    @Override
    public void onDownloadContinued(Bundle extras) {
        // When a download resumes, the button shows the pause label.
        downloadView.setText(getResources().getText(ResIds.Strings.btn_text_pause));
    }

    @Override
    public void onDownloadFailed(Bundle extras) {
        downloadView.setText(getResources().getText(ResIds.Strings.btn_text_error));
    }

    @Override
    public void onDownloadCompleted(Bundle extras) {
        downloadView.setText(getResources().getText(ResIds.Strings.btn_text_complete));
    }

    @Override
    public void onInstalled(String tag, Bundle extras) {
        downloadView.setText(getResources().getText(ResIds.Strings.btn_text_open));
    }
    
    public Context getResContent() {
        return ContextProxy.getProxyContext(getContext());
    }

    @Override
    public Resources getResources() {
        return getResContent().getResources();
    }

    abstract protected int getLayoutId();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP toggles the download, and the return value still comes from super, so
        // normal touch handling is kept.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            adManager.toggleDownload();
        }
        return super.onTouchEvent(event);
    }
    
}
