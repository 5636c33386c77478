package com.pw.bu.content;

import android.text.TextUtils;
import android.webkit.WebView;

import com.pw.bu.util.StringDecoder;

import java.io.Serializable;

public class AdContent implements Serializable {

    private String html;
    private String url;
    private boolean cacheable;
    private boolean closable;
    private boolean muted;
    private int duration;
    private boolean skippable;
    private int skipOffset;

    public AdContent(String html, String url, boolean cacheable, boolean closable, boolean muted, int duration, boolean skippable, int skipOffset) {
        this.html = html;
        this.url = url;
        this.cacheable = cacheable;
        this.closable = closable;
        this.muted = muted;
        this.duration = duration;
        this.skippable = skippable;
        this.skipOffset = skipOffset;
    }

    public String getUrl() {
        return url;
    }

    public void loadInto(WebView webView) {
        String html = getHtml();
        if(!TextUtils.isEmpty(html)) {
            webView.loadDataWithBaseURL(null, html, "text/html", StringDecoder.decode(""), null);
        } else {
            String url = getUrl();
            if(!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
    }

    public String getHtml() {
        return html;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public int getSkipOffset() {
        return skipOffset;
    }
}
