/*
 * Backs OkHttp cookies with the WebView CookieManager, so HTTP calls and web pages share one
 * store. Responses write each cookie under the full request URL and then call
 * CookieHelper.initCookies. Requests read back the stored string for the URL and parse it into
 * Cookie objects.
 */
package com.ll.melbelix.network.main.cookie;

import android.webkit.CookieManager;

import com.ll.melbelix.App;
import com.melbelix.webview.CookieHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import org.jetbrains.annotations.NotNull;

public class WebCookieJar implements CookieJar {
    @Override
    public void saveFromResponse(@NotNull HttpUrl url, @NotNull List<Cookie> cookies) {
        String cookieStr = url.toString();
        for (Cookie cookie : cookies) {
            CookieManager.getInstance().setCookie(cookieStr, cookie.toString());
        }
        CookieHelper.initCookies(App.getContext(), null);
    }

    @Override
    @NotNull
    public List<Cookie> loadForRequest(@NotNull HttpUrl url) {
        String cookies = CookieManager.getInstance().getCookie(url.toString());

        if (cookies == null || cookies.isEmpty()) {
            return Collections.emptyList();
        }

        // The stored string joins pairs with semicolons; each piece is parsed against the request
        // URL, and pieces that do not parse are dropped.
        String[] cookieHeaders = cookies.split(";");
        List<Cookie> cookieList = new ArrayList<>(cookieHeaders.length);
        for (String header : cookieHeaders) {
            Cookie cookie = Cookie.parse(url, header);
            if (cookie != null) {
                cookieList.add(cookie);
            }
        }
        return cookieList;
    }
}
