/*
 * Builds a web view page lazily. onCreateView makes a hidden container and a loading view, and the
 * web view is created and loaded only once the fragment has both a container and a true visible
 * hint. setUrl stores the url and loads it if the web view exists; otherwise initialize loads the
 * stored url later. FishWebView chrome and client events switch between loading, failed and
 * content states and are passed on to the optional chromeCallback and webViewCallback. Destroying
 * the view or the fragment destroys the web view and clears initialized, so a rebuilt view creates
 * a fresh one.
 */
package com.melbelix.webview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ll.melbelix.ui.base.BaseReportFragment;
import com.ll.melbelix.widget.common.loading.CommonLoadingView;
import com.qihoo.ftreade.R;

public class WebViewSimpleFragment extends BaseReportFragment implements View.OnClickListener {
    /**
     * A non-empty argument under this key replaces url each time the view is created.
     */
    public static final String ARG_WEB_URL = "web_url";

    private FishWebView webView;
    private String url;
    private WebChromeCallback chromeCallback;
    private WebViewCallback webViewCallback;
    private FrameLayout container;
    private CommonLoadingView loadingView;
    private boolean hasVisibleHint = false;
    /**
     * Set when the first loading state ends, either by progress reaching 80 or by a listed error.
     * Each loadPage resets it, and once it is true later progress cannot hide a failure.
     */
    private boolean pageReady = false;
    /**
     * True from initialize until the web view is destroyed; it prevents a second web view from
     * being created for the same view.
     */
    private boolean initialized = false;

    /**
     * Returns 0 because onCreateView builds the view tree in code and does not call the inherited
     * onCreateView.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * onCreateView casts the result to CommonLoadingView, so an override must return one of those
     * or null; null disables the loading and failed states.
     */
    public View createLoadingView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        CommonLoadingView loadingView = new CommonLoadingView(inflater.getContext());
        return loadingView;
    }

    public FishWebView getWebView() {
        return webView;
    }

    public void setChromeCallback(WebChromeCallback callback) {
        this.chromeCallback = callback;
    }

    public void setWebViewCallback(WebViewCallback callback) {
        this.webViewCallback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Before initialize this only stores the url, because loadPage needs a web view.
     */
    public void setUrl(String url) {
        this.url = url;
        loadPage();
    }

    /**
     * Called from onCreateView, so a non-empty argument url overrides one given to setUrl before
     * the view existed.
     */
    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String url = arguments.getString(ARG_WEB_URL);
            if(!TextUtils.isEmpty(url)){
                this.url = url;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadArguments();

        FrameLayout rootView = new FrameLayout(getActivity());
        this.container = new FrameLayout(getActivity());
        loadingView = (CommonLoadingView) createLoadingView(inflater, container, savedInstanceState);
        rootView.addView(this.container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The container stays GONE until updateLoadingState first shows or hides it.
        this.container.setVisibility(View.GONE);
        if (loadingView != null) {
            rootView.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return rootView;
    }

    /**
     * Covers a visible hint that arrived before the view existed, when initialize returned early
     * for lack of a container.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !initialized) {
            initialize();
        }
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }

        super.onPause();
    }

    /**
     * Clearing initialized and container makes the next onCreateView and visible hint build a new
     * web view.
     */
    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        initialized = false;
        container = null;
        super.onDestroyView();
    }

    /**
     * Destroys the web view only if onDestroyView has not already done so.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
            initialized = false;
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !initialized) {
            initialize();
        }
    }

    /**
     * Requires onCreateView to have run, because the web view is added to container.
     */
    private void initialize() {
        if (initialized) {
            return;
        }
        if (container == null) {
            return;
        }
        initialized = true;
        createWebView();
        loadPage();
    }

    /**
     * loading without failure shows the loading text, failure shows the failed text whatever
     * loading is, and neither shows the web content. Without an activity or a loading view nothing
     * changes.
     */
    private void updateLoadingState(boolean loading, boolean failed) {

        if (getActivity() == null) {
            return;
        }

        if (loadingView == null) {
            return;
        }

        if (loading && !failed) {
            container.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setLoadingTitle(getString(R.string.webview_fragment_progress_loading));
        } else if (failed) {
            container.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setLoadingTitle(getString(R.string.webview_fragment_progress_failed));
        } else {
            loadingView.setVisibility(View.INVISIBLE);
            container.setVisibility(View.VISIBLE);
        }
    }

    private void createWebView() {
        try {
            // A RuntimeException while building the web view finishes the host activity unless it
            // is already finishing.
            webView = new FishWebView(getActivity());
            webView.setWebChromeClientCallback(new WebChromeCallback() {
                @Override
                public void onTitleReceived(FishWebView webView, String title) {
                    if (chromeCallback != null) {
                        chromeCallback.onTitleReceived(webView, title);
                    }
                }

                @Override
                public void onProgressChanged(FishWebView webView, int progress) {
                    // Progress 80 counts as ready: a page at 85 reveals the content once, and
                    // later ticks only reach the callback.
                    if (progress >= 80 && !pageReady) {
                        pageReady = true;
                        updateLoadingState(false, false);
                    }

                    if (chromeCallback != null) {
                        chromeCallback.onProgressChanged(webView, progress);
                    }
                }
            });

            webView.setWebviewClientCallback(new WebViewCallback() {
                @Override
                public boolean shouldOverrideUrl(FishWebView webView, String url) {
                    if (webViewCallback != null) {
                        return webViewCallback.shouldOverrideUrl(webView, url);
                    }
                    return false;
                }

                @Override
                public void onReceivedError(FishWebView webView, int errorCode, String description, String failingUrl) {
                    // Only errors with a failing url and one of these connection or url codes show
                    // the failed state; other codes are just relayed.
                    if (!TextUtils.isEmpty(failingUrl)) {
                        if (errorCode == WebViewClient.ERROR_UNKNOWN
                            || errorCode == WebViewClient.ERROR_HOST_LOOKUP
                            || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION
                            || errorCode == WebViewClient.ERROR_CONNECT
                            || errorCode == WebViewClient.ERROR_IO
                            || errorCode == WebViewClient.ERROR_TIMEOUT
                            || errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME
                            || errorCode == WebViewClient.ERROR_BAD_URL) {
                            // Setting pageReady stops later progress from switching the failed
                            // view back to content.
                            pageReady = true;
                            updateLoadingState(true, true);
                        }
                    }
                    if (webViewCallback != null) {
                        webViewCallback.onReceivedError(webView, errorCode, description, failingUrl);
                    }
                }
            });

            container.addView(webView);
        } catch (RuntimeException e) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }

    /**
     * Does nothing until both a web view and a url exist. Each load shows the loading state again
     * and waits for new progress.
     */
    private void loadPage() {
        if (webView != null && !TextUtils.isEmpty(url)) {
            pageReady = false;
            webView.loadUrl(url);
            updateLoadingState(true, false);
        }
    }

    /**
     * Results go to the web view's chrome client when present; the call does not reach the
     * inherited handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (webView != null && webView.chromeClient != null) {
            webView.chromeClient.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
