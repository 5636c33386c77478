/*
 * Connects the activity's views to its fields and click handlers in the form Butter Knife uses.
 * The constructor looks up each required view under the given root, casts it into the target's
 * field and installs a debouncing click listener that forwards to the target's methods. The views
 * are kept so that unbind can detach their listeners. unbind clears the target's fields and these
 * references, and a second call throws.
 */
package com.ll.melbelix.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class SexChoiceActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private SexChoiceActivity target;

  private View backClickView;
  private View jumpClickView;
  private View maleClickView;
  private View femaleClickView;

  @UiThread
  public SexChoiceActivity_ViewBinding(SexChoiceActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SexChoiceActivity_ViewBinding(final SexChoiceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.cb_male, "field 'maleView' and method 'onViewPressed'");
    target.maleView = Utils.castView(view, R.id.cb_male, "field 'maleView'", ImageView.class);
    maleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_female, "field 'femaleView' and method 'onViewPressed'");
    target.femaleView = Utils.castView(view, R.id.cb_female, "field 'femaleView'", ImageView.class);
    femaleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_img_sexchoice, "field 'mBackIv', method 'onBackMethod', and method 'onBack'");
    target.mBackIv = Utils.castView(view, R.id.back_img_sexchoice, "field 'mBackIv'", AppCompatImageView.class);
    backClickView = view;
    // Each click on the back arrow runs onBackMethod before onBack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackMethod();
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.jump, "field 'mJump' and method 'onViewJump'");
    target.mJump = Utils.castView(view, R.id.jump, "field 'mJump'", TextView.class);
    jumpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewJump();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SexChoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.maleView = null;
    target.femaleView = null;
    target.mBackIv = null;
    target.mJump = null;

    // Detaching the listeners keeps the views from holding the anonymous listeners, which
    // reference the target.
    maleClickView.setOnClickListener(null);
    maleClickView = null;
    femaleClickView.setOnClickListener(null);
    femaleClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
    jumpClickView.setOnClickListener(null);
    jumpClickView = null;
  }
}
