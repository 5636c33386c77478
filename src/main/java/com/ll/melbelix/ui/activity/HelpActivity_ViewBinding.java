/*
 * Binds HelpActivity's views by resource id: the title text and back image go into the activity's
 * fields, and five help entries get debounced click listeners that all forward the clicked view to
 * the activity's single onClick, which must tell them apart by id. Every lookup runs at once in
 * the constructor and throws if a required view is absent. unbind reverses the binding exactly
 * once, clearing the two fields and detaching each listener.
 */
package com.ll.melbelix.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class HelpActivity_ViewBinding implements Unbinder {
  /**
   * Held only to detect a second unbind; it is null after the first.
   */
  private HelpActivity target;

  /**
   * The five clickable views are kept here so unbind can remove their listeners, since the
   * activity itself holds no reference to them.
   */
  private View appDesView;

  private View fishCoinView;

  private View fishJuanView;

  private View fuliView;

  private View tixianView;

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target) {
    // Searches the whole window from the decor view, so it only succeeds after the activity's
    // content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpActivity_ViewBinding(final HelpActivity target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.activity_title_text, "field 'mTitle'", TextView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.activity_back_img, "field 'mBack'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.activity_help_app_des, "method 'onClick'");
    appDesView = view;
    // A click is ignored while any debounced listener's earlier click is still waiting for its
    // re-enable post on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_help_fish_coin, "method 'onClick'");
    fishCoinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_help_fish_juan, "method 'onClick'");
    fishJuanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_help_fuli, "method 'onClick'");
    fuliView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_help_tixian, "method 'onClick'");
    tixianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the teardown, so the binding counts as cleared even if a later
    // step fails.
    this.target = null;

    target.mTitle = null;
    target.mBack = null;

    appDesView.setOnClickListener(null);
    appDesView = null;
    fishCoinView.setOnClickListener(null);
    fishCoinView = null;
    fishJuanView.setOnClickListener(null);
    fishJuanView = null;
    fuliView.setOnClickListener(null);
    fuliView = null;
    tixianView.setOnClickListener(null);
    tixianView = null;
  }
}
