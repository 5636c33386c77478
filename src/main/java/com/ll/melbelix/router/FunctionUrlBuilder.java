/*
 * Builds a "function@" url from an action name plus query parameters; Router.createFunctionUrl
 * creates it, and open hands the url to UrlDispatcher.
 */
package com.ll.melbelix.router;

import android.content.Context;

public class FunctionUrlBuilder extends Router {
    
    private StringBuilder url = new StringBuilder();
    
    FunctionUrlBuilder(Context context, String functionName) {
        super(context);
        url.append(UrlDispatcher.functionPrefix).append(functionName);
    }
    
    public FunctionUrlBuilder appendParam(String key, String value) {
        // The first parameter opens the query with '?' and each later one joins with '&'.
        if (url.indexOf("?") < 0) {
            url.append("?");
        } else {
            url.append("&");
        }
        url.append(key).append("=").append(value);
        return this;
    }
    
    @Override
    protected String buildUrl() {
        return url.toString();
    }
}
