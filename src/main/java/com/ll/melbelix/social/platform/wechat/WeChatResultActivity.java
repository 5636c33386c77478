/*
 * Receives WeChat SDK callbacks and passes their outcome to the request waiting in WeChatManager.
 * onCreate and onNewIntent hand the intent to the SDK API when one exists, so the SDK can call
 * onResp or onReq, and then finish the activity. onResp turns the SDK error code into an
 * AuthResult, ShareSuccessResult or FailureResult carrying a SocialError code and sets it on the
 * manager's pending lock, which wakes the blocked login or share thread.
 */
package com.ll.melbelix.social.platform.wechat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ll.melbelix.social.SocialError;
import com.ll.melbelix.social.data.AuthResult;
import com.ll.melbelix.social.data.FailureResult;
import com.ll.melbelix.social.data.ShareSuccessResult;
import com.ll.melbelix.social.data.SynchronizedResultLock;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

@SuppressLint("Registered")
public class WeChatResultActivity extends Activity implements IWXAPIEventHandler {

    SynchronizedResultLock pendingLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the manager was never created in this process, the API is null and the activity
        // finishes without reporting anything.
        IWXAPI api = WeChatManager.getApi();
        if (api != null) {
            api.handleIntent(getIntent(), this);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // With no pending lock, no request is waiting, so the response is dropped.
        pendingLock = WeChatManager.getInstance(this).getPendingLock();
        if (pendingLock == null) {
            finish();
            return;
        }
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH://登录回调
                // Login codes map to SocialError codes, e.g. a user cancel becomes
                // CODE_LOGIN_CANCEL (-17); an unknown SDK code is passed through unchanged as the
                // result code.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                        pendingLock.set(new FailureResult(SocialError.CODE_UNSUPPORT, baseResp.errStr));
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        // An empty SDK message is replaced with STRING_AUTH_DENIED so the error
                        // carries readable text.
                        if (TextUtils.isEmpty(baseResp.errStr)) {
                            baseResp.errStr = SocialError.STRING_AUTH_DENIED;
                        }
                        pendingLock.set(new FailureResult(SocialError.CODE_AUTH_DENIED, baseResp.errStr));
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        pendingLock.set(new FailureResult(SocialError.CODE_LOGIN_CANCEL, baseResp.errStr));
                        break;
                    case BaseResp.ErrCode.ERR_SENT_FAILED:
                        pendingLock.set(new FailureResult(SocialError.CODE_SENT_FAILED, baseResp.errStr));
                        break;
                    case BaseResp.ErrCode.ERR_COMM:
                        pendingLock.set(new FailureResult(SocialError.CODE_ERR_COMM, baseResp.errStr));
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        // Only a SendAuth response carries the auth code, which is wrapped in an
                        // AuthResult with CODE_OK; an OK response of any other class is treated as
                        // a cancel.
                        if (baseResp instanceof SendAuth.Resp) {
                            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                            pendingLock.set(new AuthResult(resp.code, null));
                            break;
                        }
                        pendingLock.set(new FailureResult(SocialError.CODE_LOGIN_CANCEL, baseResp.errStr));
                        break;
                    default:
                        pendingLock.set(new FailureResult(baseResp.errCode, baseResp.errStr));
                        break;
                }
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX://分享回调
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // ERR_OK is 0, equal to CODE_OK, so WeChatManager.doShare accepts this
                        // result as success.
                        pendingLock.set(new ShareSuccessResult(baseResp.errCode, baseResp.errStr));
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        pendingLock.set(new FailureResult(SocialError.CODE_SHARE_CANCEL, baseResp.errStr));
                        break;
                    default:
                        pendingLock.set(new FailureResult(baseResp.errCode, baseResp.errStr));
                        break;
                }
                break;
        }
        // For response types other than login and share nothing is set, so this wakes the waiter
        // with a null result, which the manager reports as a failure. If set has already notified,
        // the flag is clear and this call does nothing.
        pendingLock.notifyIfNeed();
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 在Intent中获取结果，然后交给Handler去处理
        IWXAPI api = WeChatManager.getApi();
        if (api != null) {
            api.handleIntent(intent, this);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void finish() {
        super.finish();
        this.pendingLock = null;
    }
}
