/*
 * Exposes native app actions to pages running in a WebView: navigation, login, analytics, sharing,
 * sign-in through social platforms, payment, notification settings, reading and adding books to
 * the shelf. WebView runs each @JavascriptInterface method on a background thread, not the UI
 * thread. Work that touches the UI is therefore queued with
 * AndroidSchedulers.mainThread().scheduleDirect. Network work runs on io and returns its result on
 * the main thread. Results reach the page through JsCallback objects, and event-driven flows
 * (login, payment, reward video) listen on RxBus. Every queued task and subscription goes into one
 * lazily created CompositeDisposable, so destroy() cancels pending work and clears the weak
 * Activity reference; Activity-dependent calls after that skip their work or report failure.
 */
package com.melbelix.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ll.melbelix.App;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.bookdetail.api.BookDetailRepository;
import com.ll.melbelix.bookshelf.BookshelfHelper;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.login.activity.PhoneLoginActivity;
import com.ll.melbelix.login.event.LoginEvent;
import com.ll.melbelix.login.model.profile.LoginAccount;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.bean.ReadProgressBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.modulation.cloudactivity.event.CommonCloudActivityEvent;
import com.ll.melbelix.network.main.exception.NetApiException;
import com.ll.melbelix.network.main.interceptor.SignInterceptor;
import com.ll.melbelix.pangolin.csj.RewardVideoEvent;
import com.ll.melbelix.pay.PayHelper;
import com.ll.melbelix.pay.result.PayEvent;
import com.ll.melbelix.pay.result.PayResult;
import com.ll.melbelix.push.NotificationManager;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.social.SocialError;
import com.ll.melbelix.social.SocialRouter;
import com.ll.melbelix.social.data.AuthResult;
import com.ll.melbelix.social.data.ShareSuccessResult;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.ClipboardUtils;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ReportUtils;
import com.ll.melbelix.utils.ToastUtils;
import com.melbelix.webview.SafeWebView.JsCallback;
import com.ll.melbelix.webview.prefs.JsPrefs;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>提供给web调用的原生方法。</p>
 */
public class JsBridge {
    private static final String JAVASCRIPT_INTERFACE_NAME = "JavascriptInterface";
    /**
     * Weak so that the bridge, which the WebView keeps alive, does not pin the Activity. Every use
     * re-reads get(), because the reference can clear at any time.
     */
    @NonNull
    private WeakReference<Activity> activityRef;
    /**
     * One Gson instance serves two jobs: it turns LoginAccount into JSON for the page, and it
     * parses onEvent payloads into maps.
     */
    private Gson gson = new Gson();
    /**
     * Null until the first addDisposable or saveBookToShelf call, and null again after destroy().
     * Callers must go through the recreate check rather than use it directly.
     */
    @Nullable
    private CompositeDisposable disposables;
    /**
     * Written from the page through setInterceptBackPress. It is package-visible, with no getter.
     */
    boolean interceptBackPress = false;

    /**
     * Only a weak reference is kept. The constructor starts no subscriptions.
     */
    public JsBridge(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }


    /**
     * Disposing cancels queued main-thread tasks and ends every RxBus listener and request still
     * in flight. Nulling the field means a later addDisposable starts a fresh container instead of
     * adding to a disposed one.
     */
    public void destroy() {
        if (this.disposables != null) {
            this.disposables.dispose();
            this.disposables = null;
        }
        this.activityRef.clear();
    }


    /**
     * RxJava disposes any item added to an already-disposed CompositeDisposable at once.
     * Recreating the container here lets bridge calls made after destroy() still run instead of
     * being cancelled silently.
     */
    private void addDisposable(Disposable d) {
        if (this.disposables == null || this.disposables.isDisposed()) {
            this.disposables = new CompositeDisposable();
        }
        this.disposables.add(d);
    }


    // region 页面跳转

    /**
     * 打开一个web页面
     */
    @JavascriptInterface
    public void openWebPage(String url) {
        // Starting an Activity has to happen on the main thread. Tracking the queued task lets
        // destroy() cancel it if it has not run yet.
        addDisposable(AndroidSchedulers.mainThread().scheduleDirect(() -> openActivity(url)));
    }

    /**
     * Launches MelbeLixWebViewActivity with the url in the "url" extra. Any throwable from
     * startActivity is caught and printed, so a failed launch does not break the bridge task.
     */
    private void openActivity(String url) {
        if (this.activityRef.get() == null) {
            return;
        }
        Intent intent = new Intent(this.activityRef.get(), MelbeLixWebViewActivity.class);
        intent.putExtra("url", url);
        try {
            this.activityRef.get().startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void close() {
        // Queued on the main thread, because finishing or back-pressing an Activity from the
        // bridge thread is not allowed.
        addDisposable(AndroidSchedulers.mainThread().scheduleDirect(() -> finishActivity()));
    }

    /**
     * MainActivity goes through onBackPressed so that its own exit handling runs. Any other
     * Activity is finished directly. An Activity that is already finishing is left alone.
     */
    private void finishActivity() {
        Activity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }
        if (!activity.isFinishing()) {
            if (activity instanceof MainActivity) {
                // 主TAB，返回时走退出逻辑
                activity.onBackPressed();
            } else {
                activity.finish();
            }
        }
    }

    // endregion

    // region 登录相关

    /**
     * 判断是否登录 true/false
     *
     * @return String：字符串方式返回
     */
    @JavascriptInterface
    public String hasLogin() {
        // String.valueOf turns the result into the text "true" or "false", so the page receives a
        // string, not a JS boolean.
        return String.valueOf(LoginManager.getInstance().isLoggedIn());
    }

    /**
     * 尝试登录 如果未登录，打开登录，失败和取消不做任何处理
     *
     * @param options json格式的参数，{"login_type":0} 为手机号登录，其它为普通登录
     */
    @JavascriptInterface
    public void tryLogin(final JSONObject options) {
        // Passes no callbacks. The login screen opens, but the page hears nothing about the
        // outcome.
        tryLogin(options, null, null, null);
    }

    /**
     * 尝试登录 如果未登录，打开登录，取消不做任何处理，登录附带成功和失败的回调参数
     *
     * @param options         json格式的参数，{"login_type":0} 为手机号登录，其它为普通登录
     * @param successCallback 成功的回调，参数为当前登录用户信息的json
     * @param failureCallback 失败的回调，错误信息，如：{code: -1, msg: "msg"}
     */
    @JavascriptInterface
    public void tryLogin(final JSONObject options,
                         @Nullable final JsCallback successCallback,
                         @Nullable final JsCallback failureCallback) {
        // Adds no cancel callback, so a cancelled login reaches the page as nothing at all.
        this.tryLogin(options, successCallback, failureCallback, null);
    }

    /**
     * 尝试登录 如果未登录，打开登录
     *
     * @param options         json格式的参数，{"login_type":0} 为手机号登录，其它为普通登录
     * @param successCallback 成功的回调，参数为当前登录用户信息的json
     * @param failureCallback 错误信息，如：{code: -1, msg: "msg"}
     * @param cancelCallback  取消的回调，只有取消的回调！
     */
    @JavascriptInterface
    public void tryLogin(final JSONObject options,
                         @Nullable final JsCallback successCallback,
                         @Nullable final JsCallback failureCallback,
                         @Nullable final JsCallback cancelCallback) {
        // Two steps happen here. First the login screen is queued on the main thread. Then, in the
        // same call, an RxBus listener for LoginEvent is registered. The listener handles only the
        // first LoginEvent it receives, from any source, and then ends itself.
        addDisposable(AndroidSchedulers.mainThread().scheduleDirect(() -> startLogin(options)));
        // 等待登录结果
        RxBus.getInstance()
                .observe(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginEvent>() {
                    // Kept so the observer can dispose its own subscription after one event or an
                    // error, without waiting for destroy().
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.disposable = d;
                        // Also registered with the bridge, so closing the page ends a login wait
                        // that never received an event.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(LoginEvent loginEvent) {
                        handleLoginEvent(loginEvent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A stream error is reported as {"code":-1,"msg":message}. Any failure
                        // while building or calling the callback is swallowed, so the subscription
                        // is still disposed below.
                        String msg = e.getMessage();
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("code", -1);
                            obj.put("msg", msg);
                            if (failureCallback != null) {
                                failureCallback.apply(obj);
                            }
                        } catch (Exception ignored) {
                        }
                        this.disposable.dispose();
                    }

                    @Override
                    public void onComplete() {
                        this.disposable.dispose();
                    }


                    /**
                     * 处理登录回调进来的event，成功、失败都有可能
                     *
                     * @param loginEvent
                     */
                    public void handleLoginEvent(LoginEvent loginEvent) {
                        // Maps the event onto one callback. On success, the account is sent as a
                        // JSON string. Code -9999 goes only to cancelCallback, with no arguments.
                        // Any other code goes to failureCallback as a JSONObject: for example,
                        // code 401 with message "expired" sends {"code":401,"msg":"expired"}.
                        try {
                            if (loginEvent.isSuccess()) {
                                // 登录成功
                                if (successCallback != null) {
                                    // The success callback gets a serialized string, while
                                    // failures get a JSONObject. Pages must handle both shapes.
                                    String json = gson.toJson(loginEvent.getAccount());
                                    successCallback.apply(json);
                                }
                            } else {
                                // 登陆失败包含取消和错误，取消需要单独回调
                                int code = loginEvent.getCode();
                                if (code == -9999) {
                                    // 取消
                                    if (cancelCallback != null) {
                                        cancelCallback.apply();
                                    }
                                } else {
                                    String msg = loginEvent.getMessage();
                                    JSONObject obj = new JSONObject();
                                    obj.put("code", code);
                                    obj.put("msg", msg);
                                    if (failureCallback != null) {
                                        failureCallback.apply(obj);
                                    }
                                }
                            }
                        } catch (Exception ignored) {

                        }

                        // Runs after the try/catch, so the listener ends after exactly one event
                        // even when a callback throws.
                        this.disposable.dispose();
                    }
                });

    }

    /**
     * If options is null, if login_type is missing (optInt falls back to -1), or if login_type is
     * any value other than 0, the general LoginManager.login flow runs. For example,
     * {"login_type":1} opens general login, and {"login_type":0} opens PhoneLoginActivity.
     */
    private void startLogin(final JSONObject options) {
        if (this.activityRef.get() == null) {
            return;
        }
        if (options != null) {
            int loginType = options.optInt("login_type", -1);
            if (loginType == 0) {
                // 手机号登陆
                PhoneLoginActivity.start(this.activityRef.get(), null);
                return;
            }
        }
        // startLogin登陆
        LoginManager.login(this.activityRef.get());
    }

    // endregion

    /**
     * 事件
     *
     * @param param json 字符串，event_id：事件id
     *              其它：key-value，key为要上报的key，value要上传的值
     */
    @JavascriptInterface
    public void onEvent(JSONObject param) {
        // Null input is ignored without reporting anything.
        if (param == null) {
            return;
        }
        try {
            // The TypeToken captures HashMap<String, String> despite type erasure, so Gson builds
            // a string-to-string map from the JSON text.
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            HashMap<String, String> map = gson.fromJson(param.toString(), type);
            // Without a non-empty event_id nothing is reported.
            String eventID = map.get("event_id");
            if (TextUtils.isEmpty(eventID))
                return;

            // event_id is removed so that only the remaining pairs go out as parameters. For
            // example, {"event_id":"click","pos":"top"} reports event "click" with {pos=top}.
            map.remove("event_id");
            ReportUtils.countForWebView(App.getContext(), eventID, map);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取当前用户信息
     *
     * @return json_string, 当前登陆用户信息
     */
    @JavascriptInterface
    public String getCurrentUserInfo() {
        // When no one is logged in the result is "{}" rather than null, so the page can always
        // parse it as JSON.
        LoginAccount account = LoginManager.getInstance().getCurrentAccount();
        if (account == null) {
            return "{}";
        }
        return gson.toJson(account);
    }


    /**
     * 复制文本到剪切板
     *
     * @param content 要复制的内容
     */
    @JavascriptInterface
    public void copyToClipboard(final String content) {
        // The clipboard write is queued on the main thread and tracked like the other UI tasks.
        addDisposable(AndroidSchedulers.mainThread().scheduleDirect(() -> copyText(content)));
    }

    private static void copyText(String content) {
        ClipboardUtils.copy(content);
    }

    /**
     * 需分享的页面分享
     *
     * @param queryParams      分享参数
     * @param successCallback  可选，分享成功回调
     * @param failureCallback  可选，分享失败回调
     * @param platformCallback 可选，分享平台回调
     */
    @JavascriptInterface
    public void share(final JSONObject queryParams,
                      final JsCallback successCallback,
                      final JsCallback failureCallback,
                      final JsCallback platformCallback) {
        // Sharing needs the host to be a MelbeLixWebViewActivity. In any other host, or after the
        // reference has cleared, failureCallback is called at once with no arguments, and a
        // JsCallbackException from it is ignored.
        if (this.activityRef.get() instanceof MelbeLixWebViewActivity) {
            // The platform lambda fires when the user picks a target. Success and error then each
            // end in a no-argument callback, and the returned subscription is tracked so destroy()
            // can cancel it.
            addDisposable(
                    ShareHelper.share((MelbeLixWebViewActivity) this.activityRef.get(), queryParams, i -> {
                                sendPlatformResult(platformCallback, i);
                            })
                            .subscribe(e -> {sendShareSuccess(successCallback, e);},
                                    e -> {sendShareError(failureCallback, e);})
            );
        } else {
            try {
                if (failureCallback != null) {
                    failureCallback.apply();
                }
            } catch (JsCallback.JsCallbackException ignored) {
            }
        }
    }

    /**
     * Sends {"platform":i}, passing on the integer as ShareHelper gave it. JSON or callback errors
     * are printed, not propagated.
     */
    private static void sendPlatformResult(JsCallback callback, int i) {
        if (callback != null) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("platform", i);
                callback.apply(obj);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * The ShareSuccessResult is not forwarded; the page receives only a no-argument success call.
     */
    private static void sendShareSuccess(JsCallback callback, ShareSuccessResult e) throws Exception {
        if (callback != null) {
            callback.apply();
        }
    }

    /**
     * The error details are not forwarded; the page receives only a no-argument failure call.
     */
    private static void sendShareError(JsCallback callback, Throwable e) throws Exception {
        if (callback != null) {
            callback.apply();
        }
    }


    /**
     * 需分享的页面分享
     *
     * @param queryParams     分享参数
     * @param successCallback 可选，分享成功回调
     * @param failureCallback 可选，分享失败回调
     */
    @JavascriptInterface
    public void share(final JSONObject queryParams,
                      final JsCallback successCallback,
                      final JsCallback failureCallback) {
        // Chains to the four-argument form with no platform callback.
        this.share(queryParams, successCallback, failureCallback, null);
    }

    /**
     * 需分享的页面分享
     *
     * @param queryParams     分享参数
     * @param successCallback 可选，分享成功回调
     */
    @JavascriptInterface
    public void share(final JSONObject queryParams, final JsCallback successCallback) {
        // Chains to the three-argument form with no failure callback.
        this.share(queryParams, successCallback, null);
    }

    /**
     * 需分享的页面分享
     *
     * @param queryParams 分享参数
     */
    @JavascriptInterface
    public void share(final JSONObject queryParams) {
        // Chains on with no callbacks, so the share UI still opens, but the page hears no result.
        this.share(queryParams, null, null);
    }


    /**
     * 会员分享
     *
     * @param queryParams      分享参数
     * @param successCallback  可选，分享成功回调
     * @param failureCallback  可选，分享失败回调
     * @param platformCallback 可选，分享平台回调
     */
    @JavascriptInterface
    public void share2vip(final JSONObject queryParams,
                          final JsCallback successCallback,
                          final JsCallback failureCallback,
                          final JsCallback platformCallback) {
        // Same host check and callback flow as share, but started through ShareHelper.share2.
        if (this.activityRef.get() instanceof MelbeLixWebViewActivity) {
            // Platform, success and error results go through the VIP helpers below, which produce
            // the same payloads as the plain share helpers.
            addDisposable(ShareHelper.share2((MelbeLixWebViewActivity) this.activityRef.get(), queryParams, i -> {sendVipPlatformResult(platformCallback, i);}).subscribe(e -> {sendVipShareSuccess(successCallback, e);}, e -> {sendVipShareError(failureCallback, e);}));
        } else {
            try {
                if (failureCallback != null) {
                    failureCallback.apply();
                }
            } catch (JsCallback.JsCallbackException ignored) {
            }
        }
    }

    /**
     * Sends {"platform":i} to the page. Errors are printed.
     */
    private static void sendVipPlatformResult(JsCallback callback, int i) {
        if (callback != null) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("platform", i);
                callback.apply(obj);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * No-argument success call. The share result itself is dropped.
     */
    private static void sendVipShareSuccess(JsCallback callback, ShareSuccessResult e) throws Exception {
        if (callback != null) {
            callback.apply();
        }
    }

    /**
     * No-argument failure call. The throwable is dropped.
     */
    private static void sendVipShareError(JsCallback callback, Throwable e) throws Exception {
        if (callback != null) {
            callback.apply();
        }
    }


    /**
     * 会员分享
     *
     * @param queryParams     分享参数
     * @param successCallback 可选，分享成功回调
     * @param failureCallback 可选，分享失败回调
     */
    @JavascriptInterface
    public void share2vip(final JSONObject queryParams,
                          final JsCallback successCallback,
                          final JsCallback failureCallback) {
        // Chains to the four-argument share2vip with no platform callback.
        this.share2vip(queryParams, successCallback, failureCallback, null);
    }


    /**
     * 分享到QQ
     *
     * @param queryParams      分享参数
     * @param successCallback  可选，分享成功回调
     * @param failureCallback  可选，分享失败回调
     * @param platformCallback 可选，分享平台回调
     */
    @JavascriptInterface
    public void shareVipQQ(final JSONObject queryParams,
                           final JsCallback successCallback,
                           final JsCallback failureCallback,
                           final JsCallback platformCallback) {
        // Shares straight to one platform by passing "qq" to ShareHelper.sharePlatform. Outside a
        // MelbeLixWebViewActivity it falls back to the immediate failure call.
        if (this.activityRef.get() instanceof MelbeLixWebViewActivity) {
            addDisposable(ShareHelper.sharePlatform((MelbeLixWebViewActivity) this.activityRef.get(), queryParams, i -> {sendQqPlatformResult(platformCallback, i);}, "qq").subscribe(e -> {sendQqShareSuccess(successCallback, e);}, e -> {sendQqShareError(failureCallback, e);}));
        } else {
            try {
                if (failureCallback != null) {
                    failureCallback.apply();
                }
            } catch (JsCallback.JsCallbackException ignored) {
            }
        }
    }

    /**
     * Sends {"platform":i}. JSON or callback errors are printed.
     */
    private static void sendQqPlatformResult(JsCallback callback, int i) {
        if (callback != null) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("platform", i);
                callback.apply(obj);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Success reaches the page as a no-argument call.
     */
    private static void sendQqShareSuccess(JsCallback callback, ShareSuccessResult e) throws Exception {
        if (callback != null) {
            callback.apply();
        }
    }

    /**
     * Failure reaches the page as a no-argument call, with no error details.
     */
    private static void sendQqShareError(JsCallback callback, Throwable e) throws Exception {
        if (callback != null) {
            callback.apply();
        }
    }


    /**
     * 分享到QQ
     *
     * @param queryParams     分享参数
     * @param successCallback 可选，分享成功回调
     * @param failureCallback 可选，分享失败回调
     */
    @JavascriptInterface
    public void shareVipQQ(final JSONObject queryParams,
                           final JsCallback successCallback,
                           final JsCallback failureCallback) {
        // Chains to the four-argument shareVipQQ with no platform callback.
        this.shareVipQQ(queryParams, successCallback, failureCallback, null);
    }


    /**
     * 分享到微信
     *
     * @param queryParams      分享参数
     * @param successCallback  可选，分享成功回调
     * @param failureCallback  可选，分享失败回调
     * @param platformCallback 可选，分享平台回调
     */
    @JavascriptInterface
    public void shareVipWechat(final JSONObject queryParams,
                               final JsCallback successCallback,
                               final JsCallback failureCallback,
                               final JsCallback platformCallback) {
        // Same flow as shareVipQQ, with "wechat" passed as the platform to
        // ShareHelper.sharePlatform.
        if (this.activityRef.get() instanceof MelbeLixWebViewActivity) {
            addDisposable(
                    ShareHelper.sharePlatform((MelbeLixWebViewActivity) this.activityRef.get(), queryParams, i -> {sendWechatPlatformResult(platformCallback, i);}, "wechat").subscribe(e -> {sendWechatShareSuccess(successCallback, e);}, e -> {sendWechatShareError(failureCallback, e);})
            );
        } else {
            try {
                if (failureCallback != null) {
                    failureCallback.apply();
                }
            } catch (JsCallback.JsCallbackException ignored) {
            }
        }
    }

    /**
     * Sends {"platform":i}. JSON or callback errors are printed.
     */
    private static void sendWechatPlatformResult(JsCallback callback, int i) {
        if (callback != null) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("platform", i);
                callback.apply(obj);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Success reaches the page as a no-argument call.
     */
    private static void sendWechatShareSuccess(JsCallback callback, ShareSuccessResult e) throws Exception {
        if (callback != null) {
            callback.apply();
        }
    }

    /**
     * Failure reaches the page as a no-argument call, with no error details.
     */
    private static void sendWechatShareError(JsCallback callback, Throwable e) throws Exception {
        if (callback != null) {
            callback.apply();
        }
    }

    /**
     * 分享到微信
     *
     * @param queryParams     分享参数
     * @param successCallback 可选，分享成功回调
     * @param failureCallback 可选，分享失败回调
     */
    @JavascriptInterface
    public void shareVipWechat(final JSONObject queryParams,
                               final JsCallback successCallback,
                               final JsCallback failureCallback) {
        // Chains to the four-argument shareVipWechat with no platform callback.
        this.shareVipWechat(queryParams, successCallback, failureCallback, null);
    }


    /**
     * 获取签名信息
     *
     * @param query 待签名参数 query_string
     * @return 对query_string的签名部分
     */
    @JavascriptInterface
    public String getSignatureInfo(String query) {
        // Runs synchronously on the bridge thread and hands back to the page whatever
        // SignInterceptor.signQueryString returns for the query string.
        return SignInterceptor.signQueryString(query);
    }

    /**
     * 路由跳转
     * @param param 路由参数
     */
    @JavascriptInterface
    public void routerJumpTo(String param) {
        // UrlDispatcher may start Activities, so dispatch is queued on the main thread and
        // tracked.
        addDisposable(
                AndroidSchedulers.mainThread().scheduleDirect(() -> jumpTo(param))
        );
    }

    /**
     * Passes the raw string from the page to UrlDispatcher, with null as its third argument.
     */
    private void jumpTo(String param) {
        if (this.activityRef.get() == null) return;

        UrlDispatcher.dispatch(this.activityRef.get(), param, null);
    }

    /**
     * 向share preference写入数据 若为json序列化成字符串传递
     *
     * @param key   存放key
     * @param value 存放的数据
     */
    @JavascriptInterface
    public void putSharePrefString(String key, String value) {
        // Writes synchronously from the bridge thread. JSON values must already be strings, as the
        // page sends them.
        JsPrefs.saveValue(key, value);
    }

    /**
     * 获取已经存储在本地share preference的value值
     *
     * @param key 寻找key
     */
    @JavascriptInterface
    public String getSharePrefString(String key) {
        // Reads synchronously and returns whatever JsPrefs.loadValue returns for the key.
        return JsPrefs.loadValue(key);
    }


    /**
     * 跳到上一个h5 或者 关闭当前页面
     */
    @JavascriptInterface
    public void goBack() {
        // Queued on the main thread because it may call handleBack or finish the Activity.
        addDisposable(AndroidSchedulers.mainThread().scheduleDirect(() -> navigateBack()));
    }

    /**
     * A MelbeLixWebViewActivity handles back itself through handleBack. Any other host goes
     * through close(), which queues a second main-thread task that finishes the Activity or
     * back-presses MainActivity.
     */
    private void navigateBack() {
        if (this.activityRef.get() == null) {
            return;
        }
        if (!this.activityRef.get().isFinishing()) {
            if (this.activityRef.get() instanceof MelbeLixWebViewActivity) {
                ((MelbeLixWebViewActivity) this.activityRef.get()).handleBack();
            } else {
                this.close();
            }
        }
    }

    /**
     * 设置拦截点击返回键事件
     *
     * @param enable 是否拦截点击返回键事件
     */
    @JavascriptInterface
    public void setInterceptBackPress(boolean enable) {
        // Only stores the flag. Nothing in this class acts on it.
        this.interceptBackPress = enable;
    }


    /**
     * Returns without calling either callback when the Activity is gone or when json lacks
     * "target". Otherwise, target is read with optInt, the SocialRouter.login stream is subscribed
     * on io with results on the main thread, and the subscription is tracked.
     */
    @JavascriptInterface
    public void beginSocialAuth(final JSONObject json, final JsCallback successCallback, final JsCallback failureCallback) {
        if (this.activityRef == null || this.activityRef.get() == null)
            return;
        if (json == null || !json.has("target")) {
            // 缺少参数
            return;
        }
        int target = json.optInt("target");
        addDisposable(SocialRouter.login(this.activityRef.get(), target)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {sendSocialAuthResult(successCallback, failureCallback, result);}, e -> {sendSocialAuthError(failureCallback, e);}));
    }

    /**
     * Success sends the string {"result_code":openId,"result_token":token}; note that result_code
     * carries the open id. If building the JSON or running the success callback throws, the
     * failure callback gets {"code":-9999,"msg":message} instead. With no success callback,
     * nothing is sent.
     */
    private static void sendSocialAuthResult(JsCallback successCallback, JsCallback failureCallback, AuthResult result) throws Exception {
        if (successCallback != null) {
            try {
                JSONObject resultMap = new JSONObject();
                resultMap.put("result_code", result.getOpenId());
                resultMap.put("result_token", result.getToken());

                successCallback.apply(resultMap.toString());
            } catch (Throwable e) {
                if (failureCallback == null)
                    return;

                try {
                    JSONObject errorMap = new JSONObject();
                    errorMap.put("code", -9999);
                    errorMap.put("msg", e.getMessage());

                    failureCallback.apply(errorMap.toString());
                } catch (Throwable e2) {

                }
            }
        }
    }

    /**
     * A SocialError keeps its own code. Any other throwable is reported with code -9999. Both go
     * to the page as a JSON string, and errors while sending are swallowed.
     */
    private static void sendSocialAuthError(JsCallback failureCallback, Throwable e) throws Exception {
        if (failureCallback != null) {
            try {
                JSONObject errorMap = new JSONObject();
                if (e instanceof SocialError) {
                    errorMap.put("code", ((SocialError) e).getCode());
                } else {
                    errorMap.put("code", -9999);
                }
                errorMap.put("msg", e.getMessage());
                failureCallback.apply(errorMap.toString());
            } catch (Throwable t) {

            }
        }
    }


    @JavascriptInterface
    public void registRewardPlayedCallback(final JsCallback callback) {
        // Marked permanent before subscribing, because this listener stays for the bridge's
        // lifetime and may call the same callback for every qualifying reward event. It is not
        // disposed after the first event. A null callback would throw here, on the bridge thread.
        callback.setPermanent(true);
        addDisposable(
                RxBus.getInstance()
                        .observe(RewardVideoEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(f -> {sendRewardPlayed(callback, f);})
        );
    }

    /**
     * Only events with type 1 and status 2 reach the page, as the string {"played_result":1}. All
     * other events are ignored, and callback errors are swallowed.
     */
    private static void sendRewardPlayed(JsCallback callback, RewardVideoEvent f) throws Exception {
        if (f.getType() == 1 && f.getStatus() == 2) {
            // 看完广告
            JSONObject o = new JSONObject();
            o.put("played_result", 1);
            try {
                callback.apply(o.toString());
            } catch (Exception ignored) {

            }
        }
    }


    /**
     * Returns early, calling no callback, when the Activity is gone or payinfo is null. The fields
     * are read with the org.json fallbacks: 0 for source, an empty string for vip_type and
     * jump_type, and NaN for a missing amount.
     */
    @JavascriptInterface
    public void pay(final JSONObject payinfo,
                    @Nullable final JsCallback successCallback,
                    @Nullable final JsCallback failureCallback) {
        // 发起支付
        if (this.activityRef == null || this.activityRef.get() == null)
            return;

        if (payinfo == null)
            return;

        int source = payinfo.optInt("source");
        String vip_type = payinfo.optString("vip_type");
        double amount = payinfo.optDouble("amount");
        String jump_type = payinfo.optString("jump_type");

        // The payment starts before the two RxBus listeners below subscribe. Each listener ends
        // after its own first event, independently of the other.
        PayHelper.startVipPayIfOnline(this.activityRef.get(), source, vip_type, amount, jump_type);

        // Ends after the first PayEvent of any type. Only type 1 shows a toast and calls
        // successCallback; other types just end the listener without reporting.
        RxBus.getInstance().observe(PayEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PayEvent>() {
            Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                this.disposable = d;
                addDisposable(d);
            }

            @Override
            public void onNext(PayEvent payEvent) {
                handlePayEvent(payEvent);
            }

            @Override
            public void onError(Throwable e) {
                this.disposable.dispose();
            }

            @Override
            public void onComplete() {
                this.disposable.dispose();
            }

            public void handlePayEvent(PayEvent payEvent) {

                if (1 == payEvent.getType()) {
                    try {
                        // A VIP state of 1 gets the renewal toast. A missing VIP info or any other
                        // state gets the activation toast.
                        if (LoginManager.getInstance().getVipInfo() != null && LoginManager.getInstance().getVipInfo()
                                .getVipState() == 1) {
                            ToastUtils.showToastAsync("续费会员成功");
                        } else {
                            ToastUtils.showToastAsync("开通会员成功");
                        }

                        if (successCallback != null) {
                            successCallback.apply();
                        }

                    } catch (Exception e) {
                        LogUtils.error(e.getMessage());
                    }
                }

                // Outside the try, so the listener ends even when the toast or the callback
                // throws.
                this.disposable.dispose();
            }
        });

        // Ends after the first PayResult and reports it to failureCallback as the string
        // {"code":code,"msg":message}.
        RxBus.getInstance().observe(PayResult.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PayResult>() {
            Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                this.disposable = d;
                addDisposable(d);
            }

            @Override
            public void onNext(PayResult result) {
                handlePayResult(result);
            }

            @Override
            public void onError(Throwable e) {
                this.disposable.dispose();
            }

            @Override
            public void onComplete() {
                this.disposable.dispose();
            }

            public void handlePayResult(PayResult result) {

                // Disposed before the null check, so the listener ends even when there is no
                // failure callback to notify.
                this.disposable.dispose();
                if (failureCallback == null)
                    return;

                try {
                    JSONObject errorMap = new JSONObject();
                    errorMap.put("code", result.getCode());
                    errorMap.put("msg", result.getMessage());

                    failureCallback.apply(errorMap.toString());
                } catch (Throwable e2) {

                }
            }
        });
    }


    /**
     * app是否打开通知权限
     */
    @JavascriptInterface
    public boolean areNotificationEnable() {
        // Returns a real boolean to the page, checked against the application context.
        return NotificationManager.areNotificationsEnabled2(App.getContext());
    }

    /**
     * 请求打开通知权限
     */
    @JavascriptInterface
    public void requestNotificationPermission() {
        // Opens the system notification settings only while the Activity is still alive. Otherwise
        // it does nothing.
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                NotificationManager.openAppNotificationSettings(activity);
            }
        }
    }

    /**
     * 领取新人礼包
     *
     * @param successCallback @nullable 领取成功回调，nil表示直接Toast提示
     * @param failureCallback @nullable 领取失败回调，nil表示直接Toast提示
     */
    @JavascriptInterface
    public void rewardOpenPermission(final JsCallback successCallback, final JsCallback failureCallback) {
        // Delegates to the static request and tracks its subscription, so destroy() stops delivery
        // to this page.
        Disposable d = JsBridge.openPermission(successCallback, failureCallback);
        this.addDisposable(d);
    }

    /**
     * Static, so callers without a bridge can use it; those callers own the returned Disposable.
     * The request runs on io and its result is delivered on the main thread.
     */
    public static Disposable openPermission(@Nullable final JsCallback successCallback, @Nullable final JsCallback failureCallback) {
        return MelbeLixRepository.getInstance()
                .getOpenPermission()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((s) -> notifyNewUserGift(successCallback, s), (e) -> notifyNewUserGiftError(failureCallback, e));
    }


    /**
     * The CommonCloudActivityEvent is posted before the page is told anything. With a success
     * callback, the page gets {"code":0,"msg":s}; without one, s is shown as a toast.
     */
    private static void notifyNewUserGift(JsCallback successCallback, String s) throws Exception {
        RxBus.getInstance().post(new CommonCloudActivityEvent("got_new_user_gift"));

        if (successCallback != null) {
            JSONObject obj = new JSONObject();
            obj.put("code", 0);
            obj.put("msg", s);
            successCallback.apply(obj.toString());
        } else {
            ToastUtils.showToastAsync(s);
        }
    }

    /**
     * A code is added only for NetApiException. Other errors send only {"msg":...}. With no
     * failure callback, the message is shown as a toast instead.
     */
    private static void notifyNewUserGiftError(JsCallback failureCallback, Throwable e) throws Exception {
        if (failureCallback != null) {
            JSONObject obj = new JSONObject();
            if(e instanceof NetApiException){
                obj.put("code", ((NetApiException) e).getCode());
            }
            obj.put("msg", e.getMessage());
            failureCallback.apply(obj.toString());
        } else {
            ToastUtils.showToastAsync(e.getMessage());
        }
    }

    /**
     * 客户端信息，如邀请码
     *
     * @param successCallback @nullable 成功回调
     * @param failureCallback @nullable 失败回调
     */
    @JavascriptInterface
    public void getClientInfo(@Nullable final JsCallback successCallback, @Nullable final JsCallback failureCallback) {
        // Only one callback runs. If a success callback is given, it gets a JSON string with the
        // two stored values. Otherwise the failure callback is called with no arguments. Both
        // values are read from PrefsHelper with empty-string defaults.
        if (this.activityRef == null || this.activityRef.get() == null)
            return;

        String clientId = PrefsHelper.getInstance().getStringOr("", "");
        String inviteCode = PrefsHelper.getInstance().getStringOr("key_88_invitecode", "");

        if (successCallback != null) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("", clientId);
                obj.put("invite_code", inviteCode);
                successCallback.apply(obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
        } else if (failureCallback != null) {
            try {
                failureCallback.apply();
            } catch (JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 试读，成功时客户端回调 success，失败时客户端返回 {“code":"100","msg":"失败原因"}
     */
    @JavascriptInterface
    public void tryRead(JSONObject param,
                        @Nullable final JsCallback successCallback,
                        @Nullable final JsCallback failureCallback) {
        // Returns without any callback when the Activity is gone or param is null. A missing
        // chapter becomes -1, meaning no saved position.
        if (this.activityRef == null || this.activityRef.get() == null)
            return;

        if (param == null)
            return;

        final String bookId = param.optString("bookId");
        final int chapter = param.optInt("chapter", -1);// 从第几章阅读开始
        // When reportRe is true, a show report is sent before the book detail is fetched, whether
        // or not the fetch later succeeds.
        if (param.optBoolean("reportRe", false)) {
            ShowReporter.create("").setCurPage("nocurpage").addParam("", "5").report();
        }
        addDisposable(
                BookDetailRepository.getInstance().getBookDetail(bookId)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                bookDetailBean -> openReader(chapter, successCallback, bookDetailBean),
                                e -> sendTryReadError(failureCallback, e)
                        )
        );
    }

    /**
     * Converts the detail into a CollBookBean and, for any chapter at or above 0, saves progress
     * at the start of that chapter before the reader opens. For example, chapter 3 saves
     * chapterIndex 3, with page, read and paragraph positions all at 0.
     */
    private void openReader(int chapter, JsCallback successCallback, BookDetailBean bookDetailBean) throws Exception {
        try {
            CollBookBean collBookBean = bookDetailBean.toCollBook();
            if (chapter > -1) {
                // 设置进度
                ReadProgressBean progress = new ReadProgressBean();
                progress.setBookId(collBookBean.getBookId());
                progress.setPagePosition(0);
                progress.setChapterIndex(chapter);
                progress.setReadIndex(0);
                progress.setParagraphIndex(0);

                CollBookManager.getInstance().saveReadProgress(progress);
            }

            // Uses the Activity only while it is alive and not finishing. Otherwise the reader
            // starts from the application context.
            Context context = App.getContext();
            if (this.activityRef.get() != null && !this.activityRef.get().isFinishing()) {
                context = this.activityRef.get();
            }
            ReadActivity.start(context, collBookBean, false, bookDetailBean.getCpId(), bookDetailBean.getOpCpId(), false);
            // The success callback runs after ReadActivity.start returns. Any exception in this
            // method is only logged, and neither callback is told.
            if (successCallback != null) {
                successCallback.apply();
            }
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }
    }

    /**
     * The code is the string "100", not a number. Errors while sending are swallowed.
     */
    private static void sendTryReadError(JsCallback failureCallback, Throwable e) throws Exception {
        if (failureCallback == null)
            return;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", "100");
            jsonObject.put("msg", e.getMessage());

            failureCallback.apply(jsonObject.toString());
        } catch (Throwable ignored) {

        }
    }

    /**
     * 直接添加书到书架
     */
    @JavascriptInterface
    public void addBookToShelf(JSONObject param,
                               @Nullable final JsCallback successCallback,
                               @Nullable final JsCallback failureCallback) {
        // Returns without any callback when the Activity is gone or param is null. Note that the
        // two provider ids are read from the keys "opCpid" and "cpCpid".
        if (this.activityRef == null || this.activityRef.get() == null)
            return;

        if (param == null)
            return;

        final String bookId = param.optString("bookId");
        final String opCpId = param.optString("opCpid");
        final String cpId = param.optString("cpCpid");
        addDisposable(
                BookDetailRepository.getInstance().getBookDetail(bookId)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(bookDetailBean -> saveBookToShelf(cpId, opCpId, successCallback, bookDetailBean),
                                e -> {sendShelfError(failureCallback, e);})
        );
    }


    /**
     * The provider ids from the page overwrite the ones built from the book detail. The container
     * is recreated under the same rule as addDisposable, because BookshelfHelper receives it to
     * track its own work.
     */
    private void saveBookToShelf(String cpId, String opCpId, JsCallback successCallback, BookDetailBean bookDetailBean) throws Exception {
        try {
            CollBookBean collBookBean = bookDetailBean.toCollBook();
            collBookBean.setCpId(cpId);
            collBookBean.setOpCpId(opCpId);
            if (disposables == null || disposables.isDisposed()) {
                disposables = new CompositeDisposable();
            }
            BookshelfHelper.addBookToShelf(collBookBean, disposables, null);


            // Called as soon as BookshelfHelper.addBookToShelf returns. Exceptions in this method
            // are only logged, and no failure is reported.
            if (successCallback != null) {
                successCallback.apply();
            }
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }
    }

    /**
     * Sends {"code":"100","msg":message} as a string. Errors while sending are swallowed.
     */
    private static void sendShelfError(JsCallback failureCallback, Throwable e) throws Exception {
        if (failureCallback == null)
            return;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", "100");
            jsonObject.put("msg", e.getMessage());

            failureCallback.apply(jsonObject.toString());
        } catch (Throwable ignored) {
        }
    }

    /**
     * Empty body: a call from the page returns with no effect.
     */
    @JavascriptInterface
    @Deprecated
    public void sendCouponExChangeMsg() {

    }
}
