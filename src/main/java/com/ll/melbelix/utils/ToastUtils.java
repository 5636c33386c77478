/*
 * Shows short, long and custom-styled toasts through the application context. Before each show, it
 * wraps the toast's internal Handler, found by reflection, so exceptions thrown while that handler
 * processes messages are caught and printed. The Async variants post their work to the main
 * thread. showLongToast, showLongToastRes and show with type 1 build the toast on the calling
 * thread.
 */
package com.ll.melbelix.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.ll.melbelix.App;
import com.qihoo.ftreade.R;

import java.lang.reflect.Field;

public class ToastUtils {

	public static final int SHORT_DURATION = 0;
	public static final int LONG_DURATION = 1;
	public static void showToastAsync(final String msg) {
		// Posting to the main thread lets this be called from any thread.
		io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
			@Override
			public void run() {
				showToast(msg);
			}
		});
	}
	
	private static void showToast(final String msg) {
		Toast toast = Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT);
		hookToastHandler(toast);
		toast.show();
	}
	
	public static void showToastResAsync(@StringRes int resId) {
		final int rid = resId;
		io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
			@Override
			public void run() {
				showToastRes(rid);
			}
		});
	}
	
	private static void showToastRes(int resId) {
		Toast toast = Toast.makeText(App.getContext(), resId, Toast.LENGTH_SHORT);
		hookToastHandler(toast);
		toast.show();
	}
	
	public static void showLongToast(String msg) {
		Toast toast = Toast.makeText(App.getContext(), msg, Toast.LENGTH_LONG);
		hookToastHandler(toast);
		toast.show();
	}
	
	public static void showLongToastRes(int resId) {
		Toast toast = Toast.makeText(App.getContext(), resId, Toast.LENGTH_LONG);
		hookToastHandler(toast);
		toast.show();
	}
	
	public static void show(int type, String msg) {
		// Type 1 builds the custom centred toast directly on the calling thread. Any other value
		// shows a plain short toast posted to the main thread.
		if (type == 1) {
			showCustomToast(msg);
		} else {
			// normal display
			showToastAsync(msg);
		}
	}
	
	private static void showCustomToast(String msg) {
		Toast toast = Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT);
		// The toast is centred and raised by 32dp, because a negative y offset moves it up.
		toast.setGravity(Gravity.CENTER, 0, -DisplayUtils.dip2px(32));
		TextView tv = new TextView(App.getContext());
		tv.setBackground(createToastBackground());
		tv.setText(msg);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(14);
		tv.setIncludeFontPadding(false);
		
		int horizontalPadding = DisplayUtils.dip2px(18);
		int verticalPadding = DisplayUtils.dip2px(8);
		tv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		toast.setView(tv);
		
		hookToastHandler(toast);  
		toast.show(); 
	}

	private static Drawable createToastBackground() {
		ShapeDrawable toastShape = new ShapeDrawable();
		// All eight radii are equal, an x and a y value for each of the four corners, giving 2dp
		// rounding on every corner.
		float cornerRadius = DisplayUtils.dip2px(2);
		float[] corners = new float[]{
				cornerRadius, cornerRadius, cornerRadius, cornerRadius,
				cornerRadius, cornerRadius, cornerRadius, cornerRadius
		};
		toastShape.setShape(new RoundRectShape(corners, null, null));
		toastShape.getPaint().setColor(App.getContext().getResources().getColor(R.color.main_dark));
		// Alpha 0xB3 is 179 out of 255, about 70% opacity.
		toastShape.setAlpha(0xB3);
		return toastShape;
	}

	public static void hookToastHandler(Toast toast) {
		try {  
		    Field tnField;  
		    // If either private field cannot be found or read, the exception is printed and the
		    // toast keeps its own handler. Each caller still shows the toast afterwards.
		    tnField = Toast.class.getDeclaredField("mTN");  
		    tnField.setAccessible(true);  
		    Object obj = tnField.get(toast);  
		    Field handlerField = obj.getClass().getDeclaredField(  
		            "mHandler");  
		    handlerField.setAccessible(true);  
		     //原先的handler  
		    Handler handler = (Handler) handlerField.get(obj);  
		    // 用捕获异常的 handler 包装原先的 handler
		    handlerField.set(obj, new ToastHandler(handler));  
		} catch (Exception e) {  
		    e.printStackTrace();  
		}  
	}
	
	/**
	 * Passes each message straight to the wrapped handler's handleMessage, so messages are handled
	 * as before unless an Exception is thrown. Errors are not caught. The wrapper binds to the
	 * Looper of the thread that called hookToastHandler.
	 */
	static class ToastHandler extends Handler {
		private final Handler handler;
		
		ToastHandler(Handler h) {
			this.handler = h;
		}

		@Override
		public void handleMessage(Message msg) {
			try {  
			    handler.handleMessage(msg);  
			} catch (Exception e) {
				e.printStackTrace();
			}  
		}
	}
}
