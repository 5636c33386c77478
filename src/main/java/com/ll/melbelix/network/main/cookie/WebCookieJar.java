package com.ll.melbelix.network.main.cookie;

import android.webkit.CookieManager;

import com.ll.melbelix.App;
import com.melbelix.webview.CookieHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.m;
import okhttp3.n;
import okhttp3.v;

import org.c.a.d;

public class WebCookieJar implements n {
    @Override
    public void a(@d v url, @d List<m> cookies) {
        String cookieStr = url.toString();
        for (m cookie : cookies) {
            CookieManager.getInstance().setCookie(cookieStr, cookie.toString());
        }
        CookieHelper.initCookies(App.getContext(), null);
    }

    @Override
    @d
    public List<m> a(@d v url) {
        String cookies = CookieManager.getInstance().getCookie(url.toString());

        if (cookies == null || cookies.isEmpty()) {
            return Collections.emptyList();
        }

        String[] cookieHeaders = cookies.split(";");
        List<m> cookieList = new ArrayList<>(cookieHeaders.length);
        for (String header : cookieHeaders) {
            m cookie = m.a(url, header);
            if (cookie != null) {
                cookieList.add(cookie);
            }
        }
        return cookieList;
    }
}
