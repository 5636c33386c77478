/*
 * A FrameLayout that hosts a WebView showing a splash ad, with a countdown label drawn over its
 * top-right corner. The constructor initialises AdManager, sets the item's count and builds both
 * views. It also starts an ExposureTracker whose first visible callback loads the page, starts the
 * countdown and reports the impression. Navigations from the page are intercepted: the close
 * prefix skips and reports a show, and the open, skip and click markers run AdManager.loadAd. The
 * page learns about download and install state through reportState, which loads a URL built from
 * the ad fields. SplashCallback carries AdManager's download-finished and installed events back
 * into that path.
 */
package com.pw.ad.loader;

import android.content.Context;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pw.R;
import com.pw.ad.helper.ClickInfo;
import com.pw.ad.helper.DownloadManager;
import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;
import com.pw.bu.util.ViewUtils;
import com.pw.bu.exposure.ExposureTracker;
import com.pw.player.AdWebView;
import com.pw.us.Setting;

import java.util.Map;

public class SplashAdView extends FrameLayout {
    private static final String TAG = "";
    /**
     * loadContent uses DEFAULT_URL when the click URL is empty and HOME_URL otherwise.
     * onPageFinished sends no state-0 report for a page whose URL equals BLANK_URL.
     */
    private final static String HOME_URL = AdWebView.BASE_SCHEME + StringDecoder.decode("");
    private final static String DEFAULT_URL = AdWebView.BASE_SCHEME + StringDecoder.decode("");
    private final static String BLANK_URL = StringDecoder.decode("");

    private WebView webView;
    private TextView countDownView;
    private CountDownTimer countDownTimer;

    private ExposureTracker<Object> visibilityMonitor;
    /**
     * Set on the first visible callback so that content loading, the countdown and the impression
     * report happen once per view.
     */
    private boolean adShown;

    private AdData2 adInfo;
    private Setting setting;
    private Object originBean;
    /**
     * Passed into every reportState URL so the page can tell which slot it is.
     */
    private int adPosition;

    /**
     * onFirstAction runs after a download finishes and pushes state 1 with SKIP_MARKER.
     * onSecondAction runs after an install and pushes state 2 with CLICK_MARKER. onSkip2 stops the
     * timer and tells the listener.
     */
    private SplashCallback callback = new SplashCallback() {
        @Override
        public void onFirstAction() {
            reportState(1, AdWebView.SKIP_MARKER);
        }

        @Override
        public void onSecondAction() {
            reportState(2, AdWebView.CLICK_MARKER);
        }

        @Override
        public void onSkip2() {
            if (countDownTimer != null) countDownTimer.cancel();
            if (setting.getSplashAdListener() != null) {
                setting.getSplashAdListener().onSkip();
            }
        }
    };

    public SplashAdView(Context context, AdData2 adInfo, Setting setting, Object originBean, int adPosition) {
        super(context);
        this.adInfo = adInfo;
        this.setting = setting;
        this.originBean = originBean;
        this.adPosition = adPosition;
        init(context);
    }

    /**
     * AdManager is initialised before anything reports, so its config-derived fields are filled
     * when the config is available.
     */
    private void init(final Context context) {
        try {
            AdManager.getInstance().init(context);
            // A video or image URL sets count 1. Without those, a download URL sets count 2. An
            // item with neither keeps its existing count.
            if (!TextUtils.isEmpty(adInfo.getVideoUrl()) || !TextUtils.isEmpty(adInfo.getImageUrl())) {
                adInfo.setCount(1);
            } else if (!TextUtils.isEmpty(adInfo.getDownloadUrl())) {
                adInfo.setCount(2);
            }
            setupWebView(context, adInfo, setting);
        } catch (Throwable e) {
            Logger.debug(TAG, StringDecoder.decode("") + e.toString());
        }
    }

    /**
     * Builds the WebView with JavaScript and DOM storage enabled, a transparent background and
     * cache-first loading. It adds the hidden countdown label and registers the exposure tracker
     * that starts everything once the view is seen.
     */
    private void setupWebView(final Context context, final AdData2 item, final Setting setting) {
        webView = new WebView(context);
        webView.setBackgroundColor(0);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);
        // Serves a cached copy whenever one exists, even a stale one, and goes to the network
        // otherwise.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            // Every SSL error type, including unknown ones reaching default, cancels the load.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                try {
                    switch (error.getPrimaryError()) {
                        case SslError.SSL_UNTRUSTED:
                            handler.cancel();
                            break;
                        case SslError.SSL_EXPIRED:
                            handler.cancel();
                            break;
                        case SslError.SSL_IDMISMATCH:
                            handler.cancel();
                            break;
                        case SslError.SSL_NOTYETVALID:
                            handler.cancel();
                            break;
                        case SslError.SSL_DATE_INVALID:
                            handler.cancel();
                            break;
                        case SslError.SSL_INVALID:
                            handler.cancel();
                            break;
                        default:
                            handler.cancel();
                            break;
                    }
                } catch (Throwable e) {
                    // ignore
                }
            }

            // Always returns true, so the WebView never follows a link itself. The first matching
            // prefix wins, in the order close, open, skip, click.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug(TAG, StringDecoder.decode("") + url);
                try {
                    // A close cancels the timer after telling the listener, then reports the show
                    // through AdManager.
                    if (url.startsWith(AdWebView.CLOSE_PREFIX)) {
                        if (setting.getSplashAdListener() != null) {
                            setting.getSplashAdListener().onSkip();
                        }
                        if (countDownTimer != null) countDownTimer.cancel();
                        AdManager.getInstance().reportAdShow(context, item);
                    } else if (url.startsWith(AdWebView.OPEN_PREFIX)) {
                        AdManager.getInstance().loadAd(context, setting, SplashAdView.this, item, ClickInfo.getInstance(), callback);
                    } else if (url.startsWith(AdWebView.SKIP_MARKER)) {
                        AdManager.getInstance().loadAd(context, setting, SplashAdView.this, item, ClickInfo.getInstance(), callback);
                    } else if (url.startsWith(AdWebView.CLICK_MARKER)) {
                        // The click marker passes a null callback, so download completion and
                        // install on this path do not update the page.
                        AdManager.getInstance().loadAd(context, setting, SplashAdView.this, item, ClickInfo.getInstance(), null);
                    }
                } catch (Throwable e) {
                    Logger.debug(TAG, StringDecoder.decode("") + e.toString());
                }

                return true;
            }

            // Chooses one state by priority: installed app gives 2, a download status of 1 gives
            // 1, and any page other than BLANK_URL gives 0. For example, an installed app reports
            // 2 even when a download also exists.
            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);

                // The click URL is used here as the value checked for an installed app and a
                // download status.
                if (ViewUtils.isAppInstalled(context, adInfo.getClickUrl())) {
                    reportState(2, AdWebView.CLICK_MARKER);
                } else if (DownloadManager.getInstance().getStatus(context, adInfo.getClickUrl()) == 1) {
                    reportState(1, AdWebView.SKIP_MARKER);
                } else if (!url.equals(BLANK_URL)) {
                    reportState(0, AdWebView.OPEN_PREFIX);
                }
            }
        });

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(webView, lp);

        // Stays hidden until startCountDown finds a positive duration.
        countDownView = new TextView(context);
        countDownView.setVisibility(GONE);
        countDownView.setBackgroundResource(R.drawable.win_sdk_count_down_bg);
        // A tap does the same as a close URL: stop the timer, skip and report the show.
        countDownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDownTimer != null) countDownTimer.cancel();
                if (setting.getSplashAdListener() != null) {
                    setting.getSplashAdListener().onSkip();
                }
                AdManager.getInstance().reportAdShow(context, item);
            }
        });
        countDownView.setGravity(Gravity.CENTER);
        countDownView.setTextColor(Color.WHITE);
        countDownView.setTextSize(10);
        countDownView.setPadding(ViewUtils.dpToPx(context, 8), ViewUtils.dpToPx(context, 4),
                ViewUtils.dpToPx(context, 8), ViewUtils.dpToPx(context, 4));
        lp = new LayoutParams(ViewUtils.dpToPx(context, 70), LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT | Gravity.TOP;
        lp.topMargin = ViewUtils.dpToPx(context, 14);
        lp.rightMargin = ViewUtils.dpToPx(context, 14);
        addView(countDownView, lp);

        // Watches this whole view and reacts only to the first callback where it is visible.
        visibilityMonitor = new ExposureTracker<Object>(context);
        visibilityMonitor.setListener(new ExposureTracker.ExposureListener<Object>() {
            @Override
            public void onVisibilityChanged(Map<View, Object> visibleView, Map<View, Object> invisibleView) {
                if (!adShown && visibleView != null && !visibleView.isEmpty()) {
                    adShown = true;
                    // Destroyed before the work starts, so no further visibility callbacks arrive.
                    visibilityMonitor.destroy();
                    loadContent();
                    startCountDown(context, setting);
                    AdManager.getInstance().reportAdImpression(context, item, setting, SplashAdView.this);
                }
            }
        });
        visibilityMonitor.track(this, null);
    }

    /**
     * The duration is the config's max size in seconds, with one tick per second. For example, 5
     * gives 5000 ms, and the first tick shows 4999 / 1000 = 4.
     */
    private void startCountDown(Context context, Setting setting) {
        long countDown = 0;
        RemoteConfig config = ConfigManager2.getInstance().getConfig(context);
        // Multiplying by 1000L keeps the product in long arithmetic, so a large int does not
        // overflow.
        if (config != null) countDown = config.getMaxSize() * 1000L;

        if (countDownTimer != null) countDownTimer.cancel();
        // With no config, or a value of 0 or less, time is over at once and the label stays
        // hidden.
        if (countDown <= 0) {
            if (setting.getSplashAdListener() != null) {
                setting.getSplashAdListener().onTimeOver();
            }
            return;
        }

        countDownView.setVisibility(VISIBLE);
        // Replaces any previous timer, which was cancelled above, so only one countdown runs at a
        // time.
        countDownTimer = new CountDownTimer(countDown, 1000) {
            @Override
            public void onFinish() {
                if (countDownView != null)
                    countDownView.setText(StringDecoder.decode(""));
                if (setting.getSplashAdListener() != null) {
                    setting.getSplashAdListener().onTimeOver();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (countDownView != null)
                    countDownView.setText(String.format(StringDecoder.decode(""), millisUntilFinished / 1000));
            }
        };
        countDownTimer.start();
    }

    /**
     * A non-empty landing value is loaded as inline HTML data. Otherwise one of the two fixed URLs
     * is chosen by whether the click URL is empty.
     */
    private void loadContent() {
        String data = adInfo.getLandingUrl();
        if (!TextUtils.isEmpty(data)) {
            // A null base URL and a null history URL mean this content has no origin of its own.
            webView.loadDataWithBaseURL(null, data, "", StringDecoder.decode(""), null);
        } else {
            String url = null;
            if (TextUtils.isEmpty(adInfo.getClickUrl())) {
                url = DEFAULT_URL;
            } else {
                url = HOME_URL;
            }

            // On API 28 and above, every match of the keyB regex is replaced with keyC before
            // loading.
            url = Build.VERSION.SDK_INT >= 28 ? url.replaceAll(AsyncRequest.keyB, AsyncRequest.keyC) : url;
            webView.loadUrl(url);
        }
    }

    /**
     * Implemented only by the field above and handed to AdManager.loadAd for the open and skip
     * markers.
     */
    public interface SplashCallback {
        void onFirstAction();

        void onSecondAction();

        void onSkip2();
    }

    /**
     * AdManager reads this object to decide whether to treat the ad as an AdBundle or an
     * AppConfig.
     */
    public Object getOriginBean() {
        return originBean;
    }

    /**
     * Appends the icon URL, deep link, title, description, position, state and marker between
     * fixed separators, then loads the result in the WebView so the page can react. Failures are
     * only logged.
     */
    private void reportState(int state, String marker) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(""))
                    .append(adInfo.getIconUrl()).append(StringDecoder.decode(""))
                    .append(adInfo.getDeepLink()).append(StringDecoder.decode(""))
                    .append(adInfo.getTitle()).append(StringDecoder.decode(""))
                    .append(adInfo.getDescription()).append(StringDecoder.decode(""))
                    .append(adPosition).append(StringDecoder.decode(""))
                    .append(state).append(StringDecoder.decode(""))
                    .append(marker).append(StringDecoder.decode(""));
            Logger.debug(TAG, StringDecoder.decode("") + state);

            // Kept as a guard, since reportState can be reached through the callback outside
            // setupWebView.
            if (webView != null) {
                webView.loadUrl(sb.toString());
            }
        } catch (Throwable e) {
            Logger.debug(TAG, StringDecoder.decode("") + e.toString());
        }
    }
}
