/*
 * Binds MainActivity's tab bar and pager by resource id: nine views go into activity fields, and
 * five of them also get debounced click listeners that forward the clicked view to the activity's
 * single onClick. For each clickable tab one lookup serves both roles, with castView checking the
 * type before the field is set. The constructor throws if any required view is missing or of the
 * wrong type. unbind may run only once, clearing all nine fields and then detaching the five
 * listeners.
 */
package com.ll.melbelix.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ll.melbelix.widget.base.BaseViewPager;
import com.qihoo.ftreade.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Listener-bearing views are kept here so unbind can detach them even after the activity's
   * fields are nulled.
   */
  private View bookShelfView;

  private View bookFindRlView;

  private View webViewTabView;

  private View bookStoreView;

  private View myTabView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the decor view as lookup root, so this must run after the content view is set or the
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mVp = Utils.findRequiredViewAsType(source, R.id.tab_vp, "field 'mVp'", BaseViewPager.class);
    // The description names both the field and the method, so a missing view reports both uses.
    view = Utils.findRequiredView(source, R.id.main_tab_book_shelf, "field 'mTabBookShelf' and method 'onClick'");
    target.mTabBookShelf = Utils.castView(view, R.id.main_tab_book_shelf, "field 'mTabBookShelf'", TextView.class);
    bookShelfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Only the text is bound for this tab; its click listener is wired on main_tab_book_find_rl
    // instead.
    target.mTabBookFind = Utils.findRequiredViewAsType(source, R.id.main_tab_book_find, "field 'mTabBookFind'", TextView.class);
    view = Utils.findRequiredView(source, R.id.main_tab_book_find_rl, "field 'mTabBookFindRl' and method 'onClick'");
    target.mTabBookFindRl = Utils.castView(view, R.id.main_tab_book_find_rl, "field 'mTabBookFindRl'", RelativeLayout.class);
    bookFindRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Kept as a plain View with no cast, so any widget type in the layout is accepted.
    target.mTabBookFindDot = Utils.findRequiredView(source, R.id.main_tab_book_find_dot, "field 'mTabBookFindDot'");
    view = Utils.findRequiredView(source, R.id.main_tab_book_webview, "field 'mTabWebView' and method 'onClick'");
    target.mTabWebView = Utils.castView(view, R.id.main_tab_book_webview, "field 'mTabWebView'", TextView.class);
    webViewTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The tooltip text gets a field but no listener.
    target.mToolTipWebview = Utils.findRequiredViewAsType(source, R.id.main_tab_book_webview_tooltip, "", TextView.class);
    view = Utils.findRequiredView(source, R.id.main_tab_book_store, "field 'mTabBookStore' and method 'onClick'");
    target.mTabBookStore = Utils.castView(view, R.id.main_tab_book_store, "field 'mTabBookStore'", TextView.class);
    bookStoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_tab_my, "field 'mTabMy' and method 'onClick'");
    target.mTabMy = Utils.castView(view, R.id.main_tab_my, "field 'mTabMy'", TextView.class);
    myTabView = view;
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
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so a repeat call is rejected by the check above.
    this.target = null;

    target.mVp = null;
    target.mTabBookShelf = null;
    target.mTabBookFind = null;
    target.mTabBookFindRl = null;
    target.mTabBookFindDot = null;
    target.mTabWebView = null;
    target.mToolTipWebview = null;
    target.mTabBookStore = null;
    target.mTabMy = null;

    // Removing the listeners drops each view's reference to the activity captured by its anonymous
    // listener.
    bookShelfView.setOnClickListener(null);
    bookShelfView = null;
    bookFindRlView.setOnClickListener(null);
    bookFindRlView = null;
    webViewTabView.setOnClickListener(null);
    webViewTabView = null;
    bookStoreView.setOnClickListener(null);
    bookStoreView = null;
    myTabView.setOnClickListener(null);
    myTabView = null;
  }
}
