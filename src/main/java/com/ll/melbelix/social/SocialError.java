/*
 * Carries a numeric result code, a message and an optional detail as a checked exception, so the
 * social layer can pass failures through RxJava streams and callbacks. The constants use zero for
 * success and a negative value for each kind of failure. WeChatManager builds these errors from
 * the codes stored in results, and the WeChat result activity picks the code for each SDK
 * response.
 */
package com.ll.melbelix.social;

public class SocialError extends Exception {

    //正常结果
    public static final int CODE_OK = 0;

    //处理错误
    //平台不支持
    public static final int CODE_PLATFORM_NOT_SUPPORTED = -1;
    // 支持分享的QQ或者微信没安装
    public static final int CODE_APP_NOT_INSTALLED = -2;
    // 分享请求被新的覆盖
    public static final int CODE_SHARE_IGNORED_WITH_NEW = -4;
    //分享取消
    public static final int CODE_SHARE_CANCEL = -7;
    //分享失败
    public static final int CODE_SHARE_FAILED = -8;
    //分享类型错误
    public static final int CODE_SHARE_TYPE_NOT_SUPPORTED = -9;
    //分享内容错误
    public static final int CODE_SHARE_CONTENT_ERROR = -14;
    //微信授权登录错误
    public static final int CODE_WECHAT_LOOGIN_REQUEST_ERROR = -15;
    //微信授权登录取消
    public static final int CODE_LOGIN_CANCEL = -17;
    //微信授权登录失败
    public static final int CODE_LOGIN_FAILED = -16;
    //拒绝授权
    public static final int CODE_AUTH_DENIED = -19;
    //普通错误
    public static final int CODE_ERR_COMM = -21;
    //不支持
    public static final int CODE_UNSUPPORT = -20;
    //发送失败
    public static final int CODE_SENT_FAILED = -18;
    // 微信分享发送请求错误
    public static final int CODE_WECHAT_SHARE_REQUEST_ERROR = -12;
    //图片url错误
    public static final int CODE_IMAGE_URL_ERROR = -10;
    //图片加载错误
    public static final int CODE_IMAGE_LOAD_ERROR = -11;
    //app内部错误
    public static final int CODE_APP_INNER_ERROR = -9999;



    /**
     * Used by the WeChat result activity as the message when an auth-denied response carries no
     * text of its own.
     */
    public static final String STRING_AUTH_DENIED = "拒绝授权";

    private final int code;
    private final String message;
    private final String detail;

    public SocialError(final int errorCode, final String message) {
        this(errorCode, message, null);
    }

    public SocialError(final int errorCode, final String message, final String detail) {
        this.code = errorCode;
        this.message = message;
        this.detail = detail;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * The constructors call the implicit no-argument super constructor, so Throwable's own message
     * stays null; this override is what returns the stored message.
     */
    @Override
    public String getMessage() {
        return this.message;
    }

    public String getDetail() {
        return this.detail;
    }

    /**
     * Yields three newline-terminated lines, e.g. "code = -8", "message = null", "detail = null"
     * for new SocialError(CODE_SHARE_FAILED, null).
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("code = ").append(this.code).append("\n");
        sb.append("message = ").append(this.message).append("\n");
        sb.append("detail = ").append(this.detail).append("\n");
        return sb.toString();
    }
}
