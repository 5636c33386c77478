/*
 * Assigns NotificationGuideActivity's animation view from the layout by id, searching the decor
 * view unless a source view is given. unbind clears that field and the stored target, and throws
 * if it is called again.
 */
package com.ll.melbelix.tip.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.ftreade.R;

public class NotificationGuideActivity_ViewBinding implements Unbinder {
  private NotificationGuideActivity target;

  @UiThread
  public NotificationGuideActivity_ViewBinding(NotificationGuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationGuideActivity_ViewBinding(NotificationGuideActivity target, View source) {
    this.target = target;

    // The lookup is required and type-checked as a LottieAnimationView.
    target.mGuideHandView = Utils.findRequiredViewAsType(source, R.id.guide_hand, "field 'mGuideHandView'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGuideHandView = null;
  }
}
