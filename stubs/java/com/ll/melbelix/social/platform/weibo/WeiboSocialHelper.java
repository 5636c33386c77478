// Stand-in for the Weibo share helper, which wraps the Weibo SDK; no such SDK can be had here, so it answers "not installed".
package com.ll.melbelix.social.platform.weibo;

import android.app.Activity;
import android.content.Context;

import com.ll.melbelix.social.SocialError;
import com.ll.melbelix.social.data.ShareContent;
import com.ll.melbelix.social.data.ShareSuccessResult;

import io.reactivex.Observable;

/**
 * Stand-in for the Weibo share helper: the app carries no Weibo SDK, so Weibo is reported as not
 * installed and every share ends with CODE_APP_NOT_INSTALLED.
 */
public class WeiboSocialHelper {

    private static WeiboSocialHelper instance;

    public static synchronized WeiboSocialHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WeiboSocialHelper();
        }
        return instance;
    }

    private WeiboSocialHelper() {
    }

    public boolean isWbInstalled(Context context) {
        return false;
    }

    public Observable<ShareSuccessResult> share(Activity activity, ShareContent shareContent) {
        return Observable.error(new SocialError(SocialError.CODE_APP_NOT_INSTALLED, "Weibo not installed"));
    }
}
