package com.ll.melbelix.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

/**
 * Binds PreferenceChoiceActivity's grid and confirm fields from its views and routes clicks on the
 * confirm and back views to onConfirm and onBack through debouncing listeners. unbind undoes all
 * of it, nulling the fields and listeners, and may be called only once.
 */
public class PreferenceChoiceActivity_ViewBinding implements Unbinder {
  private PreferenceChoiceActivity target;

  private View confirmView;

  private View backView;

  @UiThread
  public PreferenceChoiceActivity_ViewBinding(PreferenceChoiceActivity target) {
    // The one-argument form looks views up in the activity's decor view, so it must be called
    // after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreferenceChoiceActivity_ViewBinding(final PreferenceChoiceActivity target, View source) {
    this.target = target;

    View view;
    target.mPreferenceGrid = Utils.findRequiredViewAsType(source, R.id.preference_grid, "field 'mPreferenceGrid'", GridView.class);
    // The confirm view feeds both the mConfirm field and the click handler, so it is looked up
    // once and kept in confirmView for unbind.
    view = Utils.findRequiredView(source, R.id.preference_confirm, "field 'mConfirm' and method 'onConfirm'");
    target.mConfirm = Utils.castView(view, R.id.preference_confirm, "field 'mConfirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.preference_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreferenceChoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPreferenceGrid = null;
    target.mConfirm = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
