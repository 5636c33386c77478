/*
 * Connects the four @BindView fields of PayVipOrNoAdDialog to their views; the constructor assigns
 * them and unbind sets them back to null, once only.
 */
package com.ll.melbelix.pay.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class PayVipOrNoAdDialog_ViewBinding implements Unbinder {
    @UiThread
    public PayVipOrNoAdDialog_ViewBinding(PayVipOrNoAdDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent or the view is not an
        // AppCompatTextView, and the quoted field name appears in that error.
        target.dialogPayVipTitle = Utils.findRequiredViewAsType(source, R.id.dialog_pay_vip_title, "field 'dialogPayVipTitle'", AppCompatTextView.class);
        target.dialogPayVipDes = Utils.findRequiredViewAsType(source, R.id.dialog_pay_vip_des, "field 'dialogPayVipDes'", AppCompatTextView.class);
        target.dialogPayVipTv = Utils.findRequiredViewAsType(source, R.id.dialog_pay_vip_tv, "field 'dialogPayVipTv'", AppCompatTextView.class);
        target.dialogNoAdTv = Utils.findRequiredViewAsType(source, R.id.dialog_no_ad_tv, "field 'dialogNoAdTv'", AppCompatTextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PayVipOrNoAdDialog target = this.target;
        // The target is cleared before the fields, so a second unbind call throws
        // IllegalStateException instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dialogPayVipTitle = null;
        target.dialogPayVipDes = null;
        target.dialogPayVipTv = null;
        target.dialogNoAdTv = null;
    }

    private PayVipOrNoAdDialog target;
}
