/*
 * Shows an ad page full screen in a WebView and closes it when a countdown ends. onCreate builds a
 * RelativeLayout root. initWebView then reads the serialized ad record from the intent and adds
 * the WebView plus a hidden countdown badge. loadUrlFromIntent loads the page URL carried in the
 * intent, and startCountDown starts a timer whose length comes from the remote config. When a page
 * finishes, the install or download state of the ad's click URL is pushed back into the page
 * through notifyStatus, and navigations starting with an AdWebView marker are intercepted to close
 * the ad or start the manager's load-and-download flow.
 */
package com.pw.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pw.R;
import com.pw.ad.helper.ClickInfo;
import com.pw.ad.helper.DownloadManager;
import com.pw.ad.loader.AdData2;
import com.pw.ad.loader.ConfigManager2;
import com.pw.ad.loader.InterstitialAdManager;
import com.pw.ad.loader.RemoteConfig;
import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;
import com.pw.bu.util.ViewUtils;
import com.pw.player.AdWebView;

/**
 * Full-screen interstitial that shows the ad page in a WebView, with a
 * top-right countdown that closes the ad when it runs out or is tapped.
 */
public class FullInterstitialActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "";

    /**
     * Intent extra keys; initWebView reads the ad record under AD_INFO_EXTRA and loadUrlFromIntent
     * reads the page URL under URL_EXTRA.
     */
    public static final String AD_INFO_EXTRA = StringDecoder.decode("");
    public static final String PARAM_EXTRA = StringDecoder.decode("");
    public static final String URL_EXTRA = StringDecoder.decode("");

    /**
     * Application context assigned in onCreate; it is the context passed to the manager and to the
     * install and download checks.
     */
    private Context context;
    private RelativeLayout rootLayout;
    private WebView webView;
    private AdData2 adInfo;
    private TextView countDownView;
    /**
     * Current timer. startCountDown cancels any earlier one before replacing it, and onDestroy
     * cancels it so onFinish does not run after teardown.
     */
    private CountDownTimer countDownTimer;

    /**
     * Given to loadAndDownload for the open and skip markers: a finished download re-renders the
     * page with status 1 and an install with status 2, and a close from the manager finishes the
     * activity unless it is already finishing.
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
            if (!isFinishing()) finish();
        }
    };

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; at density 2.75, 70 dp gives
     * 192.5 + 0.5 = 193 px and 8 dp gives 22.0 + 0.5, truncated to 22 px.
     */
    private int dpToPx(int dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (scale * dp + 0.5f);
    }

    /**
     * Builds a URL carrying the ad's icon, title, description, the status code, deep link and an
     * action marker, and loads it so the page can re-render for the new state. Callers here pair
     * status 0 with the open marker, 1 with the skip marker and 2 with the click marker. Any
     * exception, for example from a null adInfo, is logged and dropped.
     */
    private void notifyStatus(int status, String actionUrl) {
        try {
            String url = new StringBuilder()
                    .append(StringDecoder.decode(""))
                    .append(adInfo.getIconUrl())
                    .append(StringDecoder.decode(""))
                    .append(adInfo.getTitle())
                    .append(StringDecoder.decode(""))
                    .append(adInfo.getDescription())
                    .append(StringDecoder.decode(""))
                    .append(status)
                    .append(StringDecoder.decode(""))
                    .append(adInfo.getDeepLink())
                    .append(StringDecoder.decode(""))
                    .append(actionUrl)
                    .append(StringDecoder.decode(""))
                    .toString();
            // The WebView is null after destroyWebView, so a manager callback arriving late loads
            // nothing.
            if (webView != null) webView.loadUrl(url);
        } catch (Throwable t) {
            Logger.log(TAG, StringDecoder.decode("") + t.toString());
        }
    }

    /**
     * Reports the close to the manager before finishing; reached from a badge tap, the timer's
     * end, a non-positive countdown and the close marker.
     */
    private void closeAd() {
        InterstitialAdManager.getInstance().onAdClosed(context, adInfo);
        finish();
    }

    /**
     * If initWebView failed and left the WebView null, this throws, and the exception is ignored.
     */
    private void loadUrlFromIntent() {
        try {
            String url = getIntent().getStringExtra(URL_EXTRA);
            webView.loadUrl(url);
        } catch (Throwable ignored) {
        }
    }

    private void startCountDown() {
        RemoteConfig config = ConfigManager2.getInstance().getConfig(this);
        // getMinInterval is taken as seconds, so 5 gives a 5000 ms countdown; with no config the
        // length is 0.
        long totalMs = config != null ? config.getMinInterval() * 1000L : 0L;
        if (countDownTimer != null) countDownTimer.cancel();
        // With no positive length, the ad closes at once and the badge is never shown.
        if (totalMs <= 0) {
            closeAd();
            return;
        }
        countDownView.setVisibility(View.VISIBLE);
        // One tick per second. The text uses whole seconds, truncated, so 4999 ms left shows as 4.
        countDownTimer = new CountDownTimer(totalMs, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Skips the update when a tick arrives after the badge is gone or while the
                // activity is finishing.
                if (countDownView != null && !isFinishing()) {
                    countDownView.setText(String.format(StringDecoder.decode(""), millisUntilFinished / 1000L));
                }
            }

            @Override
            public void onFinish() {
                closeAd();
            }
        };
        countDownTimer.start();
    }

    /**
     * Detaches the WebView, clears its history and cache, loads an empty page and drops the
     * reference, so later notifyStatus calls see null. Errors are ignored so onDestroy still goes
     * on to cancel the timer.
     */
    public void destroyWebView() {
        try {
            if (webView != null) {
                rootLayout.removeView(webView);
                webView.clearHistory();
                webView.clearCache(true);
                webView.loadUrl(StringDecoder.decode(""));
                webView.clearView();
                webView = null;
                Logger.log(TAG, StringDecoder.decode(""));
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Must run after onCreate has set rootLayout. It configures the WebView with JavaScript and
     * DOM storage on, adds it full size, then adds the countdown badge. If any step throws, the
     * later steps are skipped and the error is only logged.
     */
    public void initWebView(Context context) {
        try {
            adInfo = (AdData2) getIntent().getSerializableExtra(AD_INFO_EXTRA);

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
            // Mixed-content mode is only available from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Context appContext = FullInterstitialActivity.this.context;
                    if (ViewUtils.isAppInstalled(appContext, adInfo.getClickUrl())) {
                        notifyStatus(2, AdWebView.CLICK_MARKER);
                        return;
                    }
                    int status = DownloadManager.getInstance().getStatus(appContext, adInfo.getClickUrl());
                    if (status == 1) {
                        notifyStatus(1, AdWebView.SKIP_MARKER);
                    } else {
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
                    Logger.log(TAG, StringDecoder.decode("") + url);
                    try {
                        Context appContext = FullInterstitialActivity.this.context;
                        if (url.startsWith(AdWebView.CLOSE_PREFIX)) {
                            closeAd();
                        } else if (url.startsWith(AdWebView.OPEN_PREFIX)) {
                            InterstitialAdManager.getInstance().loadAndDownload(appContext, adInfo, ClickInfo.createDefault(), adListener);
                        } else if (url.startsWith(AdWebView.SKIP_MARKER)) {
                            InterstitialAdManager.getInstance().loadAndDownload(appContext, adInfo, ClickInfo.createDefault(), adListener);
                        } else if (url.startsWith(AdWebView.CLICK_MARKER)) {
                            InterstitialAdManager.getInstance().loadAndDownload(appContext, adInfo, ClickInfo.createDefault(), null);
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
            // The WebView is added before the badge, so the badge is drawn on top of it.
            rootLayout.addView(webView, webParams);

            // Countdown badge in top-right
            countDownView = new TextView(this);
            countDownView.setBackgroundResource(R.drawable.win_sdk_count_down_bg);
            // A tap on the badge is routed to onClick, which closes the ad.
            countDownView.setOnClickListener(this);
            countDownView.setGravity(Gravity.CENTER);
            countDownView.setTextColor(Color.WHITE);
            countDownView.setTextSize(12);
            countDownView.setPadding(dpToPx(8), dpToPx(4), dpToPx(8), dpToPx(4));
            // Hidden until startCountDown shows it.
            countDownView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams downParams =
                    new RelativeLayout.LayoutParams(dpToPx(70), RelativeLayout.LayoutParams.WRAP_CONTENT);
            downParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            downParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            downParams.topMargin = dpToPx(20);
            downParams.rightMargin = dpToPx(15);
            rootLayout.addView(countDownView, downParams);
        } catch (Throwable t) {
            Logger.log(TAG, StringDecoder.decode("") + t.toString());
        }
    }

    @Override
    public void onClick(View view) {
        if (view == countDownView) {
            closeAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        rootLayout = new RelativeLayout(context, null);
        rootLayout.setBackgroundColor(Color.parseColor(StringDecoder.decode("")));
        setContentView(rootLayout);

        // Order matters: initWebView needs rootLayout, loadUrlFromIntent needs the WebView, and
        // startCountDown needs the badge.
        initWebView(context);
        loadUrlFromIntent();
        startCountDown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
        // Stops the timer so onFinish cannot call closeAd on a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
