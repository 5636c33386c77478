/*
 * Screen for logging in, binding or rebinding a phone number with an SMS code. Presses and text
 * changes arrive through the generated binding class, and the fragment forwards the typed number
 * and code to PhoneLoginPresenter. The presenter answers through the View2 callbacks, which show
 * toasts or a dialog, run the resend countdown, or finish the activity with RESULT_OK. The style
 * and an optional LoginRequest come from the arguments set in newInstance. The handler and
 * captchaCountdown carry the countdown between its one-second steps.
 */
package com.ll.melbelix.login.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.ll.melbelix.login.model.local.LoginRequest;
import com.ll.melbelix.login.model.profile.LoginAccount;
import com.ll.melbelix.login.model.profile.response.BindPhoneResult;
import com.ll.melbelix.login.presenter.PhoneLoginPresenter;
import com.ll.melbelix.login.contract.PhoneLoginContract;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.ui.base.BaseMVPFragment;
import com.ll.melbelix.ui.base.MvpContract;
import com.ll.melbelix.ui.dialog.BottomPopupDialog;
import com.ll.melbelix.utils.ServerUrls;
import com.ll.melbelix.utils.ToastUtils;
import com.ll.melbelix.router.UrlDispatcher;
import com.qihoo.ftreade.R;

import java.util.Locale;

/**
 * PhoneLogin.
 */
public class UserPhoneLoginFragment extends BaseMVPFragment implements PhoneLoginContract.View2 {
	
	/**
	 * Argument keys written by newInstance and read back in onStart and onFinish.
	 */
	private static final String ARG_REQUEST_DATA = "request_data";
	private static final String ARG_STYLE = "style";

	/**
	 * Values of the style argument; getLoginStyle returns one of them, and onStart and the submit
	 * click branch on it.
	 */
	public static final int STYLE_LOGIN = 0;
	public static final int STYLE_BIND = 1;
	public static final int STYLE_REBIND = 2;
	
	/**
	 * Starting value of the resend countdown. The button shows 60 down to 1 before the label comes
	 * back.
	 */
	public static final int CAPTCHA_COUNTDOWN_SECONDS = 60;
	/**
	 * Filled lazily from the arguments by onFinish and cached after the first non-null read.
	 */
	@Nullable
	private LoginRequest loginRequest;

	/**
	 * The binding constructor assigns this and the other bound views, and unbind sets them back to
	 * null.
	 */
	@BindView(R.id.user_login_input_phone_number)
	EditText inputPhoneNumber;
	
	@BindView(R.id.user_login_phone_number_clear)
	ImageView phoneNumberClearButton;
	
	@BindView(R.id.user_login_input_captcha)
	EditText inputCaptcha;
	
	@BindView(R.id.user_login_get_captcha)
	TextView getCaptchaButton;
	
	@BindView(R.id.user_login_phone_submit)
	TextView phoneLoginSubmitButton;
	
	@BindView(R.id.user_login_agreement_checkbox)
	AppCompatCheckBox agreementCheckBox;

	@BindView(R.id.user_login_agreement_part2)
	AppCompatTextView userAgreement;

	@BindView(R.id.user_login_agreement_part4)
	AppCompatTextView privacyAgreement;

	@BindView(R.id.user_login_user_agreement_container)
	ViewGroup agreementContainer;

	@BindView(R.id.user_login_money_iv)
	ImageView mMoneyIv;

	@BindView(R.id.user_login_phone_info_tip)
	TextView mInfoTipTv;

	@BindView(R.id.user_login_phone_submit_rl)
	RelativeLayout mPhoneLoginSubmitRl;
	/**
	 * Created with no looper argument, so it posts to the looper of the thread that builds the
	 * fragment. onDestroy clears what it still holds.
	 */
	private Handler handler = new Handler();

	/**
	 * Count shown on the next countdown step. It is reset to 60 only after it passes zero.
	 */
	private int captchaCountdown = CAPTCHA_COUNTDOWN_SECONDS;

	/**
	 * The request is stored only when non-null, so onFinish may return null. The style is always
	 * stored.
	 */
	public static UserPhoneLoginFragment newInstance(@Nullable LoginRequest loginRequest, int loginStyle) {
		Bundle args = new Bundle();
		UserPhoneLoginFragment fragment = new UserPhoneLoginFragment();
		if (loginRequest != null) {
			args.putParcelable(ARG_REQUEST_DATA, loginRequest);
		}
		args.putInt(ARG_STYLE, loginStyle);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Returns getShowTimeEventKey, which builds a new PhoneLoginPresenter on each call.
	 */
	@Override
	protected MvpContract.Presenter getShowEventKey() {
		return getShowTimeEventKey();
	}

	@Override
	public void complete() {

	}

	@Override
	public void showError() {

	}

	protected PhoneLoginContract.Presenter getShowTimeEventKey() {
		return new PhoneLoginPresenter();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_user_phone_login;
	}

	/**
	 * Shows the money icon and the info tip in every style.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		mMoneyIv.setVisibility(View.VISIBLE);
		mInfoTipTv.setVisibility(View.VISIBLE);
	}

	/**
	 * Stays STYLE_LOGIN unless onStart finds arguments.
	 */
	private int loginStyle = STYLE_LOGIN;
	
	/**
	 * The style is read again on each start. Every listed style hides the checkbox and its
	 * container, so isAgreementChecked passes for them, and only the submit text differs. An
	 * unlisted value leaves the layout untouched. Keyboard focus goes to the number field in all
	 * cases.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Bundle arguments = getArguments();
		if (arguments != null) {
			loginStyle = arguments.getInt(ARG_STYLE, STYLE_LOGIN);
			switch (loginStyle) {
				case STYLE_BIND:
				case STYLE_REBIND:
					agreementCheckBox.setVisibility(View.INVISIBLE);
					agreementContainer.setVisibility(View.INVISIBLE);
					phoneLoginSubmitButton.setText(R.string.user_login_phone_bind_submit);
					break;
				case STYLE_LOGIN:
					agreementCheckBox.setVisibility(View.INVISIBLE);
					agreementContainer.setVisibility(View.INVISIBLE);
					phoneLoginSubmitButton.setText(R.string.user_login_phone_login_submit);
				default:
					break;
			}
		}
		focusInput(inputPhoneNumber);
	}
	
	/**
	 * The toast text is picked by errorType alone: 0 empty number, 1 empty code, 2 number format,
	 * 3 code format, 4 agreement unchecked. Any other value shows nothing.
	 */
	@Override
	public void showInputError(int errorType, @Nullable String message) {
		switch (errorType) {
			case 0:
				ToastUtils.showToastResAsync(R.string.user_login_input_error_empty_phone_number);
				break;
			case 1:
				ToastUtils.showToastResAsync(R.string.user_login_input_error_empty_captcha);
				break;
			case 2:
				ToastUtils.showToastResAsync(R.string.user_login_input_error_phone_number_format);
				break;
			case 3:
				ToastUtils.showToastResAsync(R.string.user_login_input_error_captcha_format);
				break;
			case 4:
				ToastUtils.showToastResAsync(R.string.user_login_input_error_check_agreement);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Each call shows the current count, lowers it and schedules itself one second later. Example:
	 * the first call shows 60 and stores 59. The call that shows 0 stores -1, which resets the
	 * count to 60 and restores the button's label and clickability at once. The null check stops a
	 * pending step from touching the view after unbind.
	 */
	@Override
	public void loadCachedTitles() {
		if (getCaptchaButton == null) return;
		getCaptchaButton.setClickable(false);
		getCaptchaButton.setText(String.valueOf(captchaCountdown--));
		if (captchaCountdown < 0) {
			captchaCountdown = CAPTCHA_COUNTDOWN_SECONDS;
			getCaptchaButton.setClickable(true);
			getCaptchaButton.setText(R.string.user_login_get_captcha);
		} else {
			handler.postDelayed(this::loadCachedTitles, 1000);
		}
	}
	
	/**
	 * Both code and message are passed to the resource's format string with the default locale.
	 */
	@Override
	public void showCaptchaError(int code, @Nullable String message) {
		ToastUtils.showToastAsync(String.format(Locale.getDefault(),
				getString(R.string.user_login_on_get_captcha_failed), code, message));
	}
	
	/**
	 * The account is not read here; success just closes the activity with RESULT_OK.
	 */
	@Override
	public void onLoginSuccess(LoginAccount loginAccount) {
		finishWithResult();
	}
	
	@Override
	public void onBindSuccess(BindPhoneResult bindPhoneResult) {
		ToastUtils.showToastResAsync(R.string.user_login_phone_bind_success);
		finishWithResult();
	}
	
	@Override
	public void showLoginError(int code, @Nullable String message) {
		ToastUtils.showToastAsync(String.format(Locale.getDefault(),
				getString(R.string.user_login_on_login_failed), code, message));
	}

	/**
	 * 显示手机号绑定失败的弹窗。
	 */
	@Override
	public void showPhoneBindError(int code, @Nullable String message) {
		// The show event is reported before a null or empty message is replaced, so it records the
		// server's raw text.
		ShowReporter.ofClick("bdsb").put("attr", message).report();
		final BottomPopupDialog dialog = new BottomPopupDialog();
		if (TextUtils.isEmpty(message)) {
			message = getString(R.string.user_login_on_phone_bind_failed);
		}
		dialog.setMessageText(message);
		dialog.setTitleText(getString(R.string.user_login_dialog_notice_title));
		dialog.setPositiveButton(getString(R.string.user_login_dialog_notice_positive),
				(d, w) -> dismissDialog(dialog, d, w));
		// With no fragment manager the dialog is built but never shown.
		if (getFragmentManager() != null) dialog.show(getFragmentManager(), "onPhoneBindFailedDialog");
	}

	private static void dismissDialog(BottomPopupDialog dialog, DialogInterface d, int w) {
		dialog.dismiss();
	}

	@Override
	@Nullable
	public Context getContext() {
		return super.getContext();
	}
	
	@Override
	@Nullable
	public LoginRequest onFinish() {
		Bundle arguments = getArguments();
		if (arguments != null && loginRequest == null) {
			loginRequest = arguments.getParcelable(ARG_REQUEST_DATA);
		}
		return loginRequest;
	}
	
	@Override
	public boolean isAgreementChecked() {
		// A style that hides the agreement (accepted on the screen before) does not hold the login up.
		return agreementCheckBox.getVisibility() != View.VISIBLE || agreementCheckBox.isChecked();
	}
	
	/**
	 * Sets RESULT_OK and finishes only when the fragment is attached and the activity is not
	 * already finishing, so repeated success callbacks finish it once.
	 */
	@Override
	public void finishWithResult() {
		Activity activity = getActivity();
		if (activity != null && !activity.isFinishing()) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}

	@Override
	public int getLoginStyle() {
		return loginStyle;
	}
	
	@Override
	public void showToast(@Nullable String message) {
		ToastUtils.showToastAsync(message);
	}
	
	/**
	 * Drops pending countdown steps so none run against a destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Both the submit area and the code button are enabled only at exactly 11 characters. For
	 * example, 10 or 12 characters disable both, while the clear icon shows for any non-empty
	 * text.
	 */
	@OnTextChanged(value = R.id.user_login_input_phone_number, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
	void afterPhoneNumberChanged(Editable s) {
		if (s.toString().length() > 0) {
			phoneNumberClearButton.setVisibility(View.VISIBLE);
		} else {
			phoneNumberClearButton.setVisibility(View.INVISIBLE);
		}
		if (s.toString().length() == 11) {
			mPhoneLoginSubmitRl.setEnabled(true);
			getCaptchaButton.setEnabled(true);
		} else {
			mPhoneLoginSubmitRl.setEnabled(false);
			getCaptchaButton.setEnabled(false);
		}
	}
	
	/**
	 * Called for any editor action on the code field. It submits and returns true to consume the
	 * event.
	 */
	@OnEditorAction(value = R.id.user_login_input_captcha)
	boolean onInputCaptchaActionDone() {
		onPhoneLoginSubmitClicked();
		return true;
	}
	
	@OnClick(R.id.user_login_phone_number_clear)
	void onPhoneNumberClearClicked() {
		inputPhoneNumber.getEditableText().clear();
	}
	
	/**
	 * Sends the raw field text; checking it is left to the presenter. Focus then moves to the code
	 * field.
	 */
	@OnClick(R.id.user_login_get_captcha)
	void onGetCaptchaClicked() {
		ClickReporter.of("hqyzm").report();
		((PhoneLoginContract.Presenter) presenter).sendCode(inputPhoneNumber.getText().toString());
		inputCaptcha.requestFocus();
	}
	
	/**
	 * The presenter is called before the click is reported. The report key is "ljbd" for both bind
	 * styles and "login" otherwise.
	 */
	@OnClick(R.id.user_login_phone_submit_rl)
	void onPhoneLoginSubmitClicked() {
		String phoneNumber = inputPhoneNumber.getText().toString();
		String captcha = inputCaptcha.getText().toString();
		((PhoneLoginContract.Presenter) presenter).login(phoneNumber, captcha);
		switch (getLoginStyle()) {
			case UserPhoneLoginFragment.STYLE_BIND:
			case UserPhoneLoginFragment.STYLE_REBIND:
				ClickReporter.of("ljbd").report();
				break;
			case UserPhoneLoginFragment.STYLE_LOGIN:
			default:
				ClickReporter.of("login").report();
				break;
		}
	}
	
	/**
	 * The part2 view opens the privacy protocol address and the part4 view the user policy
	 * address.
	 */
	@OnClick({R.id.user_login_agreement_part2, R.id.user_login_agreement_part4})
	void onAgreementItemClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.user_login_agreement_part2:
				UrlDispatcher.dispatch(getContext(), ServerUrls.getPrivacyProtocolUrl(), null);
				break;
			case R.id.user_login_agreement_part4:
				UrlDispatcher.dispatch(getContext(), ServerUrls.getUserPolicyUrl(), null);
				break;
			default:
				break;
		}
	}

	/**
	 * 弹出键盘
	 */
	public void focusInput(EditText input) {
		input.setFocusable(true);
		input.setFocusableInTouchMode(true);
		input.requestFocus();
		getActivity().getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
}
