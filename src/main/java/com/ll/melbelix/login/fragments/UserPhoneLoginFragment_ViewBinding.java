/*
 * Connects the fragment's layout to its fields and handlers. The constructor looks up each view by
 * id, stores it in the matching fragment field and attaches listeners that call the fragment's
 * annotated methods. Views that carry a listener are also kept here so that unbind can detach
 * them. unbind clears the fragment's fields, then the listeners, and works only once.
 */
package com.ll.melbelix.login.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

/**
 * PhoneLogin.
 */
public class UserPhoneLoginFragment_ViewBinding implements Unbinder {
	/**
	 * Becomes null in unbind, which marks the bindings as cleared.
	 */
	private UserPhoneLoginFragment target;
	
	/**
	 * Views with listeners attached, plus the phone number watcher, kept so unbind can remove
	 * exactly what was added.
	 */
	private View inputPhoneNumberView;
	private TextWatcher phoneNumberWatcher;
	private View phoneNumberClearView;
	private View inputCaptchaView;
	private View getCaptchaView;
	private View userAgreementView;
	private View privacyAgreementView;
	private View submitView;
	
	/**
	 * Each lookup throws if its id is missing or the view has the wrong type, and the text names
	 * the field and method for that error. Views with no handler are fetched with
	 * findRequiredViewAsType and not kept.
	 */
	@UiThread
	public UserPhoneLoginFragment_ViewBinding(final UserPhoneLoginFragment fragment, View source) {
		target = fragment;
		View view;
		
		view = Utils.findRequiredView(source, R.id.user_login_input_phone_number,
				"field 'inputPhoneNumber' and method 'afterPhoneNumberChanged'");
		fragment.inputPhoneNumber = Utils.castView(view, R.id.user_login_input_phone_number, "field 'inputPhoneNumber'",
				EditText.class);
		inputPhoneNumberView = view;
		// Only afterTextChanged forwards to the fragment. The watcher is kept in a field because
		// removing it later needs the same instance.
		phoneNumberWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				fragment.afterPhoneNumberChanged(s);
			}
		};
		((TextView) view).addTextChangedListener(phoneNumberWatcher);
		
		view = Utils.findRequiredView(source, R.id.user_login_phone_number_clear,
				"field 'phoneNumberClearButton' and method 'onPhoneNumberClearClicked'");
		fragment.phoneNumberClearButton = Utils.castView(view, R.id.user_login_phone_number_clear, "field " +
				"'phoneNumberClearButton'", ImageView.class);
		phoneNumberClearView = view;
		// The debouncing listener filters rapid repeated clicks before doClick reaches the
		// fragment.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				fragment.onPhoneNumberClearClicked();
			}
		});
		
		view = Utils.findRequiredView(source, R.id.user_login_input_captcha,
				"field 'inputCaptcha' and method 'onInputCaptchaActionDone'");
		fragment.inputCaptcha = Utils.castView(view, R.id.user_login_input_captcha, "field 'inputCaptcha'", EditText.class);
		inputCaptchaView = view;
		((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
				return fragment.onInputCaptchaActionDone();
			}
		});
		
		view = Utils.findRequiredView(source, R.id.user_login_get_captcha, "field 'getCaptchaButton' and method 'onGetCaptchaClicked'");
		fragment.getCaptchaButton = Utils.castView(view, R.id.user_login_get_captcha, "field 'getCaptchaButton'", TextView.class);
		getCaptchaView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				fragment.onGetCaptchaClicked();
			}
		});
		
		fragment.phoneLoginSubmitButton = Utils.findRequiredViewAsType(source, R.id.user_login_phone_submit, "field " +
				"'phoneLoginSubmitButton'", TextView.class);
		
		fragment.agreementCheckBox = Utils.findRequiredViewAsType(source, R.id.user_login_agreement_checkbox, "field 'agreementCheckBox'",
				AppCompatCheckBox.class);

		view = Utils.findRequiredView(source, R.id.user_login_agreement_part2, "field 'userAgreement' and method 'onAgreementItemClick'");
		fragment.userAgreement = Utils.castView(view, R.id.user_login_agreement_part2, "field 'userAgreement'",
				AppCompatTextView.class);
		userAgreementView = view;
		// Both agreement links share onAgreementItemClick, which tells them apart by the clicked
		// view's id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				fragment.onAgreementItemClick(p0);
			}
		});

		view = Utils.findRequiredView(source, R.id.user_login_agreement_part4,
				"field 'privacyAgreement' and method 'onAgreementItemClick'");
		fragment.privacyAgreement = Utils.castView(view, R.id.user_login_agreement_part4, "field 'privacyAgreement'",
				AppCompatTextView.class);
		privacyAgreementView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				fragment.onAgreementItemClick(p0);
			}
		});

		fragment.agreementContainer = Utils.findRequiredViewAsType(source, R.id.user_login_user_agreement_container,
				"field 'agreementContainer'", ViewGroup.class);

		fragment.mMoneyIv = Utils.findRequiredViewAsType(source, R.id.user_login_money_iv, "field 'mMoneyIv'", ImageView.class);

		view = Utils.findRequiredView(source, R.id.user_login_phone_submit_rl,
				"field 'mPhoneLoginSubmitRl' and method 'onPhoneLoginSubmitClicked'");
		fragment.mPhoneLoginSubmitRl = Utils.castView(view, R.id.user_login_phone_submit_rl, "field 'mPhoneLoginSubmitRl'",
				RelativeLayout.class);
		submitView = view;
		// Clicks are bound to the surrounding layout rather than the submit text. This is the view
		// that afterPhoneNumberChanged enables and disables.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				fragment.onPhoneLoginSubmitClicked();
			}
		});

		fragment.mInfoTipTv = Utils.findRequiredViewAsType(source, R.id.user_login_phone_info_tip, "field 'mInfoTipTv'", TextView.class);
	}
	
	@CallSuper
	@Override
	public void unbind() {
		// A second call finds target null and throws. Target is cleared before the fields, so the
		// cleared state is recorded before any other work.
		UserPhoneLoginFragment fragment = target;
		if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
		target = null;
		fragment.inputPhoneNumber = null;
		fragment.phoneNumberClearButton = null;
		fragment.inputCaptcha = null;
		fragment.getCaptchaButton = null;
		fragment.phoneLoginSubmitButton = null;
		fragment.agreementCheckBox = null;
		fragment.userAgreement = null;
		fragment.privacyAgreement = null;
		fragment.agreementContainer = null;
		fragment.mMoneyIv = null;
		fragment.mPhoneLoginSubmitRl = null;
		fragment.mInfoTipTv = null;
		((TextView) inputPhoneNumberView).removeTextChangedListener(phoneNumberWatcher);
		phoneNumberWatcher = null;
		inputPhoneNumberView = null;
		phoneNumberClearView.setOnClickListener(null);
		phoneNumberClearView = null;
		((TextView) inputCaptchaView).setOnEditorActionListener(null);
		inputCaptchaView = null;
		getCaptchaView.setOnClickListener(null);
		getCaptchaView = null;
		userAgreementView.setOnClickListener(null);
		userAgreementView = null;
		privacyAgreementView.setOnClickListener(null);
		privacyAgreementView = null;
		submitView.setOnClickListener(null);
		submitView = null;
	}
}
