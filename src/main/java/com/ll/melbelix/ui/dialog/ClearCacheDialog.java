/*
 * A confirm dialog that clears the book cache. The constructor inflates and binds at once. The
 * sure button clears the cache, reports it, posts the new cache size on RxBus and closes; cancel
 * reports and closes. showClearCache reports a click before showing. Every dismiss resets the
 * clearing flag and releases the bindings.
 */
package com.ll.melbelix.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ll.melbelix.RxBus;
import com.ll.melbelix.event.CacheSizeEvent;
import com.ll.melbelix.stat.Reporter;
import com.ll.melbelix.utils.BookCacheUtils;
import com.ll.melbelix.utils.FileHelper;
import com.qihoo.ftreade.R;

public class ClearCacheDialog extends Dialog {
    @BindView(R.id.dialog_clear_cache_sure)
    protected AppCompatTextView mSure;
    @BindView(R.id.dialog_clear_cache_cancle)
    protected AppCompatTextView mCancle;
    private Unbinder unbinder;
    /**
     * Guards against repeated taps on sure starting a second clear; it is reset on dismiss.
     */
    private boolean clearing = false;

    public ClearCacheDialog(@NonNull Context context) {
        super(context, R.style.new_user_gift_dialog_theme);
        initView();
    }

    private void initView() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_clear_cache);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void dismiss() {
        // Resetting clearing lets a later tap run again, and unbinding leaves the view fields null
        // after any dismiss.
        super.dismiss();
        clearing = false;
        unbinder.unbind();
    }

    @OnClick({R.id.dialog_clear_cache_sure, R.id.dialog_clear_cache_cancle})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_clear_cache_sure:
                // 连点
                if (!clearing) {
                    clearing = true;
                    clearCache();
                }
                break;
            case R.id.dialog_clear_cache_cancle:
                Reporter.ofShow("").page("setting").
                        put("attr", getContext().getResources().getString(R.string.clear_cache_cancle)).report();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The size is read after clearing is requested, so subscribers to CacheSizeEvent receive the
     * formatted size measured after the clear.
     */
    private void clearCache() {
        BookCacheUtils.clearBookCache("");
        String size = FileHelper.formatSize(BookCacheUtils.getBookCacheSize(""));
        Reporter.ofShow("").page("setting").
                put("attr", getContext().getResources().getString(R.string.clear_cache_sure)).report();
        RxBus.getInstance().post(new CacheSizeEvent(size));
        dismiss();
    }

    public void showClearCache() {
        Reporter.ofClick("").page("setting").report();
        show();
    }
}
