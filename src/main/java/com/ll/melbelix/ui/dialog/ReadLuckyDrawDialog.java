/*
 * Shows a centred, full-width lucky-draw prompt built from a BannerBean: a two-colour title, a
 * subtitle, an image loaded with Glide, and a third line and confirm label that depend on the
 * banner type. onCreate binds the views first, then sizes the window and fills the content. Either
 * button reports to the optional LuckyDrawListener and then dismisses. On detach the view bindings
 * are released and immersive mode is reapplied to the host Activity.
 */
package com.ll.melbelix.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.ll.melbelix.model.bean.BannerBean;
import com.ll.melbelix.utils.ImmersiveUtils;
import com.qihoo.ftreade.R;

public class ReadLuckyDrawDialog extends Dialog{

	@BindView(R.id.dialog_read_lucky_draw_title)
	TextView mTitleTv;

	@BindView(R.id.dialog_read_lucky_draw_title_two)
	TextView mTitleTwoTv;

	@BindView(R.id.dialog_read_lucky_draw_title_three)
	TextView mTitleThreeTv;
	
	@BindView(R.id.dialog_read_lucky_draw_iv)
	ImageView mLuckyDrawIv;
	
	@BindView(R.id.dialog_read_lucky_draw_confirm)
	TextView mConfirmTv;

	@BindView(R.id.dialog_read_lucky_draw_close)
	ImageView mCloseIv;

	private Unbinder unbinder;

	private BannerBean luckyDraw;

	private LuckyDrawListener listener;

	/**
	 * The banner and listener are only stored here and are first read in onCreate. A null listener
	 * is allowed because both click paths check for it.
	 */
	public ReadLuckyDrawDialog(Context context,BannerBean luckyDraw,LuckyDrawListener listener){
		super(context,R.style.common_dialog_theme);
		this.luckyDraw = luckyDraw;
		this.listener=listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_read_lucky_draw);

		// Binding must come before fillContent, which writes into the bound views. The returned
		// Unbinder is kept so onDetachedFromWindow can release the bindings.
		unbinder = ButterKnife.bind(this);
		applyWindowLayout();
		fillContent();
	}

	private void fillContent(){
		// the last four characters of the title get their own color
		SpannableString msp = new SpannableString(luckyDraw.getTitle());
		// The title needs at least four characters, otherwise length - 4 is negative and setSpan
		// rejects the range. For a 10-character title the first span covers 0 to 6 and the second
		// covers 6 to 10.
		msp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.dialog_lucky_draw_title_one)), 0, luckyDraw.getTitle().length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.dialog_lucky_draw_title_three)), luckyDraw.getTitle().length() - 4, luckyDraw.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTitleTv.setText(msp);
		mTitleTwoTv.setText(luckyDraw.getSubtitle());
		Glide.with(getContext()).load(luckyDraw.getImgUrl()).into(mLuckyDrawIv);

		// Type 1 hides the third line but keeps its space (INVISIBLE), while type 2 shows the
		// description there. Any other type leaves the third line and the confirm text as the
		// layout defines them.
		if (luckyDraw.getType() == 1){
			mTitleThreeTv.setVisibility(View.INVISIBLE);
			mConfirmTv.setText(getContext().getString(R.string.dialog_read_quit_lucky_draw_now));
		}else if (luckyDraw.getType() == 2){
			mTitleThreeTv.setVisibility(View.VISIBLE);
			mTitleThreeTv.setText(luckyDraw.getDescription());
			mConfirmTv.setText(getContext().getString(R.string.dialog_read_quit_lucky_draw_continue));
		}
	}

	private void applyWindowLayout(){
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}
	
	@OnClick({ R.id.dialog_read_lucky_draw_close, R.id.dialog_read_lucky_draw_confirm })
	public void onClick(View view){
		switch (view.getId()){
			case R.id.dialog_read_lucky_draw_confirm:
				if (listener != null){
					listener.onConfirm();
				}
				break;
			case R.id.dialog_read_lucky_draw_close:
				if (listener != null){
					listener.onClose();
				}
				break;
		}
		// The listener runs first, and the dialog dismisses after either button whether or not a
		// listener was set.
		dismiss();
	}

	@Override
	public void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		// Unbinding a second time throws IllegalStateException, so this relies on the dialog
		// detaching once per binding.
		unbinder.unbind();
		Context context = getContext();
		// The dialog's context is a theme wrapper around the context passed in, so the Activity is
		// reached through getBaseContext. Immersive mode is restored only when that base is an
		// Activity.
		if (context instanceof ContextThemeWrapper){
			ContextThemeWrapper wrapper = (ContextThemeWrapper) context;
			if (wrapper.getBaseContext() instanceof Activity){
				ImmersiveUtils.setImmersive((Activity) wrapper.getBaseContext());
			}
		}
	}
	
	public interface LuckyDrawListener{
		void onConfirm();
		void onClose();
	}
}
