/*
 * Wires two views of the new-user mission layer into its target: a Lottie animation view and a
 * ViewStub. Both lookups are required, so a missing id or a wrong view type throws during
 * construction. unbind clears both fields, and a second unbind throws.
 */
package com.ll.melbelix.reader.layer.imp;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.ftreade.R;

public class ReaderOperationalNewUserMissionLayer_ViewBinding implements Unbinder {
    private ReaderOperationalNewUserMissionLayer target;

    @UiThread
    public ReaderOperationalNewUserMissionLayer_ViewBinding(ReaderOperationalNewUserMissionLayer target, View source) {
        this.target = target;
        target.mLottieAnimationView = Utils.findRequiredViewAsType(source, R.id.read_add_coin, "field 'mLottieAnimationView'", LottieAnimationView.class);
        target.mNewUserGiftView = Utils.findRequiredViewAsType(source, R.id.view_stub_new_user_gift_mission, "field 'mNewUserGiftView'", ViewStub.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReaderOperationalNewUserMissionLayer target = this.target;
        // A null target means unbind already ran.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mLottieAnimationView = null;
            target.mNewUserGiftView = null;
        }
    }
}
