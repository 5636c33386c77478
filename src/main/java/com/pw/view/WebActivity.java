/*
 * Shows a full-screen portrait page whose address comes from the launching intent. It has a 40dp
 * title bar holding a back button and a title, with a JavaScript-enabled WebView below it.
 * onCreate builds rootLayout first, then the web view, then the title bar, then loads the page;
 * both init methods need rootLayout and context already set. The back button and the system back
 * key look up a listener in CallbackRegistry by the intent's id and report action 1 or 2.
 * onDestroy tears down the web view and removes that registry entry.
 */
package com.pw.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pw.ad.helper.CallbackRegistry;
import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;
import com.pw.player.icons.DensityUtils;
import com.pw.player.icons.PlayerIcon;

import java.io.Serializable;

public class WebActivity extends Activity {
    public static final String urlExtraKey = StringDecoder.decode("");
    public static final String idExtraKey = StringDecoder.decode("");
    public static final String titleExtraKey = StringDecoder.decode("");
    private static final String logTag = "";
    /**
     * Created by initWebView and set to null by releaseWebView, so it is null after destroy.
     */
    private WebView webView;
    private RelativeLayout rootLayout;
    private RelativeLayout titleBar;
    private ImageView backButton;
    private TextView titleView;
    private String url;
    private Context context;
    /**
     * Assigned only when the back button or back key is handled; releaseWebView reads it to decide
     * which registry entry to remove.
     */
    private String id;

    /**
     * Receives navigation actions: 1 for the title bar back button, 2 for the system back key.
     */
    public interface ActionListener extends Serializable {
        void onAction(int action);
    }

    /**
     * init title
     */
    private void initTitleBar() {
        try {
            // Bar height is 40dp, matching the top margin given to the web view so the page starts
            // just below the bar.
            titleBar = new RelativeLayout(context, null);
            RelativeLayout.LayoutParams titleLayoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 40.0f));
            titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            titleBar.setBackgroundColor(android.graphics.Color.parseColor(StringDecoder.decode("")));
            rootLayout.addView(titleBar, titleLayoutParams);

            backButton = new ImageView(context);
            backButton.setImageDrawable(PlayerIcon.landing_page_back.getDrawable(context));
            RelativeLayout.LayoutParams closeLayoutParams =
                    new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 40.0f),
                            DensityUtils.dpToPx(context, 40.0f));
            closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            closeLayoutParams.setMargins(0, 0, 0, 0);
            titleBar.addView(backButton, closeLayoutParams);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is re-read from the intent on each click and stored in the field,
                    // which later lets releaseWebView remove the same callback.
                    id = getIntent().getStringExtra(idExtraKey);
                    if (id != null && CallbackRegistry.getCallback(id) != null) {
                        CallbackRegistry.getCallback(id).onAction(1);
                    }
                    // The activity finishes whether or not a listener was registered.
                    WebActivity.this.finish();
                }
            });

            String title = getIntent().getStringExtra(titleExtraKey);
            // A null or whitespace-only title becomes empty. Longer titles are cut to 10
            // characters plus a decoded suffix, e.g. "Summer sale offer!" (18 chars) keeps "Summer
            // sal".
            if (title != null && title.trim().length() > 0) {
                if (title.length() > 10) title = title.substring(0, 10) + StringDecoder.decode("");
            } else title = "";
            titleView = new TextView(context, null);
            RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(20);
            titleView.setSingleLine(true);
            // No ellipsizing is set because any shortening is already done by the 10-character cut
            // above.
            titleView.setEllipsize(null);
            titleView.setTextColor(android.graphics.Color.parseColor(StringDecoder.decode("")));
            titleBar.addView(titleView, textLayoutParams);
        } catch (Throwable tr) {
            // Any failure while building the bar is logged and swallowed, so the page can still
            // load without a bar.
            Logger.log(logTag, StringDecoder.decode("") + tr.toString());
        }
    }

    /**
     * load url
     */
    private void loadUrlFromIntent() {
        try {
            // The address comes only from the intent extra; any Throwable here is swallowed,
            // leaving the web view empty.
            url = getIntent().getStringExtra(urlExtraKey);
            webView.loadUrl(url);
        } catch (Throwable tr) {
        }
    }

    /**
     * release
     */
    public void releaseWebView() {
        try {
            if (webView != null) {
                // The view is detached from the layout before its history and cache are cleared,
                // then a decoded address is loaded and the reference dropped.
                rootLayout.removeView(webView);
                webView.clearHistory();
                webView.clearCache(true);
                webView.loadUrl(StringDecoder.decode(""));
                webView.clearView();
                webView = null;
                Logger.log(logTag, StringDecoder.decode(""));
            }
            // Registry cleanup runs even if webView was already null.
            if (id != null && CallbackRegistry.getCallback(id) != null) {
                CallbackRegistry.removeCallback(id);
            }
        } catch (Throwable tr) {
        }
    }

    /**
     * init web view
     */
    public void initWebView(Context context) {
        try {
            // Built with the context passed in, while the top margin below uses the field
            // this.context; onCreate passes the same application context to both.
            webView = new WebView(context);
            webView.setBackgroundColor(Color.WHITE);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(false);
            webSettings.setAppCacheEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setBlockNetworkImage(false);
            if (Build.VERSION.SDK_INT >= 21) {
                // On API 21 and above, pages served over HTTPS may still load some HTTP
                // subresources.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    try {
                        // Every branch, including default, calls cancel, so any certificate error
                        // stops that load.
                        switch (error.getPrimaryError()) {
                            case SslError.SSL_UNTRUSTED:
                            case SslError.SSL_EXPIRED:
                            case SslError.SSL_IDMISMATCH:
                            case SslError.SSL_NOTYETVALID:
                            case SslError.SSL_DATE_INVALID:
                            case SslError.SSL_INVALID:
                                handler.cancel();
                                break;
                            default:
                                handler.cancel();
                                break;
                        }
                    } catch (Throwable tr) {
                    }
                }
            });

            RelativeLayout.LayoutParams webLayoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            webLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            // The 40dp top margin keeps the web view clear of the title bar, which initTitleBar
            // adds later at the same height.
            webLayoutParams.setMargins(0, DensityUtils.dpToPx(this.context, 40.0f), 0, 0);
            rootLayout.addView(webView, webLayoutParams);
        } catch (Throwable tr) {
            Logger.log(logTag, StringDecoder.decode("") + tr.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // The listener is notified with action 2 before the default back handling finishes the
        // activity.
        id = getIntent().getStringExtra(idExtraKey);
        if (id != null && CallbackRegistry.getCallback(id) != null) {
            CallbackRegistry.getCallback(id).onAction(2);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context, not the activity, is used to build every view.
        context = getApplicationContext();
        rootLayout = new RelativeLayout(context, null);
        // Must come before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //lock orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(rootLayout);
        // Order matters: the web view must exist before loadUrlFromIntent runs, and rootLayout
        // must exist before either init method adds views.
        initWebView(context);
        initTitleBar();
        loadUrlFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, releasing the web view and the callback entry tied to id.
        releaseWebView();
    }
}
