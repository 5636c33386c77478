/*
 * Builds ad tracking URLs by substituting device identifiers into fixed templates, then fires
 * those URLs as background GET requests or opens them as a deep link. On API levels above 28 the
 * constructor fills in the OAID, and the IMEI when one can be read; on older levels it fills in
 * the IMEI only. If no identifier is available, the raw templates are kept and the placeholders
 * are filled again when each request is made. The single instance shares one OkHttpClient, and the
 * URL and id fields it fills in the constructor are used by every later call.
 */
package com.ll.melbelix.widget.page.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.supplier.IdSupplier;
import com.ll.melbelix.App;
import com.ll.melbelix.utils.DeviceIds;
import com.melbelix.webview.MelbeLixWebViewActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AdTracker {
    /**
     * Each template carries the __IMEI__ and __OAID__ tokens replaced in this class, plus IDFA and
     * MAC tokens that no code here touches; substitution always starts from these constants, so
     * they never change.
     */
    private final static String nimUrlTemplate = "https://ef-dongfeng.tanx.com/nim?e=gKyWX3ddxdnuUfCWOIbkD2Ii3z4ajwCvYYHXSDzoNijDKEhVMhf0bGtkAe5s7wHV5fuMpTaqbF_XHGVeSDeLfwOECkZxW3km-Pq85qU7DDw&k=106&ext=a%3d__IMEI__%26b%3d__IDFA__%26c%3d__MAC__%26d%3d__OAID__";
    private final static String ncmUrlTemplate = "https://ef-dongfeng.tanx.com/ncm?e=gKyWX3ddxdnuUfCWOIbkD2Ii3z4ajwCvYYHXSDzoNijDKEhVMhf0bGtkAe5s7wHV5fuMpTaqbF_XHGVeSDeLfwOECkZxW3km-Pq85qU7DDw&k=106&ext=a%3d__IMEI__%26b%3d__IDFA__%26c%3d__MAC__%26d%3d__OAID__";
    private final static String deepLinkTemplate = "tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&bootImage=0&module=h5&source=alimama&visa=YOUR_VISA&appkey=YOUR_APP_KEY&bc_fl_src=tanx_df_70684690_0_15836_153828_49995_9141_8941_3&backURL=&packageName=com.smzdm.client.ios&h5Url=https%3A%2F%2Fclick.tanx.com%2Ftfn%3Fe%3DlzOaijmRzb3SRvwL%252boLh3pFxZWnYG01bzN1VIJJUwTeD%252byt0RJVqCGdN%252b5MOXUMpECsCrb6Qc0tYNr1YQyabJGGA0ya8wiCgzuhIHZB5xn8tn%252f9MPFAvFdyTBKuGFn2U%26u%3Dhttps%253a%252f%252fmarket.m.taobao.com%252fapps%252fabs%252f5%252f54%252fkudongcheng%253f_wvUseWKWebView%253dYES%2526psId%253d67332%2526pcPsId%253d67333%2526resource_id%253d15836%26k%3D128%26ext%3Da%253d__IMEI__%2526b%253d__IDFA__%2526c%253d__MAC__%2526d%253d__OAID__";
    private final static String clickUrlTemplate = "https://click.tanx.com/tfn?e=dgqnwoEjtiXJ27Taikq7Hu7ZmcChr4rgzN1VIJJUwTeD%2byt0RJVqCGdN%2b5MOXUMpECsCrb6Qc0tYNr1YQyabJGGA0ya8wiCgzuhIHZB5xn8tn%2f9MPFAvFdyTBKuGFn2U&u=https%3a%2f%2fmarket.m.taobao.com%2fapps%2fabs%2f5%2f54%2fkudongcheng%3f_wvUseWKWebView%3dYES%26psId%3d67332%26pcPsId%3d67333%26bc_fl_src%3dtanx_df_70684690_0_15836_153828_49995_9141_8941_3%26resource_id%3d15836&k=128&ext=a%3d__IMEI__%26b%3d__IDFA__%26c%3d__MAC__%26d%3d__OAID__";
    private final static String taobaoPackage = "com.taobao.taobao";
    private final static String oaidPlaceholder = "__OAID__";
    private final static String imeiPlaceholder = "__IMEI__";
    /**
     * Created when the class loads, so App.getContext() must already return a usable context by
     * the first getInstance call.
     */
    private static final AdTracker instance = new AdTracker();

    /**
     * The four URL fields are always set together by useDefaultUrls, applyOaid or applyImei, and
     * later only read.
     */
    private String nimUrl;
    private String ncmUrl;
    private String deepLinkUrl;
    private String fallbackUrl;
    private String oaid;
    private String imei;

    public static AdTracker getInstance() {
        return instance;
    }

    private OkHttpClient httpClient;

    private AdTracker() {
        httpClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();
        // API levels above 28 take the OAID path; level 28 and below go straight to the IMEI.
        if (Build.VERSION.SDK_INT > 28) {
            // If this listener is invoked, it rebuilds all four URLs from the templates, so
            // whichever of it and the synchronous result below runs last decides the stored URLs.
            String oaid1 = DeviceIds.initOaid(App.getContext(), new IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, IdSupplier idSupplier) {
                    if (idSupplier != null) {
                        applyOaid(idSupplier.getOAID());
                    } else {
                        useDefaultUrls();
                    }
                }
            });
            // An empty id ends in the raw templates either way, because applyOaid also falls back
            // to them on empty input.
            if (TextUtils.isEmpty(oaid1) && DeviceIds.oaidInitResult == 1008614) {
                useDefaultUrls();
            } else {
                applyOaid(oaid1);
            }
        } else {
            String imei3 = DeviceIds.getImei3(App.getContext());
            applyImei(imei3);
        }
    }

    /**
     * Keeps the placeholders in the URLs, so fillOaid and fillImei can still fill them when a
     * request is sent.
     */
    private void useDefaultUrls() {
        nimUrl = nimUrlTemplate;
        ncmUrl = ncmUrlTemplate;
        deepLinkUrl = deepLinkTemplate;
        fallbackUrl = clickUrlTemplate;
    }

    /**
     * Substitutes the OAID first, then a freshly read IMEI if one exists; for example, with OAID
     * "abc" the tail "d%3d__OAID__" becomes "d%3dabc", and __IMEI__ stays literal when no IMEI is
     * read.
     */
    private void applyOaid(String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            this.oaid = oaid;
            nimUrl = nimUrlTemplate.replace(oaidPlaceholder, oaid);
            ncmUrl = ncmUrlTemplate.replace(oaidPlaceholder, oaid);
            deepLinkUrl = deepLinkTemplate.replace(oaidPlaceholder, oaid);
            fallbackUrl = clickUrlTemplate.replace(oaidPlaceholder, oaid);
            String imei2 = DeviceIds.getImei3(App.getContext());
            if (!TextUtils.isEmpty(imei2)) {
                this.imei = imei2;
                nimUrl = nimUrl.replace(imeiPlaceholder, imei2);
                ncmUrl = ncmUrl.replace(imeiPlaceholder, imei2);
                deepLinkUrl = deepLinkUrl.replace(imeiPlaceholder, imei2);
                fallbackUrl = fallbackUrl.replace(imeiPlaceholder, imei2);
            }
        } else {
            useDefaultUrls();
        }
    }

    /**
     * IMEI-only counterpart of applyOaid, so __OAID__ stays in the stored URLs.
     */
    private void applyImei(String imei) {
        if (!TextUtils.isEmpty(imei)) {
            this.imei = imei;
            nimUrl = nimUrlTemplate.replace(imeiPlaceholder, imei);
            ncmUrl = ncmUrlTemplate.replace(imeiPlaceholder, imei);
            deepLinkUrl = deepLinkTemplate.replace(imeiPlaceholder, imei);
            fallbackUrl = clickUrlTemplate.replace(imeiPlaceholder, imei);
        } else {
            useDefaultUrls();
        }
    }

    /**
     * Lets callers reuse the shared client and its 15-second timeouts and connection retry.
     */
    public Call newCall(Request request) {
        return httpClient.newCall(request);
    }

    /**
     * An empty url falls back to the stored nimUrl; any exception while building the request, such
     * as one from a malformed URL, is printed and swallowed, so the caller never sees a failure.
     */
    public void reportNim(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                url = nimUrl;
            }
            url = fillOaid(url);
            Request request = new Request.Builder().get().url(url).build();
            // Asynchronous and fire-and-forget: network failures are ignored and the response body
            // is never read.
            httpClient.newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Closing the response releases its connection back to the client's
                            // pool.
                            response.close();
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void reportNimDefault() {
        reportNim(null);
    }

    /**
     * Same flow as reportNim, but the default is the stored ncmUrl.
     */
    public void reportNcm(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                url = ncmUrl;
            }
            url = fillOaid(url);
            Request request = new Request.Builder().get().url(url).build();
            httpClient.newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            response.close();
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void reportNcmDefault() {
        reportNcm(null);
    }

    /**
     * Does nothing for a null context; if no activity can take the deep link, startActivity throws
     * and the fallback URL opens in the in-app web view instead.
     */
    public void openDeepLink(Context context, String url, String fallbackUrl) {
        if (context == null)
            return;
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The stored deepLinkUrl is used as is, while a caller's url first goes through
            // fillOaid.
            intent.setData(Uri.parse(TextUtils.isEmpty(url) ? deepLinkUrl : fillOaid(url)));
            context.startActivity(intent);
        } catch (Exception ex) {
            // A caller's fallback is filled the same way; an empty one uses the stored
            // fallbackUrl.
            MelbeLixWebViewActivity.start(context, TextUtils.isEmpty(fallbackUrl) ? AdTracker.this.fallbackUrl : fillOaid(fallbackUrl));
        }
    }

    /**
     * Prefers the OAID cached at construction; without one it asks DeviceIds again but stores
     * nothing, so every call repeats the lookup.
     */
    private String fillOaid(String url) {
        if (Build.VERSION.SDK_INT > 28) {
            if (!TextUtils.isEmpty(oaid)) {
                url = url.replace(oaidPlaceholder, oaid);
            } else {
                String oaid1 = DeviceIds.initOaid(App.getContext(), new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean b, IdSupplier idSupplier) {
                    }
                });
                // Returns before fillImei, so in this case __IMEI__ also stays in the URL.
                if (TextUtils.isEmpty(oaid1) && DeviceIds.oaidInitResult == 1008614) {
                    return url;
                }
                url = url.replace(oaidPlaceholder, oaid1);
            }
            return fillImei(url);
        } else {
            return fillImei(url);
        }
    }

    /**
     * Uses the cached IMEI or reads it again; a fresh read is not stored, and the URL is unchanged
     * when no IMEI is available.
     */
    private String fillImei(String url) {
        if (!TextUtils.isEmpty(imei)) {
            url = url.replace(imeiPlaceholder, imei);
        } else {
            String imei3 = DeviceIds.getImei3(App.getContext());
            if (!TextUtils.isEmpty(imei3)) {
                url = url.replace(imeiPlaceholder, imei3);
            }
        }
        return url;
    }
}
