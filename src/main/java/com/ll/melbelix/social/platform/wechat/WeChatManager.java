/*
 * Wraps the WeChat SDK for login and sharing as blocking RxJava streams. One instance, created
 * lazily on the application context, registers the SDK API. Each login or share builds an SDK
 * request, stores a fresh SynchronizedResultLock in pendingLock, sends the request and blocks
 * until WeChatResultActivity fills that lock from the SDK callback. It then turns the stored
 * result into an emission or a SocialError. Starting a new request first wakes a lock still
 * pending from an earlier one.
 */
package com.ll.melbelix.social.platform.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.URLUtil;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.ll.melbelix.App;
import com.ll.melbelix.social.SocialError;
import com.ll.melbelix.social.data.AuthResult;
import com.ll.melbelix.social.data.FailureResult;
import com.ll.melbelix.social.data.ShareContent;
import com.ll.melbelix.social.data.ShareSuccessResult;
import com.ll.melbelix.social.data.SocialResult;
import com.ll.melbelix.social.data.SynchronizedResultLock;
import com.ll.melbelix.social.platform.PlatformType;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class WeChatManager {

    /**
     * Sent as the login request's state: the package-style string with dots replaced by
     * underscores, plus a "_wechat_login" suffix.
     */
    private static final String loginState = "com.example.reader".replace('.', '_') + "_wechat_login";
    private static final String authScope = "snsapi_userinfo";

    private static final int thumbSize = 150;

    private static WeChatManager instance = null;

    private IWXAPI api;

    /**
     * Lock of the request now waiting for a callback; WeChatResultActivity reads it through
     * getPendingLock, and null means no request is waiting.
     */
    private SynchronizedResultLock pendingLock = null;

    public WeChatManager(Context context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Lazy singleton without synchronization; the application context is passed so the instance
     * holds no activity.
     */
    public static WeChatManager getInstance(Context context) {
        if (null == instance) {
            instance = new WeChatManager(context.getApplicationContext());
        }
        return instance;
    }

    public SynchronizedResultLock getPendingLock() {
        return pendingLock;
    }


    /**
     * The context argument is unused; the check goes through the singleton field, which
     * getInstance has set before SocialRouter calls this.
     */
    public boolean isAvailable(Context context) {
        return instance.isWxInstalled();
    }

    /**
     * Waking a superseded request makes its waitForSet return with a null result, which doLogin
     * reports as CODE_LOGIN_FAILED and doShare as CODE_SHARE_FAILED.
     */
    private void releasePendingLock() {
        if (pendingLock != null) {
            try {
                pendingLock.notifyIfNeed();
            } catch (Exception ignored) {

            }
            pendingLock = null;
        }
    }

    /**
     * The installed check runs at call time, but the request itself is sent only when the returned
     * Observable is subscribed.
     */
    public Observable<AuthResult> login() {
        if (!isWxInstalled()) {
            return Observable.error(new SocialError(SocialError.CODE_APP_NOT_INSTALLED, null));
        }
        releasePendingLock();
        return Observable.create(this::doLogin);
    }

    /**
     * Runs on the subscribing thread and blocks it in waitForSet until the result activity calls
     * set on this lock.
     */
    private void doLogin(ObservableEmitter<AuthResult> emitter) throws Exception {
        SynchronizedResultLock lock = new SynchronizedResultLock(null);
        pendingLock = lock;

        SendAuth.Req req = new SendAuth.Req();
        req.scope = authScope;
        req.state = loginState;

        // A false return means the SDK did not dispatch the request, so no callback will fill the
        // lock and the error is emitted at once.
        if (!api.sendReq(req)) {
            emitter.onError(new SocialError(SocialError.CODE_WECHAT_LOOGIN_REQUEST_ERROR, null));
            return;
        }
        lock.waitForSet();
        pendingLock = null;

        SocialResult result = lock.get();
        // An AuthResult with CODE_OK is emitted and then completes, and an AuthResult with another
        // code fails with that code. A FailureResult with, say, CODE_LOGIN_CANCEL (-17) becomes
        // that error. A FailureResult with code 0, a null result or any other type becomes
        // CODE_LOGIN_FAILED.
        if (result instanceof AuthResult) {
            if (result.getCode() == SocialError.CODE_OK) {
                emitter.onNext((AuthResult) result);
                emitter.onComplete();
            } else {
                emitter.onError(new SocialError(result.getCode(), result.getMessage()));
            }
        } else if (result instanceof FailureResult) {
            FailureResult failureResult = (FailureResult) result;
            if (failureResult.getCode() != SocialError.CODE_OK) {
                emitter.onError(new SocialError(failureResult.getCode(), result.getMessage()));
            } else {
                emitter.onError(new SocialError(SocialError.CODE_LOGIN_FAILED, null));
            }
        } else {
            emitter.onError(new SocialError(SocialError.CODE_LOGIN_FAILED, null));
        }
    }

    /**
     * Loads through Glide with the application context; get() on the returned target blocks until
     * the bitmap is decoded, at 150 by 150 when scale is set and at original size otherwise.
     */
    private FutureTarget<Bitmap> loadThumb(Context context, String imageUrl, boolean scale) {
        BitmapRequestBuilder<String, Bitmap> asBitmap = Glide.with(App.getContext())
                .load(imageUrl)
                .asBitmap();
        if (scale) {
            return asBitmap.into(thumbSize, thumbSize);
        }
        return asBitmap.into(FutureTarget.SIZE_ORIGINAL, FutureTarget.SIZE_ORIGINAL);

    }

    /**
     * doShare runs inside map on the subscribing thread, so both the thumbnail load and the wait
     * for the callback block that thread; any exception it throws reaches subscribers as onError.
     */
    public Observable<ShareSuccessResult> share(Context context, ShareContent content) {
        if (!isWxInstalled()) {
            return Observable.error(new SocialError(SocialError.CODE_APP_NOT_INSTALLED, null));
        }
        releasePendingLock();
        return Observable.just(content).map(content1 -> doShare(context, content1));
    }

    private ShareSuccessResult doShare(Context context, ShareContent content) throws Exception {
        WXMediaMessage message = new WXMediaMessage();
        Req req = new Req();
        WXMediaMessage.IMediaObject mediaObject;
        // share types: 1 text, 2 image, 3 music, 4 video, 5 website; anything else with 0 goes as a webpage
        switch (content.getType()) {
            case 0:
            case 5: {
                // The thumbnail is fetched before the request is built, so a failed image load
                // ends the share with the load's exception, not a SocialError.
                message.setThumbImage(loadThumb(context, content.getImageUri(), true).get());
                fillWebpage(content, message, req);
                break;
            }
            case 3:
                fillMusic(content, message, req);
                break;
            case 2:
                WXImageObject image = new WXImageObject();
                // Only URIs that are not HTTP(S), such as a local file path, get a full-size
                // thumbnail; remote images are passed by path alone.
                if (!URLUtil.isHttpUrl(content.getImageUri()) && !URLUtil.isHttpsUrl(content.getImageUri())) {
                    // is local image resource
                    message.setThumbImage(loadThumb(context, content.getImageUri(), false).get());
                }
                image.setImagePath(content.getImageUri());
                mediaObject = image;
                message.mediaObject = mediaObject;
                req.transaction = buildTransaction("image");
                req.message = message;
                break;
            case 1:
                fillText(content, message, req);
                break;
            case 4:
                fillVideo(content, message, req);
                break;
            default:
        }

        // The lock is installed only after the content is filled, so the thumbnail load happens
        // before this request counts as pending.
        SynchronizedResultLock lock = new SynchronizedResultLock(null);
        pendingLock = lock;

        // toWxScene throws for targets outside WeChat; since doShare runs inside map, that becomes
        // onError.
        req.scene = toWxScene(content.getTarget());

        if (!api.sendReq(req)) {
            throw new SocialError(SocialError.CODE_WECHAT_SHARE_REQUEST_ERROR, null);
        }
        lock.waitForSet();
        pendingLock = null;

        SocialResult result = lock.get();
        // Only a ShareSuccessResult with CODE_OK is returned; one with another code is thrown with
        // that code. A FailureResult with a non-zero code, e.g. CODE_SHARE_CANCEL (-7), is thrown
        // with that code. A null result, a zero-coded FailureResult or any other type falls
        // through to CODE_SHARE_FAILED.
        if (result instanceof ShareSuccessResult) {
            if (result.getCode() != SocialError.CODE_OK) {
                throw new SocialError(result.getCode(), result.getMessage());
            }
            return (ShareSuccessResult) result;
        } else if (result instanceof FailureResult) {
            FailureResult failureResult = (FailureResult) result;
            if (failureResult.getCode() != SocialError.CODE_OK) {
                throw new SocialError(failureResult.getCode(), result.getMessage());
            }
        }

        throw new SocialError(SocialError.CODE_SHARE_FAILED, null);
    }


    private void fillMusic(ShareContent content, WXMediaMessage message, Req req) {
        WXMediaMessage.IMediaObject mediaObject;
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = content.getShareUrl();
        mediaObject = music;
        message.mediaObject = mediaObject;
        message.title = content.getTitle();
        message.description = content.getSummary();
        req.transaction = buildTransaction("music");
        req.message = message;
    }

    private void fillVideo(ShareContent content, WXMediaMessage message, Req req) {
        WXMediaMessage.IMediaObject mediaObject;
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = content.getVideoUri();
        mediaObject = video;
        message.mediaObject = mediaObject;
        message.title = content.getTitle();
        message.description = content.getSummary();
        req.transaction = buildTransaction("video");
        req.message = message;
    }

    private void fillImage(ShareContent content, WXMediaMessage message, Req req) {
        WXMediaMessage.IMediaObject mediaObject;
        WXImageObject image = new WXImageObject();
        image.setImagePath(content.getImageUri());
        mediaObject = image;
        message.mediaObject = mediaObject;
        req.transaction = buildTransaction("image");
        req.message = message;
    }

    private void fillWebpage(ShareContent content, WXMediaMessage message, Req req) {
        WXMediaMessage.IMediaObject mediaObject;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = content.getShareUrl();
        mediaObject = webpage;
        message.mediaObject = mediaObject;
        message.title = content.getTitle();
        message.description = content.getSummary();
        req.transaction = buildTransaction("webpage");
        req.message = message;
    }

    /**
     * Text shares send the summary as both the text body and the description; the title is not
     * sent.
     */
    private void fillText(ShareContent content, WXMediaMessage message, Req req) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = content.getSummary();
        message.mediaObject = textObject;
        message.description = content.getSummary();
        req.transaction = buildTransaction("text");
        req.message = message;

    }

    /**
     * Maps the three WeChat targets to the chat, timeline and favorites scenes; any other target
     * throws a RuntimeException.
     */
    private int toWxScene(final int shareTo) {
        int ret;
        switch (shareTo) {
            case PlatformType.WECHAT:
                ret = Req.WXSceneSession;
                break;
            case PlatformType.WECHAT_MOMENTS:
                ret = Req.WXSceneTimeline;
                break;
            case PlatformType.WECHAT_FAVORITE:
                ret = Req.WXSceneFavorite;
                break;
            default:
                throw new RuntimeException("should never throw");
        }
        return ret;
    }

    private boolean isWxInstalled() {
        if (api == null) {
            return false;
        }
        return api.isWXAppInstalled();
    }

    /**
     * Package-private hook for WeChatResultActivity; returns null until getInstance has run in
     * this process.
     */
    static IWXAPI getApi() {
        return instance == null ? null : instance.api;
    }

    /**
     * Makes a transaction id from the type plus the current milliseconds, e.g. "image" at 12345 ms
     * gives "image12345"; a null type gives the digits alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
