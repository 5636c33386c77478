/*
 * Sends install checks, sharing, login and "not installed" toasts to the helper for each platform,
 * chosen by PlatformType value. The three WeChat targets share the WeChatManager singleton, QQ and
 * Qzone share QQSocialHelper, and Weibo goes to WeiboSocialHelper; each helper returns its own
 * Observable for the caller to subscribe to. A value with no matching case, including NONE, gets
 * false, an error Observable or the generic toast.
 */
package com.ll.melbelix.social;

import android.app.Activity;
import android.content.Context;

import com.ll.melbelix.social.data.AuthResult;
import com.ll.melbelix.social.data.ShareContent;
import com.ll.melbelix.social.data.ShareSuccessResult;
import com.ll.melbelix.social.platform.PlatformType;
import com.ll.melbelix.social.platform.qq.QQSocialHelper;
import com.ll.melbelix.social.platform.wechat.WeChatManager;
import com.ll.melbelix.social.platform.weibo.WeiboSocialHelper;
import com.ll.melbelix.utils.ToastUtils;
import com.qihoo.ftreade.R;

import io.reactivex.Observable;

public class SocialRouter {
    @SuppressWarnings("WeakerAccess")
    public static boolean isPlatformInstalled(Context context, @PlatformType int platform) {
        switch (platform) {
            case PlatformType.WECHAT:
            case PlatformType.WECHAT_MOMENTS:
            case PlatformType.WECHAT_FAVORITE:
                return WeChatManager.getInstance(context).isAvailable(context);
            case PlatformType.QQ:
            case PlatformType.QZONE:
                return QQSocialHelper.getInstance().isQqInstalled(context);
            case PlatformType.WEIBO:
                return WeiboSocialHelper.getInstance(context).isWbInstalled(context);
        }
        return false;
    }

    /**
     * The platform comes from the content itself, so a ShareContent built from JSON without a
     * "target" key has target 0 (NONE) and ends in the CODE_PLATFORM_NOT_SUPPORTED error. That
     * error is emitted on subscribe; it is not thrown here.
     */
    public static Observable<ShareSuccessResult> share(Activity context, ShareContent shareContent) {
        switch (shareContent.getTarget()) {
            case PlatformType.WECHAT:
            case PlatformType.WECHAT_MOMENTS:
            case PlatformType.WECHAT_FAVORITE: {
                final WeChatManager manager = WeChatManager.getInstance(context);
                return manager.share(context, shareContent);
            }
            case PlatformType.QQ:
            case PlatformType.QZONE: {
                return QQSocialHelper.getInstance().share(context, shareContent);
            }
            case PlatformType.WEIBO: {
                return WeiboSocialHelper.getInstance(context).share(context, shareContent);
            }
        }
        return Observable.error(new SocialError(SocialError.CODE_PLATFORM_NOT_SUPPORTED, "Unsupported Platform"));
    }

    @SuppressWarnings("unused")
    public static Observable<AuthResult> login(Context context, @PlatformType int platform) {
        switch (platform) {
            case PlatformType.WECHAT:
            case PlatformType.WECHAT_MOMENTS:
            case PlatformType.WECHAT_FAVORITE:
                return WeChatManager.getInstance(context).login();
            case PlatformType.QQ:
            case PlatformType.QZONE:
                return QQSocialHelper.getInstance().login(context);
            default:
                return Observable.error(new SocialError(SocialError.CODE_PLATFORM_NOT_SUPPORTED, "Unsupported Platform"));
        }
    }

    /**
     * Weibo, NONE and unknown values all get the generic not-installed text; the text is looked up
     * from resources on the calling thread and shown through the async toast helper.
     */
    public static void showNotInstalledTip(Context context, @PlatformType int type) {
        switch (type) {
            case PlatformType.WECHAT:
            case PlatformType.WECHAT_MOMENTS:
            case PlatformType.WECHAT_FAVORITE:
                ToastUtils.showToastAsync(context.getString(R.string.user_login_social_login_failed_wechat_not_install));
                break;
            case PlatformType.QQ:
            case PlatformType.QZONE:
                ToastUtils.showToastAsync(context.getString(R.string.user_login_social_login_failed_qq_not_install));
                break;
            default:
                ToastUtils.showToastAsync(context.getString(R.string.user_login_social_login_failed_app_not_install));
        }
    }
}
