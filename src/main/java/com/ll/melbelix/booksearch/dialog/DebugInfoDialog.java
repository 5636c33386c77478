/*
 * Dialog that shows build and device details and the first push registration id it finds, and
 * copies that id when the user long-presses it. Views are bound in onCreate and released on
 * detach. The close label is the only click that does anything.
 */
package com.ll.melbelix.booksearch.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ll.melbelix.App;
import com.ll.melbelix.utils.ChannelManager;
import com.ll.melbelix.utils.DeviceIds;
import com.ll.melbelix.utils.ToastUtils;
import com.ll.pushsdk.PushManager;
import com.qihoo.ftreade.R;

/**
 * 调试信息
 */
public class DebugInfoDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.debug_info_version)
    protected TextView mVersionTv;

    @BindView(R.id.debug_info_debug)
    protected TextView mDebugTv;

    @BindView(R.id.debug_info_build_type)
    protected TextView mBuildTypeTv;

    @BindView(R.id.debug_info_m2)
    protected TextView mM2Tv;

    @BindView(R.id.debug_info_channel)
    protected TextView mChannelTv;

    @BindView(R.id.debug_info_test_api)
    protected TextView mUseTestApiTv;

    @BindView(R.id.debug_info_close)
    protected TextView mCloseTv;

    @BindView(R.id.debug_info_test_reg_id)
    protected TextView mTestRegIdTv;

    private Unbinder unbinder;

    public DebugInfoDialog(@NonNull Context context) {
        super(context);
    }

    public DebugInfoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DebugInfoDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_debug_info);
        // Binding must come before the setText calls below, because every @BindView field is null
        // until then.
        unbinder = ButterKnife.bind(this);

        mVersionTv.setText("版本号：" + DeviceIds.getVersionName());
        mDebugTv.setText("Debug:false");
        mBuildTypeTv.setText("Build Type:release");
        mM2Tv.setText("M2:" + DeviceIds.getImei2(getContext()));
        mChannelTv.setText("Channel:" + ChannelManager.getChannelId(App.getContext()));
        mUseTestApiTv.setText("Use Test Api:false");
        // The four PushManager values are checked in a fixed order, and only the first non-empty
        // one is shown, prefixed with its label. regId stays null when none is set.
        String regId = null;
        if (!TextUtils.isEmpty(PushManager.xiaomiRegId)) {
            regId = "小米RegId:" + PushManager.xiaomiRegId;
        } else if (!TextUtils.isEmpty(PushManager.oppoRegId)) {
            regId = "OPPO RegId:" + PushManager.oppoRegId;
        } else if (!TextUtils.isEmpty(PushManager.vivoRegId)) {
            regId = "VIVO RegId:" + PushManager.vivoRegId;
        } else if (!TextUtils.isEmpty(PushManager.huaweiToken)) {
            regId = "华为Token:" + PushManager.huaweiToken;
        }
        if (!TextUtils.isEmpty(regId)) {
            mTestRegIdTv.setVisibility(View.VISIBLE);
            mTestRegIdTv.setText(regId);
            // Drops everything up to and including the first ':', so only the id is copied. Each
            // label here ends with that colon, so a value of label plus "abc123" becomes "abc123".
            regId = regId.substring(regId.indexOf((int)':') + 1);
        } else {
            mTestRegIdTv.setVisibility(View.GONE);
        }
        // The lambda needs an effectively final copy because regId is reassigned above. When no id
        // was found, the copy is null and the view is GONE, so no long press reaches it.
        final String finalRegId = regId;
        mTestRegIdTv.setOnLongClickListener(v -> {
            copyRegId(finalRegId, v);
            return true;
        });

        mCloseTv.setOnClickListener(this);
    }

    /**
     * Puts regId on the system clipboard as plain text and shows a toast. The long-click listener
     * ignores this return value and returns its own true to consume the event.
     */
    private boolean copyRegId(final String regId, final View v) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", regId);
        clipboard.setPrimaryClip(clip);
        ToastUtils.showToastAsync("已复制到剪切板");
        return true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling the unbinder keeps a second detach from calling unbind again, which would throw
        // once the bindings are cleared.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only mCloseTv is given this listener; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.debug_info_close:
                dismiss();
                break;
            default:
                break;
        }
    }
}
