/*
 * Connects ReadLuckyDrawDialog's view fields and its onClick to the layout. Each view is looked up
 * by id and assigned straight into the dialog's package-visible fields, and debounced click
 * listeners are hung on the confirm and close views. Those two clickable views are kept here so
 * unbind can detach their listeners; unbind then nulls both the dialog fields and this object's
 * references.
 */
package com.ll.melbelix.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class ReadLuckyDrawDialog_ViewBinding implements Unbinder{

	private ReadLuckyDrawDialog target;
	
	private View confirmView;
	private View closeView;

	@UiThread
	public ReadLuckyDrawDialog_ViewBinding(ReadLuckyDrawDialog target){
		// The one-argument form searches the dialog window's decor view, which holds the content
		// set in onCreate.
		this(target,target.getWindow().getDecorView());
	}
	
	@UiThread
	public ReadLuckyDrawDialog_ViewBinding(final ReadLuckyDrawDialog target,View source){
		this.target = target;
		
		View view;
		// findRequiredViewAsType fails with the given description if the id is absent or if the
		// view has a different type.
		target.mTitleTv = Utils.findRequiredViewAsType(source,R.id.dialog_read_lucky_draw_title,"field 'mTitleTv'",TextView.class);
		target.mTitleTwoTv = Utils.findRequiredViewAsType(source,R.id.dialog_read_lucky_draw_title_two,"field 'mTitleTwoTv'",TextView.class);
		target.mTitleThreeTv = Utils.findRequiredViewAsType(source,R.id.dialog_read_lucky_draw_title_three,"field 'mTitleThreeTv'",TextView.class);
		target.mLuckyDrawIv = Utils.findRequiredViewAsType(source,R.id.dialog_read_lucky_draw_iv,"field 'mLuckyDrawIv'",ImageView.class);
		
		view = Utils.findRequiredView(source,R.id.dialog_read_lucky_draw_confirm,"field 'mConfirmTv' and method 'onClick'");
		target.mConfirmTv = Utils.castView(view,R.id.dialog_read_lucky_draw_confirm,"field 'mConfirmTv'",TextView.class);
		confirmView = view;
		// DebouncingOnClickListener drops a click that arrives while an earlier one is still
		// pending, so a fast double tap reaches onClick only once.
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View p0){
				target.onClick(p0);
			}
		});

		view = Utils.findRequiredView(source,R.id.dialog_read_lucky_draw_close,"field 'mCloseIv' and method 'onClick'");
		target.mCloseIv = Utils.castView(view,R.id.dialog_read_lucky_draw_close,"field 'mCloseIv'",ImageView.class);
		closeView = view;
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View p0){
				target.onClick(p0);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind(){
		ReadLuckyDrawDialog target = this.target;
		// Clearing target first means a second unbind throws instead of nulling the fields twice.
		if (target == null){
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;
		
		target.mTitleTv = null;
		target.mTitleTwoTv = null;
		target.mTitleThreeTv = null;
		target.mLuckyDrawIv = null;
		target.mConfirmTv = null;
		target.mCloseIv = null;

		// Removing the listeners drops the anonymous classes that hold a reference to the dialog.
		confirmView.setOnClickListener(null);
		confirmView = null;
		closeView.setOnClickListener(null);
		closeView = null;
	}
}
