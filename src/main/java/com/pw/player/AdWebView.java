/*
 * Shows an ad end page in a WebView that fills this layout, and reports the ad's install state
 * back to the page. Callers chain setters for mode, format, slot, sourceId, package name and deep
 * link, call initWebView, then loadContent. After each page finishes, mode 1, 2 or 3 decides which
 * status URL is loaded into the page, built from whether packageName is installed, its download
 * status and RemoteConfig values. reload resends the same status, and onScreenStateChanged swaps
 * the prefix and then reloads. Every navigation is intercepted and turned into notifyEnd and
 * notifyClose calls of the base class.
 */
package com.pw.player;

import android.content.Context;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.pw.ad.helper.DownloadManager;
import com.pw.ad.loader.ConfigManager2;
import com.pw.ad.loader.RemoteConfig;
import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;
import com.pw.bu.util.ViewUtils;
import com.pw.player.icons.DensityUtils;

public class AdWebView extends BaseEndpageView {

    private static final String LOG_TAG = "";
    /**
     * Prefixes and markers matched by shouldOverrideUrlLoading. OPEN_PREFIX is also part of action
     * URLs, and REPORT_TYPE is the action of state and track URLs.
     */
    public static final String BASE_SCHEME = StringDecoder.decode("");
    public static final String CLOSE_PREFIX = StringDecoder.decode("");
    public static final String OPEN_PREFIX = StringDecoder.decode("");
    public static final String RESULT_PREFIX = StringDecoder.decode("");
    public static final String REPORT_TYPE = StringDecoder.decode("");
    public static final String SKIP_MARKER = StringDecoder.decode("");
    public static final String CLICK_MARKER = StringDecoder.decode("");
    private static final String EMPTY_PAGE = StringDecoder.decode("");

    private WebView webView;
    private Context context;
    /**
     * While true, intercepted URLs raise no callbacks, but navigation is still refused. Volatile
     * because it is read on the WebView callback thread.
     */
    private volatile boolean isBlocked;
    /**
     * prefix is swapped by onScreenStateChanged and is part of every state, track and action URL,
     * but not of simple URLs.
     */
    private String slot, url, htmlData, packageName, deepLink, sourceId, extra, prefix = StringDecoder.decode("");
    /**
     * format defaults to 1 and is part of state, track and action URLs.
     */
    private int mode, format = 1;

    public AdWebView(Context context) {
        super(context);
    }

    /**
     * Builds the URL from decoded fragments with format, prefix, action, type and the two config
     * values. Does nothing before initWebView has created the WebView.
     */
    private void loadStateUrl(String action, int type, String primary, String fallback) {
        try {
            String u = StringDecoder.decode("") +
                    format +
                    StringDecoder.decode("") +
                    prefix +
                    StringDecoder.decode("") +
                    action +
                    StringDecoder.decode("") +
                    type +
                    StringDecoder.decode("") +
                    primary +
                    StringDecoder.decode("") +
                    fallback +
                    StringDecoder.decode("");

            if (webView != null) {
                webView.loadUrl(u);
            }
        } catch (Throwable e) {
            Logger.c(LOG_TAG, StringDecoder.decode("") + e.toString());
        }
    }

    /**
     * Unlike the other builders, this uses sourceId and a fixed 3 in place of format and prefix.
     */
    private void loadSimpleUrl(String action, String token) {
        try {
            String u = StringDecoder.decode("") +
                    sourceId +
                    StringDecoder.decode("") +
                    3 +
                    StringDecoder.decode("") +
                    action +
                    StringDecoder.decode("") +
                    token +
                    StringDecoder.decode("");

            if (webView != null) {
                webView.loadUrl(u);
            }
        } catch (Throwable e) {
            Logger.c(LOG_TAG, StringDecoder.decode("") + e.toString());
        }
    }

    /**
     * pixel goes before token in the URL. Callers pass the page URL as token and the icon URL as
     * pixel, so the icon URL comes first.
     */
    private void loadTrackUrl(String action, String token, String pixel) {
        try {
            String u = StringDecoder.decode("") +
                    format +
                    StringDecoder.decode("") +
                    prefix +
                    StringDecoder.decode("") +
                    action +
                    StringDecoder.decode("") +
                    pixel +
                    StringDecoder.decode("") +
                    token +
                    StringDecoder.decode("");

            if (webView != null) {
                webView.loadUrl(u);
            }
        } catch (Throwable e) {
            Logger.c(LOG_TAG, StringDecoder.decode("") + e.toString());
        }
    }

    /**
     * Carries the most context of all the builders: sourceId, OPEN_PREFIX, slot, the state token
     * and extra.
     */
    private void loadActionUrl(String token) {
        try {
            String u = StringDecoder.decode("") +
                    format +
                    StringDecoder.decode("") +
                    prefix +
                    StringDecoder.decode("") +
                    sourceId +
                    StringDecoder.decode("") +
                    OPEN_PREFIX +
                    StringDecoder.decode("") +
                    slot +
                    StringDecoder.decode("") +
                    token +
                    StringDecoder.decode("") +
                    extra +
                    StringDecoder.decode("");

            if (webView != null) {
                webView.loadUrl(u);
            }
        } catch (Throwable e) {
            Logger.c(LOG_TAG, StringDecoder.decode("") + e.toString());
        }
    }

    /**
     * Modes 1, 2 and 3 pick the status URL sent after page loads and on reload; any other value
     * sends nothing.
     */
    public AdWebView setMode(int val) {
        mode = val;
        return this;
    }

    /**
     * Must run before loadContent, showUrl or showHtml. Setup runs inside one try, so a failure is
     * only logged and can leave webView null or not added to the layout.
     */
    public AdWebView initWebView(Context ctx) {
        context = ctx;
        try {
            webView = new WebView(context);
            webView.setBackgroundColor(Color.TRANSPARENT);

            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);

            // Scroll bar settings apply to this layout, not to the WebView.
            setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(false);
            settings.setSupportZoom(false);
            settings.setAppCacheEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setBlockNetworkImage(false);

            // Mixed content mode exists only from API 21, so it is set only on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setWebChromeClient(new WebChromeClient());

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, final String url) {
                    super.onPageFinished(view, url);

                    if (mode == 1) {
                        if (TextUtils.isEmpty(deepLink)) {
                            if (ViewUtils.isInstalled(ctx, packageName)) {
                                loadActionUrl(StringDecoder.decode(""));
                            } else {
                                if (DownloadManager.getInstance().getStatus(ctx, packageName) == 1) {
                                    loadActionUrl(StringDecoder.decode(""));
                                } else if (!url.equals(EMPTY_PAGE)) {
                                    loadActionUrl(StringDecoder.decode(""));
                                }
                            }
                        } else {
                            if (!url.equals(EMPTY_PAGE)) {
                                loadActionUrl(StringDecoder.decode(""));
                            }
                        }
                    }

                    RemoteConfig config = ConfigManager2.getInstance().getConfig(ctx);

                    // With a deep link, mode 2 sends the track URL even for EMPTY_PAGE. Without
                    // one, it picks config keys by install state first and download status second.
                    if (mode == 2) {
                        if (TextUtils.isEmpty(deepLink)) {
                            if (ViewUtils.isInstalled(ctx, packageName)) {
                                loadStateUrl(REPORT_TYPE, 1,
                                        config.getTokenKey(),
                                        config.getHostKey());
                            } else {
                                if (DownloadManager.getInstance().getStatus(ctx, packageName) == 1) {
                                    loadStateUrl(REPORT_TYPE, 0,
                                            config.getAppKey(),
                                            config.getNameKey());
                                } else if (!url.equals(EMPTY_PAGE)) {
                                    loadStateUrl(REPORT_TYPE, 0,
                                            config.getMainUrl(),
                                            config.getBackupUrl());
                                }
                            }
                        } else {
                            loadTrackUrl(REPORT_TYPE,
                                    config.getPageUrl(),
                                    config.getIconUrl());
                        }
                    }

                    if (mode == 3) {

                        // Mode 3 reports only when there is no deep link.
                        if (TextUtils.isEmpty(deepLink)) {
                            if (!url.equals(EMPTY_PAGE)) {
                                loadSimpleUrl(CLICK_MARKER,
                                        StringDecoder.decode(""));
                            }
                        }
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    try {
                        // Every branch cancels, so any certificate error aborts the load.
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
                                break;
                        }
                    } catch (Throwable e) {
                        Logger.c(LOG_TAG, StringDecoder.decode("") + e.toString());
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.c(LOG_TAG, StringDecoder.decode("") + url);

                    try {
                        if (!isBlocked) {

                            if (url.startsWith(CLOSE_PREFIX)) {
                                notifyClose();
                                notifyEnd(url);
                            } else if (url.startsWith(OPEN_PREFIX) || url.contains(SKIP_MARKER) || url.contains(CLICK_MARKER) || url.startsWith(REPORT_TYPE)) {
                                notifyEnd(url);
                            } else {
                                notifyEnd(url);
                                notifyClose();
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        Logger.c(LOG_TAG, StringDecoder.decode("") + e.toString());
                    }

                    return true;
                }
            });

            // MATCH_PARENT in both directions makes the WebView fill this layout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            this.addView(webView, params);

        } catch (Throwable e) {
            Logger.c(LOG_TAG, StringDecoder.decode("") + e.toString());
        }

        return this;
    }

    public AdWebView setFormat(int value) {
        format = value;
        return this;
    }

    public AdWebView setSourceId(String val) {
        sourceId = val;
        return this;
    }

    /**
     * If both url and htmlData are set, both load, and the HTML, loaded second, replaces the page.
     */
    public void loadContent() {
        if (!TextUtils.isEmpty(url)) {
            showUrl(url);
        }
        if (!TextUtils.isEmpty(htmlData)) {
            showHtml(htmlData);
        }
    }

    public AdWebView setSlot(String val) {
        slot = val;
        return this;
    }

    public void destroyWebView() {
        DensityUtils.clearWebView(webView);
    }

    /**
     * Values 1 and 7 select one prefix and 0 and 8 another, each followed by a reload; any other
     * value changes nothing.
     */
    public void onScreenStateChanged(int visibility) {
        if ((visibility == 1) || (visibility == 7)) {
            prefix = StringDecoder.decode("");
            reload();
        }

        if ((visibility == 0) || (visibility == 8)) {
            prefix = StringDecoder.decode("");
            reload();
        }
    }

    public AdWebView setExtra(String val) {
        extra = val;
        return this;
    }

    /**
     * Uses the context saved by initWebView. Unlike onPageFinished, mode 2 here ignores the deep
     * link and EMPTY_PAGE, and mode 3 always sends.
     */
    public void reload() {
        try {
            if (mode == 1) {
                loadActionUrl(TextUtils.isEmpty(deepLink) ? (ViewUtils.isInstalled(context, packageName) ? StringDecoder.decode("") :
                        (DownloadManager.getInstance().getStatus(context, packageName) == 1 ? StringDecoder.decode("") : StringDecoder.decode(""))) : StringDecoder.decode(""));
            }

            if (mode == 2) {
                RemoteConfig config = ConfigManager2.getInstance().getConfig(context);
                if (ViewUtils.isInstalled(context, packageName)) {
                    loadStateUrl(REPORT_TYPE, 1,
                            config.getTokenKey(),
                            config.getHostKey());
                } else {
                    if (DownloadManager.getInstance().getStatus(context, packageName) == 1) {
                        loadStateUrl(REPORT_TYPE, 0,
                                config.getAppKey(),
                                config.getNameKey());
                    } else {
                        loadStateUrl(REPORT_TYPE, 0,
                                config.getMainUrl(),
                                config.getBackupUrl());
                    }
                }
            }

            if (mode == 3) {
                loadSimpleUrl(CLICK_MARKER, StringDecoder.decode(""));
            }
        } catch (Throwable e) {
            Logger.c(LOG_TAG, StringDecoder.decode("") + e.toString());
        }
    }

    public AdWebView setDeepLink(String val) {
        deepLink = val;
        return this;
    }

    public AdWebView setPackageName(String val) {
        packageName = val;
        return this;
    }

    public AdWebView setUrl(String val) {
        url = val;
        return this;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Empty input is logged and ignored. webView is used without a null check, so initWebView must
     * have succeeded first.
     */
    public void showUrl(String val) {
        if (TextUtils.isEmpty(val)) {
            Logger.c(LOG_TAG, StringDecoder.decode(""));
            return;
        }

        Logger.c(LOG_TAG, StringDecoder.decode("") + val);
        webView.loadUrl(val);
    }

    /**
     * Loads with no base URL, an empty MIME type string, a decoded encoding and no history URL, so
     * relative links in the HTML have no base to resolve against.
     */
    public void showHtml(String html) {
        if (TextUtils.isEmpty(html)) {
            Logger.c(LOG_TAG, StringDecoder.decode(""));
            return;
        }

        webView.loadDataWithBaseURL(null,
                html,
                "",
                StringDecoder.decode(""),
                null);
    }
}
