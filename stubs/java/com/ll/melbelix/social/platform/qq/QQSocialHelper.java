// Stand-in for the QQ sign-in and share helper, which wraps the QQ SDK; no such SDK can be had here, so it answers "not installed".
package com.ll.melbelix.social.platform.qq;

import android.app.Activity;
import android.content.Context;

import com.ll.melbelix.social.SocialError;
import com.ll.melbelix.social.data.AuthResult;
import com.ll.melbelix.social.data.ShareContent;
import com.ll.melbelix.social.data.ShareSuccessResult;

import io.reactivex.Observable;

/**
 * Stand-in for the QQ sign-in and share helper: the app carries no QQ SDK, so QQ is reported as not
 * installed and every login or share ends with CODE_APP_NOT_INSTALLED.
 */
public class QQSocialHelper {

    private static final QQSocialHelper INSTANCE = new QQSocialHelper();

    public static QQSocialHelper getInstance() {
        return INSTANCE;
    }

    private QQSocialHelper() {
    }

    public boolean isQqInstalled(Context context) {
        return false;
    }

    public Observable<ShareSuccessResult> share(Activity activity, ShareContent shareContent) {
        return Observable.error(new SocialError(SocialError.CODE_APP_NOT_INSTALLED, "QQ not installed"));
    }

    public Observable<AuthResult> login(Context context) {
        return Observable.error(new SocialError(SocialError.CODE_APP_NOT_INSTALLED, "QQ not installed"));
    }
}
