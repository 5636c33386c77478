/*
 * Extends WebViewSimpleFragment to open a page url tagged with start_from, a timestamp, common
 * parameters and curpage and prepage report values. openPage loads at once, while openPostPage
 * only prepares openUrl, and setUserVisibleHint loads it the first time the fragment becomes
 * visible. The fragment registers itself as its own chrome and client callback, forwards load
 * errors to webViewCallback2, and tells the page about visibility, resume and refresh through
 * named JavaScript calls. postOpen, originalUrl, openUrl and startFrom are saved in
 * onSaveInstanceState and restored in onCreateView.
 */
package com.melbelix.webview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ll.melbelix.network.main.interceptor.CommonParamsInterceptor;
import com.ll.melbelix.utils.ReportUtils;
import com.melbelix.webview.SafeWebView.JsCallback;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class MelbeLixWebViewFragment extends WebViewSimpleFragment implements
        WebChromeCallback, WebViewCallback {

    public interface VisibilityListener {
        void onVisibilityChanged(boolean isVisible);
    }

    private static final String START_FROM_KEY = "start_from";
    /**
     * Value sent as start_from; it stays null when the no-argument constructor is used.
     */
    private String startFrom;

    /**
     * Receives the load errors passed on by onReceivedError, because this fragment occupies the
     * base class's own callback slot.
     */
    private WebViewCallback webViewCallback2;
    /**
     * 检测 Fragment 的 visibility
     */
    private VisibilityListener visibilityListener;

    /**
     * 追加参数前的原始 url
     */
    private String originalUrl;

    /**
     * openUrl is the decorated url. postOpen marks it as waiting for visibility, and visibleLoaded
     * makes that deferred load happen at most once per instance.
     */
    private String openUrl;
    private boolean postOpen = false;
    private boolean visibleLoaded = false;

    public MelbeLixWebViewFragment() {
        initCallbacks();
    }

    public MelbeLixWebViewFragment(String startFrom) {
        this.startFrom = startFrom;
        initCallbacks();
    }

    /**
     * Decorates the url in two steps, start_from with timestamp and common parameters and then
     * report tags, and loads it now, or as soon as the web view exists.
     */
    public void openPage(String url) {
        postOpen = false;
        originalUrl = url;
        openUrl = appendStartFrom(url);
        openUrl = appendReportParams(openUrl);
        setUrl(openUrl);
    }

    // 只准备 url，等页面可见时再加载
    public void openPostPage(String url) {
        postOpen = true;
        originalUrl = url;
        openUrl = appendStartFrom(url);
        openUrl = appendReportParams(openUrl);
    }

    /**
     * Restores the open state before the base class builds its views, so a restored postOpen page
     * can still be loaded by a later visible hint.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            postOpen = savedInstanceState.getBoolean("post_open_page");
            originalUrl = savedInstanceState.getString("ori_url");
            openUrl = savedInstanceState.getString("open_url");
            startFrom = savedInstanceState.getString(START_FROM_KEY);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("post_open_page", postOpen);
        outState.putString("ori_url", originalUrl);
        outState.putString("open_url", openUrl);
        outState.putString(START_FROM_KEY, startFrom);
    }

    /**
     * Returns null inside MelbeLixWebViewActivity, which names the page itself in countShow.
     * Elsewhere it names the page only on a full-url sWebPageMap match.
     */
    @Override
    protected String getCurPageName() {
        if (getContext() instanceof MelbeLixWebViewActivity) {
            return null;
        }
        return ReportUtils.sWebPageMap.get(originalUrl);
    }


    @Override
    public void onResume() {
        super.onResume();
        JsCallback.callJs(getWebView(), "onWebViewResume");
    }

    /**
     * The super call may create the web view and load the base url first. The postOpen block then
     * hands openUrl to setUrl, which either loads it or stores it until initialize runs.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!visibleLoaded && isVisibleToUser && postOpen && !TextUtils.isEmpty(openUrl)) {
            visibleLoaded = true;
            setUrl(openUrl);
        }

        // A JSONException from put is swallowed, which would leave info empty.
        JSONObject info = new JSONObject();
        try {
            info.put("is_visible", isVisibleToUser);
        } catch (JSONException e) {
        }
        // The visibility hint is sent in both cases, and only becoming visible also fires
        // onWebViewResume.
        if (isVisibleToUser) {
            JsCallback.callJsWithParams(getWebView(), "onWebViewVisibleHint", info);
            JsCallback.callJs(getWebView(), "onWebViewResume");
        } else {
            JsCallback.callJsWithParams(getWebView(), "onWebViewVisibleHint", info);
        }

        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(isVisibleToUser);
        }
    }

    private void initCallbacks() {
        setChromeCallback(this);
        setWebViewCallback(this);
    }

    /**
     * Empty override, so this fragment records no show event of its own.
     */
    @Override
    protected void countShow() {
    }

    /**
     * Adds start_from and ts with the current millis, then the common parameters. If HttpUrl
     * cannot parse the url, the exception is printed and the input is returned unchanged.
     */
    private String appendStartFrom(String originalUrl) {
        String newUrl = originalUrl;
        try {
            HttpUrl uri = HttpUrl.parse(originalUrl);
            HttpUrl.Builder builder = uri.newBuilder();
            builder.addQueryParameter(START_FROM_KEY, startFrom);
            builder.addQueryParameter("ts" , String.valueOf(System.currentTimeMillis()));
            newUrl = CommonParamsInterceptor.addCommonParams(builder.build()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newUrl;
    }

    /**
     * Unlike the activity, only a full-url sWebPageMap match on originalUrl is tried before
     * falling back to h5. curpage and prepage are left alone when the url already has them.
     */
    private String appendReportParams(String url) {
        String result = url;
        try {
            HttpUrl uri = HttpUrl.parse(url);
            if (uri == null) {
                return url;
            }
            HttpUrl.Builder builder = uri.newBuilder();

            if (TextUtils.isEmpty(uri.queryParameter("curpage"))) {
                if (ReportUtils.sWebPageMap.containsKey(originalUrl)) {
                    builder.addEncodedQueryParameter("curpage", ReportUtils.sWebPageMap.get(originalUrl));
                } else {
                    builder.addEncodedQueryParameter("curpage", "h5");
                }
            }
            if (TextUtils.isEmpty(uri.queryParameter("prepage")) && !TextUtils.isEmpty(ReportUtils.sLastPage)) {
                builder.addEncodedQueryParameter("prepage", ReportUtils.sLastPage);
            }
            result = builder.toString();
        } catch (Exception e) {
        }
        return result;
    }

    public void setVisibilityListener(VisibilityListener fragmentPagerItem) {
        this.visibilityListener = fragmentPagerItem;
    }

    public void setWebViewCallback2(WebViewCallback webViewCallback) {
        this.webViewCallback2 = webViewCallback;
    }

    @Override
    public boolean shouldOverrideUrl(FishWebView webView, String url) {
        return false;
    }

    /**
     * The base fragment has already updated its failed state before this is called; this only
     * relays the error.
     */
    @Override
    public void onReceivedError(FishWebView webView, int errorCode, String description, String failingUrl) {
        if (webViewCallback2 != null) {
            webViewCallback2.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    /**
     * Asks the page to refresh itself through JavaScript rather than reloading the web view.
     */
    public void refresh() {
        JsCallback.callJs(this.getWebView(), "onWebViewRefresh");
    }

    @Override
    public void onProgressChanged(FishWebView webView, int progress) {

    }

    @Override
    public void onTitleReceived(FishWebView webView, String title) {

    }
}
