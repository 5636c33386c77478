/*
 * Hosts a WebViewSimpleFragment that shows a url taken from the launching intent, with a
 * timestamp, common request parameters and curpage and prepage report tags added to it.
 * parseIntent fills url, originalUrl, pageId, noTitle and the optional extra bundle. reload then
 * passes url to the fragment through setUrl, and onNewIntent repeats both steps for a new intent.
 * countShow and countShowTime keep ReportUtils.sCurrPage and sLastPage in step, so each page's
 * prepage names the page shown before it. Back handling prefers web history unless the extra
 * bundle asks for a forced close, and onDestroy posts a WebViewState on RxBus when a request code
 * was supplied.
 */
package com.melbelix.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.ll.melbelix.App;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.network.main.interceptor.CommonParamsInterceptor;
import com.ll.melbelix.ui.base.BaseRxActivity;
import com.ll.melbelix.utils.ReportUtils;
import com.melbelix.webview.SafeWebView.JsCallback;
import com.ll.melbelix.webview.state.WebViewState;
import com.qihoo.ftreade.R;

import java.io.Serializable;
import java.util.HashMap;

import okhttp3.HttpUrl;

public class MelbeLixWebViewActivity extends BaseRxActivity implements View.OnClickListener,
        WebChromeCallback, WebViewCallback {

    protected String title;
    protected String url;
    protected WebViewSimpleFragment webViewFragment;

    protected static final String NO_TITLE_KEY = "notitle";
    /**
     * startWithParams stores its optional bundle under this key; request_code and
     * force_close_when_backpress are read from that bundle, not from the intent itself.
     */
    private static final String EXTRA_PARAMS_KEY = "extra_params";
    public static final String FORCE_CLOSE_ON_BACK_KEY = "force_close_when_backpress";
    public static final String REQUEST_CODE_KEY = "request_code";
    public static final String TITLE_KEY = "title";
    public static final String URL_KEY = "url";
    public static final String COUNT_SHOW_TIME_PARAMS_KEY = "count_show_time_params";
    public static final String PAGE_ID_KEY = "page_id";
    public static final String FULL_SCREEN_KEY = "full_screen";

    /**
     * Starts as the page_id extra, but parseIntent replaces it with the page_id query value of the
     * final url when the url is not empty.
     */
    protected String pageId;
    /**
     * Value of the notitle query parameter in the final url; null when the url has none.
     */
    protected String noTitle;

    @Nullable
    private Bundle extraParams;

    /**
     * 追加参数前的原始 url
     */
    protected String originalUrl;

    /**
     * Extra report fields merged into the show-time event, taken from the intent's serializable
     * extra; an intent without that extra leaves the previous map in place.
     */
    @Nullable
    private HashMap<String, String> countShowTimeParams;

    @Override
    protected int getContentId() {
        return R.layout.activity_webview;
    }

    public static void start(Context context, String url) {
        startWithParams(context, url, null);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application, start this
     * screen. Any failure to start is printed, not thrown.
     */
    public static void startWithParams(Context context, String url, @Nullable Bundle params) {
        Intent intent = new Intent(context, MelbeLixWebViewActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (params != null) {
            intent.putExtra(EXTRA_PARAMS_KEY, params);
        }

        try {
            context.startActivity(intent);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * The intent is parsed in this pre-content hook, so url, pageId and the extra bundle are
     * filled early in creation.
     */
    @Override
    protected void onPreSetContentView() {
        super.onPreSetContentView();
        parseIntent();
    }



    @Override
    protected void initWidget() {
        super.initWidget();
        setupViews();

    }

    /**
     * Loading starts here: reload hands url to the fragment that initWidget created through
     * setupViews.
     */
    @Override
    protected void processLogic() {
        super.processLogic();
        reload();
    }

    /**
     * setIntent must run before parseIntent, because parseIntent reads getIntent(). A null intent
     * keeps the current page untouched.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        setIntent(intent);
        parseIntent();
        reload();
    }

    /**
     * Returns false only when there is no intent. The url comes from the url extra or, when that
     * is empty, from the url query parameter of the intent's data uri.
     */
    protected boolean parseIntent() {
        final Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        title = intent.getStringExtra(TITLE_KEY);
        url = intent.getStringExtra(URL_KEY);
        pageId = intent.getStringExtra(PAGE_ID_KEY);
        extraParams = intent.getBundleExtra(EXTRA_PARAMS_KEY);

        Serializable serializableExtra = intent.getSerializableExtra(COUNT_SHOW_TIME_PARAMS_KEY);
        if (serializableExtra != null) {
            try {
                // Only the HashMap type is checked at runtime, because generic types are erased.
                // Any other Serializable fails the cast and is just logged.
                countShowTimeParams = (HashMap<String, String>) serializableExtra;
            } catch (Exception e) {
                Log.e("MelbeLixWebViewAct", "illegal CountShowTimeParams !");
            }
        }

        if (TextUtils.isEmpty(url) && intent.getData() != null) {
            url = intent.getData().getQueryParameter(URL_KEY);
        }

        // originalUrl keeps the url before anything is appended, and the report lookups in
        // appendPageParams and countShow key on it.
        originalUrl = null;
        if (url != null) {
            originalUrl = url;
        }

        // An empty url skips all decoration and leaves noTitle as it was.
        if (!TextUtils.isEmpty(url)) {
            // 添加页面进入时间
            url = appendTimestamp(url);
            // 添加页面跳转关系及当前页面标识
            url = appendPageParams(url);

            try {
                // Both values are read back from the decorated url, so a page_id passed in the url
                // query wins over the extra.
                Uri uri = Uri.parse(url);
                noTitle = uri.getQueryParameter(NO_TITLE_KEY);
                pageId = uri.getQueryParameter(PAGE_ID_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Adds ts with the current time in millis, then passes the url through
     * CommonParamsInterceptor.addCommonParams. If HttpUrl cannot parse the url, the exception is
     * printed and the input comes back unchanged.
     */
    private String appendTimestamp(String originalUrl) {
        String newUrl = originalUrl;
        try {
            HttpUrl uri = HttpUrl.parse(originalUrl);
            HttpUrl.Builder builder = uri.newBuilder();
            builder.addQueryParameter("ts", String.valueOf(System.currentTimeMillis()));
            newUrl = CommonParamsInterceptor.addCommonParams(builder.build()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newUrl;
    }

    /**
     * Adds curpage and prepage unless the url already carries them; a url HttpUrl cannot parse is
     * returned as is.
     */
    private String appendPageParams(String url) {
        String result = url;
        try {
            HttpUrl uri = HttpUrl.parse(url);
            if (uri == null) {
                return result;
            }
            HttpUrl.Builder builder = uri.newBuilder();

            // The curpage value is chosen in this order: a sWebPageMap hit on the full
            // originalUrl, then a hit on its part before "?", then the fixed tag h5.
            if (TextUtils.isEmpty(uri.queryParameter("curpage"))) {
                String originalUrlWithoutParams = null;
                // For an originalUrl such as page?id=3 the path key is page. A url without "?" has
                // no path key, so only the full-url match can hit.
                if (originalUrl.indexOf("?") != -1) {
                    originalUrlWithoutParams = originalUrl.split("\\?")[0];
                }
                if (ReportUtils.sWebPageMap.containsKey(originalUrl)) { // 命中sWebPageMap全路径
                    builder.addEncodedQueryParameter("curpage", ReportUtils.sWebPageMap.get(originalUrl));
                } else if (originalUrlWithoutParams != null && ReportUtils.sWebPageMap.containsKey
                        (originalUrlWithoutParams)) { // 命中sWebPageMap路径快速匹配
                    builder.addEncodedQueryParameter("curpage", ReportUtils.sWebPageMap.get(originalUrlWithoutParams));
                } else { // 未命中默认标识
                    builder.addEncodedQueryParameter("curpage", "h5");
                }
            }
            // prepage records the page counted before this one, as set by countShowTime, and is
            // skipped when none is known yet.
            if (TextUtils.isEmpty(uri.queryParameter("prepage")) && !TextUtils.isEmpty(ReportUtils.sLastPage)) {
                builder.addEncodedQueryParameter("prepage", ReportUtils.sLastPage);
            }
            result = builder.toString();
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * Sets ReportUtils.sCurrPage for this page in this order: a curpage already in originalUrl,
     * then a sWebPageMap hit on the full url, then a hit on the part before "?", then h5.
     */
    @Override
    protected void countShow() {
        try {
            // A null or unparseable originalUrl throws inside this try, and the lookup falls
            // through to the map matching below.
            HttpUrl uri = HttpUrl.parse(originalUrl);
            if (!TextUtils.isEmpty(uri.queryParameter("curpage"))) {
                ReportUtils.sCurrPage = uri.queryParameter("curpage");
                return;
            }
        } catch (Exception e) {
        }
        String originalUrlWithoutParams = null;
        if (originalUrl != null && originalUrl.indexOf("?") != -1) {
            originalUrlWithoutParams = originalUrl.split("\\?")[0];
        }
        if (ReportUtils.sWebPageMap.get(originalUrl) != null) { // 全路径匹配
            ReportUtils.sCurrPage = ReportUtils.sWebPageMap.get(originalUrl);
        } else if (originalUrlWithoutParams != null
                && ReportUtils.sWebPageMap.get(originalUrlWithoutParams) != null) { // 路径快速匹配
            ReportUtils.sCurrPage = ReportUtils.sWebPageMap.get(originalUrlWithoutParams);
        } else { // 统一h5
            ReportUtils.sCurrPage = "h5";
        }
    }

    @Override
    protected void countShowTime(long enterTime) {

        // Reports enter and end times in millis for the page named by sCurrPage.
        HashMap<String, String> params = new HashMap<>();
        params.put("enter_time", String.valueOf(enterTime));
        params.put("end_time", String.valueOf(System.currentTimeMillis()));
        if (countShowTimeParams != null) {
            // The caller's fields are merged last, so an enter_time or end_time key in them
            // overrides the measured value.
            params.putAll(countShowTimeParams);
        }
        // With sCurrPage h5 the event name becomes h5_all_0_time.
        ReportUtils.count(App.getContext(), ReportUtils.sCurrPage + "_all_0_time", params);
        // Remembering this page as sLastPage lets the next page's url carry it as prepage; an
        // empty sCurrPage is recorded as h5.
        if (!TextUtils.isEmpty(ReportUtils.sCurrPage)) {
            ReportUtils.sLastPage = ReportUtils.sCurrPage;
        } else {
            ReportUtils.sLastPage = "h5";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webViewFragment != null) {
            JsCallback.callJs(webViewFragment.getWebView(), "onWebViewResume");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webViewFragment != null && webViewFragment.getWebView() != null) {
            try {
                webViewFragment.getWebView().destroy();
            } catch (Throwable ignored) {
            }
        }

        // 通过 RxBus 发送 WebView 被关闭的结果
        if (extraParams != null) {
            // Integer.MIN_VALUE marks a missing request code, so the close event is posted only
            // when the opener supplied one.
            int requestCode = extraParams.getInt(REQUEST_CODE_KEY, Integer.MIN_VALUE);
            if (requestCode != Integer.MIN_VALUE) {
                WebViewState webViewState = new WebViewState();
                webViewState.setFirst(requestCode);
                // The second value is always 0 for a close.
                webViewState.setSecond(0);  // 结果
                RxBus.getInstance().post(webViewState);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Keeps url for later reloads and forwards it to the fragment, which loads it as soon as its
     * web view exists.
     */
    public void setUrl(String url) {
        this.url = url;
        if (webViewFragment != null) {
            webViewFragment.setUrl(url);
        }
    }

    protected void setupViews() {
        initViews();
        initFragment();
    }

    protected void initViews() {
    }

    /**
     * Steps back in the web history when it can; with no fragment, no web view or no history left,
     * the activity finishes.
     */
    protected void handleBack() {
        if (webViewFragment == null) {
            finish();
            return;
        }

        FishWebView webView = webViewFragment.getWebView();

        if (webView == null) {
            finish();
            return;
        }

        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }

        finish();
    }

    /**
     * commitAllowingStateLoss lets the replace go through even after state has been saved, at the
     * cost of losing the transaction if that saved state is restored.
     */
    protected void initFragment() {
        webViewFragment = new WebViewSimpleFragment();
        webViewFragment.setChromeCallback(this);
        webViewFragment.setWebViewCallback(this);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_webview, webViewFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onProgressChanged(FishWebView webView, int progress) {
    }

    @Override
    public void onTitleReceived(FishWebView webView, String title) {
    }

    @Override
    public boolean shouldOverrideUrl(FishWebView webView, String url) {
        return false;
    }

    @Override
    public void onReceivedError(FishWebView webView, int errorCode, String description, String failingUrl) {

    }

    /**
     * Turning full screen on sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS. Turning it off clears
     * only FLAG_FULLSCREEN, so FLAG_LAYOUT_NO_LIMITS stays set.
     */
    protected void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
        }
    }

    /**
     * Reloading always goes through loadUrl and setUrl with the current url field, so subclasses
     * can override either step.
     */
    protected void reload() {
        loadUrl();
    }

    protected void loadUrl() {
        setUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 100 is routed to the fragment, which hands it to the web view's chrome
        // client; every other code goes to the default handling.
        if (requestCode == 100 && webViewFragment != null) {
            webViewFragment.onActivityResult(requestCode, resultCode, intent);
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * dispatchKeyEvent runs before onKeyDown and onBackPressed, so a forced close finishes on the
     * first back key event and skips the web history.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (extraParams != null) {
                boolean notInterruptClose = extraParams.getBoolean(FORCE_CLOSE_ON_BACK_KEY, false);
                if (notInterruptClose) {
                    finish();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * The web view gets the key first, and the activity handles it only when the web view does not
     * consume it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webViewFragment != null && webViewFragment.getWebView() != null && webViewFragment.getWebView().onKeyDown(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
