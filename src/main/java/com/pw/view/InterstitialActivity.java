/*
 * Shows an ad in a WebView whose content and window setup come from a serialized AdContent config
 * in the intent, alongside the serialized ad record. onCreate reads the config first, because the
 * fullscreen flag and requested orientation depend on it and must be applied before
 * setContentView. It then builds the WebView, lets the config load content into it, and may add a
 * close button. When a page finishes loading, and again on each handled configuration change, the
 * ad's install and download state is pushed to the page through notifyStatus. Marker URLs from the
 * page are intercepted to close the ad or start the manager's load-and-download.
 */
package com.pw.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pw.ad.helper.ClickInfo;
import com.pw.ad.helper.DownloadManager;
import com.pw.ad.loader.AdData2;
import com.pw.ad.loader.InterstitialAdManager;
import com.pw.bu.content.AdContent;
import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;
import com.pw.bu.util.ViewUtils;
import com.pw.player.AdWebView;
import com.pw.player.icons.DensityUtils;
import com.pw.player.icons.PlayerIcon;

/**
 * Interstitial ad activity that shows the ad content in a WebView, with an
 * optional close button in the top-right corner.
 */
public class InterstitialActivity extends Activity {

    private static final String TAG = "";

    /**
     * Intent extra keys. The config under CONFIG_EXTRA must be present, since onCreate
     * dereferences it outside any try block before building the view.
     */
    public static final String AD_INFO_EXTRA = StringDecoder.decode("");
    public static final String PARAM_EXTRA = StringDecoder.decode("");
    public static final String CONFIG_EXTRA = StringDecoder.decode("");
    public static final String FULLSCREEN_EXTRA = StringDecoder.decode("");
    /**
     * Loaded on teardown; onPageFinished does not send the not-started status for this page.
     */
    private static final String BLANK_URL = StringDecoder.decode("");

    private Context context;
    private RelativeLayout rootLayout;
    private WebView webView;
    private AdData2 adInfo;
    /**
     * Drives the fullscreen flag, orientation, close button, the countdown value sent to the page
     * and the page content itself.
     */
    private AdContent config;

    /**
     * Re-renders the page when the manager reports a download or install. A close reported by the
     * manager is ignored here.
     */
    private InterstitialAdManager.AdActionListener adListener = new InterstitialAdManager.AdActionListener() {
        @Override
        public void onDownloaded() {
            notifyStatus(1, AdWebView.SKIP_MARKER);
        }

        @Override
        public void onInstalled2() {
            notifyStatus(2, AdWebView.CLICK_MARKER);
        }

        @Override
        public void onClosed2() {
        }
    };

    /**
     * Builds the status URL from icon, deep link, a content-type part, the title twice,
     * description, countdown, status and action marker, then loads it into the WebView. Exceptions
     * are logged and dropped.
     */
    private void notifyStatus(int status, String actionUrl) {
        try {
            String deeplink = adInfo.getDeepLink();
            // A null or empty deep link is replaced by the manager's fallbackPath.
            if (TextUtils.isEmpty(deeplink)) deeplink = InterstitialAdManager.fallbackPath;

            // In landscape the content-type part is empty; in portrait it is the decoded string.
            String contentType = ViewUtils.isLandscape(this) ? "" : StringDecoder.decode("");
            // A skip offset of 0 is sent as 1; any other value passes through unchanged, so 5
            // stays 5.
            int countdown = config.getSkipOffset() == 0 ? 1 : config.getSkipOffset();

            String url = new StringBuilder()
                    .append(StringDecoder.decode(""))
                    .append(adInfo.getIconUrl())
                    .append(StringDecoder.decode(""))
                    .append(deeplink)
                    .append(StringDecoder.decode(""))
                    .append(contentType)
                    .append(StringDecoder.decode(""))
                    .append(adInfo.getTitle())
                    .append(StringDecoder.decode(""))
                    .append(adInfo.getTitle())
                    .append(StringDecoder.decode(""))
                    .append(adInfo.getDescription())
                    .append(StringDecoder.decode(""))
                    .append(countdown)
                    .append(StringDecoder.decode(""))
                    .append(status)
                    .append(StringDecoder.decode(""))
                    .append(actionUrl)
                    .append(StringDecoder.decode(""))
                    .toString();
            Logger.log(TAG, StringDecoder.decode("") + status);
            // The WebView is null after destroyWebView, so a late call loads nothing.
            if (webView != null) {
                webView.loadUrl(url);
            }
        } catch (Throwable t) {
            Logger.log(TAG, StringDecoder.decode("") + t.toString());
        }
    }

    /**
     * Must run before setContentView; onCreate calls it before super.onCreate.
     */
    private void hideTitleBar() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Fullscreen is tied to the config's isSkippable value; when it is false the status bar stays
     * visible.
     */
    private void applyFullscreenFlag() {
        if (config.isSkippable()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 2 = landscape, 1 = portrait, else the orientation is left unchanged.
     * Skipped entirely on API 26.
     */
    private void applyOrientation() {
        if (Build.VERSION.SDK_INT == 26) return;

        int duration = config.getDuration();
        if (duration == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (duration == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // else: leave as user-determined
    }

    /**
     * Adds a 30 dp square close icon 8 dp from the top and right edges, only when isCacheable is
     * true. It is added after the WebView, so it draws above it. On failure the error is logged
     * and no button is shown.
     */
    private void addCloseButton() {
        try {
            if (!config.isCacheable()) return;
            ImageView closeBtn = new ImageView(context);
            closeBtn.setImageDrawable(PlayerIcon.video_close.getDrawable(context));
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 30.0F), DensityUtils.dp2px(context, 30.0F));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.setMargins(0, DensityUtils.dp2px(context, 8.0F), DensityUtils.dp2px(context, 8.0F), 0);
            rootLayout.addView(closeBtn, layoutParams);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });
        } catch (Throwable t) {
            Logger.log(TAG, StringDecoder.decode("") + t.toString());
        }
    }

    /**
     * Reached from the close button and from the close marker; reports the close to the manager,
     * then finishes.
     */
    private void closeAd() {
        InterstitialAdManager.getInstance().onAdClosed(context, adInfo);
        finish();
    }

    /**
     * Runs after initWebView, so the WebView's settings and client are in place before the config
     * loads content into it.
     */
    private void attachWebView() {
        config.loadInto(webView);
    }

    /**
     * Detaches the WebView, clears history and cache, loads BLANK_URL and drops the reference so
     * later notifyStatus calls see null; errors are ignored so teardown continues.
     */
    public void destroyWebView() {
        try {
            if (webView != null) {
                rootLayout.removeView(webView);
                webView.clearHistory();
                webView.clearCache(true);
                webView.loadUrl(BLANK_URL);
                webView.clearView();
                webView = null;
                Logger.log(TAG, StringDecoder.decode(""));
            }
        } catch (Throwable t) {
            // swallow
        }
    }

    /**
     * Must run after onCreate has set rootLayout. It reads the ad record, configures the WebView
     * with JavaScript and DOM storage on, and adds it full size and centred. If any step throws,
     * the remaining steps are skipped and the error is logged.
     */
    public void initWebView(Context context) {
        try {
            adInfo = (AdData2) getIntent().getSerializableExtra(AD_INFO_EXTRA);

            webView = new WebView(context);
            webView.setBackgroundColor(0);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            WebSettings ws = webView.getSettings();
            ws.setJavaScriptEnabled(true);
            ws.setSupportZoom(false);
            ws.setAppCacheEnabled(true);
            ws.setDomStorageEnabled(true);
            ws.setLoadsImagesAutomatically(true);
            ws.setBlockNetworkImage(false);
            // Cached resources are used when present, even if expired; the network is used only
            // when nothing is cached.
            ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            if (Build.VERSION.SDK_INT >= 21) {
                ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Context appContext = InterstitialActivity.this.context;
                    if (ViewUtils.isAppInstalled(appContext, adInfo.getClickUrl())) {
                        notifyStatus(2, AdWebView.CLICK_MARKER);
                        return;
                    }
                    int status = DownloadManager.getInstance().getStatus(appContext, adInfo.getClickUrl());
                    if (status == 1) {
                        notifyStatus(1, AdWebView.SKIP_MARKER);
                    } else if (!url.equals(BLANK_URL)) {
                        notifyStatus(0, AdWebView.OPEN_PREFIX);
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    try {
                        switch (error.getPrimaryError()) {
                            case SslError.SSL_NOTYETVALID:

                            case SslError.SSL_EXPIRED:

                            case SslError.SSL_IDMISMATCH:

                            case SslError.SSL_UNTRUSTED:

                            case SslError.SSL_INVALID:
                                handler.cancel();
                                break;
                            case SslError.SSL_DATE_INVALID:
                                handler.cancel();
                                break;

                            default:
                                handler.cancel();
                        }
                    } catch (Throwable ignored) {
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The click position sent with each action is fixed at (0, 0), with the
                    // WebView's current width and height as the area.
                    ClickInfo clickInfo = ClickInfo.of(0.0F, 0.0F, webView.getWidth(), webView.getHeight());
                    Logger.log(TAG, StringDecoder.decode("") + url);
                    try {
                        Context appContext = InterstitialActivity.this.context;
                        if (url.startsWith(AdWebView.CLOSE_PREFIX)) {
                            closeAd();
                        } else if (url.startsWith(AdWebView.OPEN_PREFIX)) {
                            InterstitialAdManager.getInstance().loadAndDownload(appContext, adInfo, clickInfo, adListener);
                        } else if (url.startsWith(AdWebView.SKIP_MARKER)) {
                            InterstitialAdManager.getInstance().loadAndDownload(appContext, adInfo, clickInfo, adListener);
                        } else if (url.startsWith(AdWebView.CLICK_MARKER)) {
                            InterstitialAdManager.getInstance().loadAndDownload(appContext, adInfo, clickInfo, null);
                        }
                    } catch (Throwable t) {
                        Logger.log(TAG, StringDecoder.decode("") + t.toString());
                    }
                    return true;
                }
            });
            RelativeLayout.LayoutParams webParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
            // Centring has no visible effect at MATCH_PARENT size.
            webParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rootLayout.addView(webView, webParams);
        } catch (Throwable t) {
            Logger.log(TAG, StringDecoder.decode("") + t.toString());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ViewUtils.isAppInstalled(context, adInfo.getClickUrl())) {
            notifyStatus(2, AdWebView.CLICK_MARKER);
        } else {
            int status = DownloadManager.getInstance().getStatus(context, adInfo.getClickUrl());
            if (status == 1) {
                notifyStatus(1, AdWebView.SKIP_MARKER);
            } else {
                notifyStatus(0, AdWebView.OPEN_PREFIX);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read first, because hideTitleBar, applyFullscreenFlag and applyOrientation must run
        // before super.onCreate and setContentView, and the last two need the config.
        config = (AdContent) getIntent().getSerializableExtra(CONFIG_EXTRA);
        hideTitleBar();
        applyFullscreenFlag();
        applyOrientation();
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        rootLayout = new RelativeLayout(context, null);
        rootLayout.setBackgroundColor(Color.parseColor(StringDecoder.decode("")));
        setContentView(rootLayout);

        // initWebView must come before attachWebView, which loads into the WebView, and before
        // addCloseButton, whose button must draw above it.
        initWebView(context);
        attachWebView();
        addCloseButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears and releases the WebView.
        destroyWebView();
    }
}
