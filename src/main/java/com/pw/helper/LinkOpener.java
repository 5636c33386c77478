package com.pw.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;
import com.pw.view.WebActivity;

/** Opens an ad's landing page: in the system browser, or in the SDK's own WebActivity. */
public class LinkOpener {
    private static final String TAG = "";

    public static void openUrl(Context context, String title, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            Logger.error(TAG, StringDecoder.decode("") + e.toString());
            openWebPage(context, title, url, null);
        }
    }

    /** key: the CallbackRegistry entry that WebActivity tells when the page is opened and closed. */
    public static void openWebPage(Context context, String title, String url, String key) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebActivity.titleExtraKey, title);
        intent.putExtra(WebActivity.urlExtraKey, url);
        intent.putExtra(WebActivity.idExtraKey, key);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
