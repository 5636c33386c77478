/*
 * Fluent router that holds a context and optional data; open sends buildUrl's result and the data
 * to UrlDispatcher.dispatch, and subclasses supply the url.
 */
package com.ll.melbelix.router;

import android.content.Context;

public class Router {
    
    private Context context;
    private Object data;
    
    Router(Context context) {
        this.context = context;
    }
    
    public Router withContext(Context context) {
        this.context = context;
        return this;
    }
    
    /**
     * The new builder starts with only the context, so call withData on the builder, not before
     * this call.
     */
    public final FunctionUrlBuilder createFunctionUrl(String action) {
        return new FunctionUrlBuilder(context, action);
    }
    
    public final WebViewRouter createWebViewUrl(String url) {
        return new WebViewRouter(context, url);
    }
    
    public final Router withData(Object data) {
        this.data = data;
        return this;
    }
    
    public void open() {
        UrlDispatcher.dispatch(context, buildUrl(), data);
    }
    
    /**
     * The base router builds no url, so its open dispatches nothing.
     */
    protected String buildUrl(){
        return null;
    }
}
