/*
 * Configures a WebView subclass for in-app pages and passes its events on to optional callbacks.
 * Construction runs initSettings, which sets up JavaScript, zoom, storage, cookies and a tagged
 * user agent. It also installs the page and chrome clients and a download listener, and exposes a
 * JsBridge to page scripts. The back key goes to the page first when the bridge asks for it, then
 * to WebView history. File picks need the host activity to forward onActivityResult to
 * chromeClient, and a requested history clear is applied on the next history update.
 */
package com.melbelix.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ll.melbelix.utils.LogUtils;
import com.melbelix.webview.SafeWebView.JsCallback;
import com.melbelix.webview.SafeWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Headers;

public class FishWebView extends SafeWebView {

    /**
     * Name under which jsInterface is registered in initSettings; page scripts reach the bridge
     * through this global name, so changing it breaks every page that calls it.
     */
    public static final String JS_INTERFACE_NAME = "yyzs_webview";

    /**
     * Created in initSettings with the activity from the constructor; its interceptBackPress flag
     * decides back-key routing in onKeyDown, and destroy() tears it down after the view.
     */
    public JsBridge jsInterface;

    private Activity activity;
    /**
     * Public so the host can pass its activity results through to the file chooser callbacks.
     */
    public ReaderWebChromeClient chromeClient;

    /**
     * Both callbacks may stay null; each use in the nested clients checks for null first.
     */
    private WebViewCallback clientCallback;
    private WebChromeCallback chromeCallback;

    /**
     * Default WebView user agent plus the app suffix, captured once during construction and
     * returned by getUserAgent.
     */
    private String userAgent;


    /**
     * Passes null attributes to SafeWebView and applies all settings and clients at once, so they
     * are in place before any URL is loaded.
     */
    public FishWebView(Activity activity) {
        super(activity, null);
        this.activity = activity;
        initSettings();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void destroy() {
        // The view is destroyed before the bridge; jsInterface is set during construction by
        // initSettings, so it is present here.
        super.destroy();
        jsInterface.destroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back-key order: if the page asked to intercept it, onBackKeyDown is called in page
        // script and the key is consumed; otherwise going back in history consumes it; with
        // neither, default handling runs.
        if ((KeyEvent.KEYCODE_BACK == keyCode) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (jsInterface.interceptBackPress) {
                JsCallback.callJs(FishWebView.this, "onBackKeyDown");
                return true;
            } else if (this.canGoBack()) {
                this.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    public void setWebChromeClientCallback(WebChromeCallback callback) {
        chromeCallback = callback;
    }

    public void setWebviewClientCallback(WebViewCallback callback) {
        clientCallback = callback;
    }


    /**
     * Set through setClearHistoryFlag before a load; doUpdateVisitedHistory consumes it once and
     * resets it, so one call clears history only once.
     */
    private boolean clearHistoryPending;

    public void setClearHistoryFlag(boolean clearHistoryPending) {
        this.clearHistoryPending = clearHistoryPending;
    }


    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initSettings() {

        if (Build.VERSION.SDK_INT >= 19) {
            // false | flag equals the flag, so remote content debugging is on exactly when
            // LogUtils.stackTraceEnabled is true; the API exists only from level 19.
            WebView.setWebContentsDebuggingEnabled(false | LogUtils.stackTraceEnabled);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are accepted for this view only, and only on API 21+, where the
            // method exists.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        WebSettings setting = getSettings();
        try {
            setting.setJavaScriptEnabled(true);
        } catch (NullPointerException e) {
            setting.setJavaScriptEnabled(true);
        }
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        setting.setBuiltInZoomControls(true);
        setting.setSupportZoom(true);
        setting.setDisplayZoomControls(false);


        // https页面按兼容模式加载混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        setting.setUseWideViewPort(true);

        setting.setDatabaseEnabled(true);
        setting.setGeolocationEnabled(true);
        // Geolocation data goes to the app's database directory, taken as the parent of a database
        // path the context resolves.
        setting.setGeolocationDatabasePath(getContext().getApplicationContext().getDatabasePath(" ").getParent());
        setting.setDomStorageEnabled(true);


        // The default string is read before it is overwritten; e.g. a default "Mozilla/5.0 ..."
        // becomes "Mozilla/5.0 ...;melbelix;zhijian".
        userAgent = buildUserAgent(setting);
        setting.setUserAgentString(userAgent);

        setting.setAppCacheEnabled(true);

        setting.setAllowFileAccess(true);

        setting.setTextSize(WebSettings.TextSize.NORMAL);
        // The chrome client is kept in a field so the host can forward activity results to it
        // later.
        setWebViewClient(new ReaderWebViewClient());
        chromeClient = new ReaderWebChromeClient();
        setWebChromeClient(chromeClient);

        if (jsInterface == null) {
            jsInterface = new JsBridge(activity);
        }
        // Registers the bridge under JS_INTERFACE_NAME for every page this view loads.
        addJavascriptInterface(jsInterface, JS_INTERFACE_NAME);

        setHorizontalScrollbarOverlay(true);
        setVerticalScrollBarEnabled(true);
        setVerticalScrollbarOverlay(true);
        setScrollbarFadingEnabled(true);
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
        // Downloads are handed to other apps through DownloadWrapperListener rather than saved by
        // this view.
        setDownloadListener(new DownloadWrapperListener());
    }

    /**
     * 返回默认ua并在尾部追加应用标识
     */
    private String buildUserAgent(WebSettings settings) {
        return settings.getUserAgentString() + ";melbelix;zhijian";
    }

    public String getUserAgent() {
        return userAgent;
    }

    /* 清除历史记录, 忽略清除时的异常 */
    public static void safeClearHistory(WebView webView) {
        // Static and null-tolerant so it works on any WebView; exceptions from clearHistory are
        // only logged.
        if (webView == null) {
            return;
        }
        try {
            webView.clearHistory();
        } catch (Exception e) {
            LogUtils.debug("safeClearHistory", e.getMessage());
        }
    }

    public class ReaderWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description,
                                    String failingUrl) {
            if (clientCallback != null) {
                clientCallback.onReceivedError(
                        (FishWebView) webView, errorCode, description, failingUrl);
            }
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }

        /* 设置了清除标记时, 清掉历史记录并重置标记 */
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // Clearing when the new URL enters history removes earlier entries, so canGoBack in
            // onKeyDown finds none; resetting the flag lets later navigations keep their history.
            if (clearHistoryPending) {
                safeClearHistory(view);
                clearHistoryPending = false;
            }
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        /**
         * 非http(s)协议的url交给系统处理
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // The callback gets first say; returning true from it stops both the WebView load and
            // the external-app fallback below.
            if (clientCallback != null) {
                if (clientCallback.shouldOverrideUrl(
                        (FishWebView) webView, url)) {
                    return true;
                }
            }

            // http and https return false so the WebView loads them itself; url must be non-null
            // here.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return false;
            }

            // Any other scheme, e.g. tel:123, is opened with ACTION_VIEW; if no app handles it the
            // exception is printed, and true is still returned so the WebView never tries to load
            // it.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                webView.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }


        /**
         * Lower-cases each header name with Locale.US and joins all values of that name with
         * commas; e.g. Set-Cookie: a and Set-Cookie: b give set-cookie -> "a,b". A repeated name
         * rewrites the same key with the same joined value.
         */
        private Map<String, String> parseHeaders(Headers headers) {
            Map<String, String> headersMap = new HashMap<>();
            for (int i = 0; i < headers.size(); i++) {
                String name = headers.name(i).toLowerCase(Locale.US);
                List<String> value = headers.values(name);
                StringBuilder stringBuilder = new StringBuilder(2);
                for (String aValue : value) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(',');
                    }
                    stringBuilder.append(aValue);
                }
                headersMap.put(name, stringBuilder.toString());
            }

            return headersMap;
        }

    }

    public class ReaderWebChromeClient extends SafeWebChromeClient {

        /**
         * The host activity must forward results carrying this request code to onActivityResult
         * below.
         */
        public static final int FILE_CHOOSER_REQUEST_CODE = 100; //上传资源

        /**
         * Pending callback for the single-URI path; uploadMessageArray holds the multi-URI one.
         * Each is set to null once it has received a value.
         */
        public ValueCallback<Uri> uploadMessage;//上传资源
        private ValueCallback<Uri[]> uploadMessageArray;

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (chromeCallback != null) {
                chromeCallback.onTitleReceived(
                        (FishWebView) view, title);
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

            startChooserForUri(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            startChooserForUri(uploadMsg);
        }

        /**
         * Returning true tells the WebView this client will answer filePathCallback, which
         * onActivityResult does later.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            startChooserForUris(filePathCallback);
            return true;
        }

        private void startChooserForUri(ValueCallback<Uri> uploadMsg) {
            uploadMessage = uploadMsg;
            launchChooserIntent();
        }

        private void startChooserForUris(ValueCallback<Uri[]> filePathCallback) {
            uploadMessageArray = filePathCallback;
            launchChooserIntent();
        }

        private void launchChooserIntent() {

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            // Always show chooser
            if (getContext() != null && getContext() instanceof Activity) {
                ((Activity) getContext()).startActivityForResult(Intent.createChooser(i, "请选择"), FILE_CHOOSER_REQUEST_CODE);
            }
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
                if (null != uploadMessage) {
                    // A cancel, a failure or missing data each deliver null, which still lets the
                    // page's file input finish.
                    Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
                // Several picks arrive as ClipData items, but when a data string is also present
                // it replaces that array with a one-element array; e.g. a single pick gives [uri],
                // and a cancel gives null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && null != uploadMessageArray) {
                    Uri[] results = null;
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        String dataString = data.getDataString();
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }
                        }
                        if (dataString != null)
                            results = new Uri[]{Uri.parse(dataString)};
                    }
                    uploadMessageArray.onReceiveValue(results);
                    uploadMessageArray = null;
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            if (chromeCallback != null) {
                chromeCallback.onProgressChanged(
                        (FishWebView) view, newProgress);
            }
        }
    }

    /**
     * Passes only the download URL to an app that handles ACTION_VIEW, which then does the
     * download; if no app can take it, the exception is printed.
     */
    public class DownloadWrapperListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            LogUtils.debug("DownloadWrapperListener", "" + url);
            try {
                //处理下载
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
