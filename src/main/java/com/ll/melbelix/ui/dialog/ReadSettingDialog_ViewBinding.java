/*
 * Binds the views of a ReadSettingDialog layout to the dialog's fields and connects three click
 * handlers, then undoes all of it in unbind. The constructor looks up each view by id under a root
 * view, checks it against the field's type and assigns it. The two font buttons and the eye-care
 * text also get ButterKnife's debouncing click listeners. Those three views are kept in this
 * object so that unbind can remove their listeners after it nulls every field.
 */
package com.ll.melbelix.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

/**
 * Holds the dialog until unbind, and a null target marks the binding as already cleared.
 */
public class ReadSettingDialog_ViewBinding implements Unbinder {
  private ReadSettingDialog target;

  /**
   * The three views below are kept only so that unbind can detach their click listeners.
   */
  private View viewFontMinus;

  private View viewFontPlus;

  private View viewEyeCare;

  @UiThread
  public ReadSettingDialog_ViewBinding(ReadSettingDialog target) {
    // Uses the dialog window's decor view as the search root, so the dialog's content must already
    // be set or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReadSettingDialog_ViewBinding(final ReadSettingDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent under source or the view is not an
    // ImageView, and the quoted text names the field in that error.
    target.mIvBrightnessMinus = Utils.findRequiredViewAsType(source, R.id.read_setting_iv_brightness_minus, "field 'mIvBrightnessMinus'", ImageView.class);
    target.mSbBrightness = Utils.findRequiredViewAsType(source, R.id.read_setting_sb_brightness, "field 'mSbBrightness'", SeekBar.class);
    target.mIvBrightnessPlus = Utils.findRequiredViewAsType(source, R.id.read_setting_iv_brightness_plus, "field 'mIvBrightnessPlus'", ImageView.class);
    target.mCbBrightnessAuto = Utils.findRequiredViewAsType(source, R.id.read_setting_cb_brightness_auto, "field 'mCbBrightnessAuto'", CheckBox.class);
    // Finding the view apart from the cast lets one View fill the field, be kept for unbind and
    // receive the listener; the message names both the field and the handler.
    view = Utils.findRequiredView(source, R.id.read_setting_tv_font_minus, "field 'mTvFontMinus' and method 'onFontSizeClick'");
    target.mTvFontMinus = Utils.castView(view, R.id.read_setting_tv_font_minus, "field 'mTvFontMinus'", ImageView.class);
    viewFontMinus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both font buttons call the same handler, which gets the clicked view so it can tell
        // minus from plus.
        target.onFontSizeClick(v);
      }
    });
    target.mSbFont = Utils.findRequiredViewAsType(source, R.id.read_setting_sb_font, "field 'mSbFont'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.read_setting_tv_font_plus, "field 'mTvFontPlus' and method 'onFontSizeClick'");
    target.mTvFontPlus = Utils.castView(view, R.id.read_setting_tv_font_plus, "field 'mTvFontPlus'", ImageView.class);
    viewFontPlus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFontSizeClick(v);
      }
    });
    target.mRvBg = Utils.findRequiredViewAsType(source, R.id.read_setting_rv_bg, "field 'mRvBg'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.read_setting_care_eyes_text, "field 'mTvEyeCare' and method 'handleEyeCareMode'");
    target.mTvEyeCare = Utils.castView(view, R.id.read_setting_care_eyes_text, "field 'mTvEyeCare'", TextView.class);
    viewEyeCare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The eye-care handler takes no argument, so the clicked view is not passed on.
        target.handleEyeCareMode();
      }
    });
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.read_setting_tv_more, "field 'mTvMore'", TextView.class);
    target.mReadSettingTvBrightness = Utils.findRequiredViewAsType(source, R.id.read_setting_tv_brightness, "field 'mReadSettingTvBrightness'", TextView.class);
    target.mReadSettingTvBrightnessAuto = Utils.findRequiredViewAsType(source, R.id.read_setting_tv_brightness_auto, "field 'mReadSettingTvBrightnessAuto'", TextView.class);
    target.mReadSettingTvFont = Utils.findRequiredViewAsType(source, R.id.read_setting_tv_font, "field 'mReadSettingTvFont'", TextView.class);
    target.mReadSettingTvBg = Utils.findRequiredViewAsType(source, R.id.read_setting_tv_bg, "field 'mReadSettingTvBg'", TextView.class);
    target.mReadSettingColorLayout = Utils.findRequiredViewAsType(source, R.id.read_setting_color_layout, "field 'mReadSettingColorLayout'", LinearLayout.class);
    target.mReadSettingLiBg = Utils.findRequiredViewAsType(source, R.id.read_setting_li_bg, "field 'mReadSettingLiBg'", LinearLayout.class);
    // This line is bound as a plain View, so no type check is made.
    target.mReadLineView = Utils.findRequiredView(source, R.id.read_setting_line, "field 'mReadLineView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadSettingDialog target = this.target;
    // A second unbind call throws here, because the first call cleared target before it did
    // anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBrightnessMinus = null;
    target.mSbBrightness = null;
    target.mIvBrightnessPlus = null;
    target.mCbBrightnessAuto = null;
    target.mTvFontMinus = null;
    target.mSbFont = null;
    target.mTvFontPlus = null;
    target.mRvBg = null;
    target.mTvEyeCare = null;
    target.mTvMore = null;
    target.mReadSettingTvBrightness = null;
    target.mReadSettingTvBrightnessAuto = null;
    target.mReadSettingTvFont = null;
    target.mReadSettingTvBg = null;
    target.mReadSettingColorLayout = null;
    target.mReadSettingLiBg = null;
    target.mReadLineView = null;

    // These fields are set by the constructor and still hold their views here, because only unbind
    // clears them.
    viewFontMinus.setOnClickListener(null);
    viewFontMinus = null;
    viewFontPlus.setOnClickListener(null);
    viewFontPlus = null;
    viewEyeCare.setOnClickListener(null);
    viewEyeCare = null;
  }
}
