/*
 * Binds the title, list and bottom text views of a TimerDialog to its fields and sends clicks on
 * the bottom text view to the dialog's onClick. unbind clears those fields and removes the
 * listener, so the dialog no longer holds the views.
 */
package com.ll.melbelix.storytelling.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class TimerDialog_ViewBinding implements Unbinder {
    private TimerDialog target;
    private View bottomTvView;

    @UiThread
    public TimerDialog_ViewBinding(TimerDialog timerDialog) {
        // Uses the dialog window's decor view as the lookup root, so the dialog's content must
        // already be set or the required-view lookups throw.
        this(timerDialog, timerDialog.getWindow().getDecorView());
    }

    @UiThread
    public TimerDialog_ViewBinding(final TimerDialog target, View view) {
        this.target = target;
        target.mTitleTv = Utils.findRequiredViewAsType(view, R.id.storytelling_dialog_title, "field 'mTitleTv'", TextView.class);
        target.mRv = Utils.findRequiredViewAsType(view, R.id.storytelling_dialog_rv, "field 'mRv'", RecyclerView.class);
        // The bottom view is looked up once as a plain View and then cast, so the same instance
        // fills mBottomTv and is kept in bottomTvView for removing the listener in unbind.
        View view1 = Utils.findRequiredView(view, R.id.storytelling_dialog_bottom_tv, "field 'mBottomTv' and method 'onClick'");
        target.mBottomTv = Utils.castView(view1, R.id.storytelling_dialog_bottom_tv, "field 'mBottomTv'", TextView.class);
        bottomTvView = view1;
        // The debouncing listener filters out repeated taps in quick succession, so a burst of
        // taps reaches onClick once.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TimerDialog target = this.target;
        // target is nulled by the first unbind, so a second call throws instead of silently doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTitleTv = null;
        target.mRv = null;
        target.mBottomTv = null;
        bottomTvView.setOnClickListener(null);
        bottomTvView = null;
    }
}
