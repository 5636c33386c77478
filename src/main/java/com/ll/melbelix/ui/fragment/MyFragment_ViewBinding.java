/*
 * Binds MyFragment's injected views and its click handler. The constructor looks up each id in the
 * source view, casts it into the matching fragment field, and gives each of the eleven clickable
 * ids a DebouncingOnClickListener that forwards to MyFragment.onClick. Clickable views are also
 * kept in this class's own fields so unbind can detach their listeners. unbind clears every field
 * and listener it set, and a second call throws.
 */
package com.ll.melbelix.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ll.melbelix.widget.CommonSettingItem;
import com.qihoo.ftreade.R;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private MyFragment target;

  /**
   * References to each view that got a click listener, kept only so unbind can remove it. Five of
   * them (recent record, about us, user info, coin label, setting) back no fragment field.
   */
  private View coinNumView;
  private View moneyView;
  private View faqView;
  private View feedbackView;
  private View interestView;
  private View payMemberView;
  private View recentRecordView;
  private View aboutUsView;
  private View userInfoView;
  private View coinLabelView;
  private View settingView;

  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    target.mUserNameTv = Utils.findRequiredViewAsType(source, R.id.my_personal_name_text, "field 'mUserNameTv'", TextView.class);
    target.mUserIconImg = Utils.findRequiredViewAsType(source, R.id.my_personal_icon_img, "field 'mUserIconImg'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.my_personal_coin_num, "field 'mCoinNumTv' and method 'onClick'");
    target.mCoinNumTv = Utils.castView(view, R.id.my_personal_coin_num, "field 'mCoinNumTv'", TextView.class);
    coinNumView = view;
    // The listener drops rapid repeat taps and passes the tapped view on, so onClick can switch on
    // its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mOtherInfoTv = Utils.findRequiredViewAsType(source, R.id.my_personal_other_info, "field 'mOtherInfoTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.my_fragment_money, "field 'mChangeMoney' and method 'onClick'");
    target.mChangeMoney = Utils.castView(view, R.id.my_fragment_money, "field 'mChangeMoney'", CommonSettingItem.class);
    moneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mDivider2 is a plain View, so it needs no cast.
    target.mDivider2 = Utils.findRequiredView(source, R.id.my_fragment_divider_2, "field 'mDivider2'");
    view = Utils.findRequiredView(source, R.id.my_fragment_help, "field 'mFAQ' and method 'onClick'");
    target.mFAQ = Utils.castView(view, R.id.my_fragment_help, "", CommonSettingItem.class);
    faqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_fragment_feedback, "field 'mFeedback' and method 'onClick'");
    target.mFeedback = Utils.castView(view, R.id.my_fragment_feedback, "field 'mFeedback'", CommonSettingItem.class);
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_fragment_user_interest_tag, "field 'mInterestChooser' and method 'onClick'");
    target.mInterestChooser = Utils.castView(view, R.id.my_fragment_user_interest_tag, "field 'mInterestChooser'", CommonSettingItem.class);
    interestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only views get field binding without listeners.
    target.mMenmberTopRl = Utils.findRequiredViewAsType(source, R.id.my_personal_rl_member, "field 'mMenmberTopRl'", RelativeLayout.class);
    target.mFishMemberCard = Utils.findRequiredViewAsType(source, R.id.my_personal_fish_member, "field 'mFishMemberCard'", AppCompatTextView.class);
    target.mMemberDate = Utils.findRequiredViewAsType(source, R.id.my_personal_member_date, "field 'mMemberDate'", AppCompatTextView.class);
    target.mMenberPayMore = Utils.findRequiredViewAsType(source, R.id.my_personal_pay_more, "field 'mMenberPayMore'", AppCompatTextView.class);
    target.mActivityLl = Utils.findRequiredViewAsType(source, R.id.my_fragment_activity_ll, "field 'mActivityLl'", LinearLayout.class);
    target.mMyPersonalCoinToMoneyTv = Utils.findRequiredViewAsType(source, R.id.my_personal_coin_to_money_tv, "field 'mMyPersonalCoinToMoneyTv'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.my_personal_rl_pay_menber, "field 'mPayMemberLayout' and method 'onClick'");
    target.mPayMemberLayout = Utils.castView(view, R.id.my_personal_rl_pay_menber, "field 'mPayMemberLayout'", RelativeLayout.class);
    payMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFishCoinLayout = Utils.findRequiredViewAsType(source, R.id.my_personal_rl_fish_coin, "field 'mFishCoinLayout'", RelativeLayout.class);
    // The red dot is also a plain View, looked up without a cast.
    target.mNoticeRedDot = Utils.findRequiredView(source, R.id.my_personal_notice_red_dot, "field 'mNoticeRedDot'");
    // Bound only for the click; MyFragment has no field for this id or the four that follow.
    view = Utils.findRequiredView(source, R.id.my_fragment_recent_record, "method 'onClick'");
    recentRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_fragment_about_us, "method 'onClick'");
    aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_personal_userinfo, "method 'onClick'");
    userInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_personal_coin_label, "method 'onClick'");
    coinLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_personal_setting, "method 'onClick'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // Because target is cleared first, a second unbind fails here instead of touching fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the view tree.
    target.mUserNameTv = null;
    target.mUserIconImg = null;
    target.mCoinNumTv = null;
    target.mOtherInfoTv = null;
    target.mChangeMoney = null;
    target.mDivider2 = null;
    target.mFAQ = null;
    target.mFeedback = null;
    target.mInterestChooser = null;
    target.mMenmberTopRl = null;
    target.mFishMemberCard = null;
    target.mMemberDate = null;
    target.mMenberPayMore = null;
    target.mActivityLl = null;
    target.mMyPersonalCoinToMoneyTv = null;
    target.mPayMemberLayout = null;
    target.mFishCoinLayout = null;
    target.mNoticeRedDot = null;

    // Removing each listener drops its reference to the target before the view field itself is
    // nulled.
    coinNumView.setOnClickListener(null);
    coinNumView = null;
    moneyView.setOnClickListener(null);
    moneyView = null;
    faqView.setOnClickListener(null);
    faqView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    interestView.setOnClickListener(null);
    interestView = null;
    payMemberView.setOnClickListener(null);
    payMemberView = null;
    recentRecordView.setOnClickListener(null);
    recentRecordView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    userInfoView.setOnClickListener(null);
    userInfoView = null;
    coinLabelView.setOnClickListener(null);
    coinLabelView = null;
    settingView.setOnClickListener(null);
    settingView = null;
  }
}
