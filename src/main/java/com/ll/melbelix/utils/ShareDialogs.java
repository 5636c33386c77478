/*
 * Turns a JSON share request into an Observable of the share result. When no target is preset, it
 * first shows a bottom sheet of share channels and then passes the chosen content to
 * SocialRouter.share. share and sharePage build a ShareContent, pick either the dialog Observable
 * or Observable.just, and flatMap into the router call. The dialog Observable emits the content
 * after a tap on an installed platform and completes after any tap. It errors with "cancel" on the
 * cancel button or dismissal. The sharePage path also reports events and schedules a success
 * dialog through ShareHandler.
 */
package com.ll.melbelix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ll.melbelix.App;
import com.ll.melbelix.social.SocialRouter;
import com.ll.melbelix.social.data.ShareContent;
import com.ll.melbelix.social.data.ShareSuccessResult;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.ui.dialog.BottomPopupDialog;
import com.ll.melbelix.ui.dialog.CustomBottomPopupDialog;
import com.ll.melbelix.widget.SocialShareLayout;
import com.qihoo.ftreade.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.json.JSONObject;

public class ShareDialogs {

	public static final int TYPE_SINGLE = 1;
	public static final int TYPE_MULTI = 2;
	/**
	 * Read once, when the class is initialised.
	 */
	public static final String SHARE_SOURCE = ServerUrls.getBookShareUrl();

	/**
	 * Restores immersive flags only when the dialog's context is a ReadActivity, and then
	 * dismisses.
	 */
	private static void dismissDialog(BottomPopupDialog dialog, ShareContent shareContent) {
		Context context = dialog.getContext();
		if (context != null && context instanceof ReadActivity) {
			ImmersiveUtils.setImmersive((Activity) context);
		}
		dialog.dismiss();
	}

	/**
	 * Builds and shows the dialog immediately: centred, dialog_width wide, wrap-content tall, with
	 * the background dimmed to half. Tapping btn_commit closes it.
	 */
	public static Dialog showShareSuccessDialog(Context context) {
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) li.inflate(
				R.layout.dialog_share_success, null, false);
		final Dialog dialog = new Dialog(context, R.style.ActionToastDialogStyle);
		dialog.setContentView(layout);
		ImageView confirmBtn = (ImageView) layout.findViewById(R.id.btn_commit);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
			}
		});

		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();

		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setBackgroundDrawableResource(R.color.transparent);
		Resources res = context.getResources();
		int width = res
				.getDimensionPixelSize(R.dimen.dialog_width);
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.width = width;
		params.height = height;
		params.dimAmount = 0.5F;
		dialogWindow.setAttributes(params);
		// FLAG_DIM_BEHIND is what makes dimAmount take effect.
		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		dialog.show();

		return dialog;
	}

	private static Observable<ShareContent> buildActiveShare(
			final FragmentActivity context, final ShareContent shareContent, final String curPage) {
		// Nothing is inflated or shown until subscription, so each subscriber gets its own dialog.
		return Observable.create(new ObservableOnSubscribe<ShareContent>() {
			@Override
			public void subscribe(final ObservableEmitter<ShareContent> emitter)
					throws Exception {
				showActiveShare(context, shareContent, curPage, emitter);
			}
		});
	}

	private static void showActiveShare(final FragmentActivity context,
			final ShareContent shareContent, final String curPage,
			final ObservableEmitter<ShareContent> emitter) throws Exception {
		final View customView = context.getLayoutInflater().inflate(
				R.layout.layout_share_active, null);
		final SocialShareLayout shareLayout = (SocialShareLayout) customView
				.findViewById(R.id.assist_share_icon_container);

		// The item id passed to addItem becomes the share target. channelName maps ids 1 to 4 to
		// report names.
		shareLayout.addItem(1, R.drawable.share_wechat,
				"微信");
		shareLayout.addItem(2,
				R.drawable.share_wx_timeline,
				"朋友圈");
		shareLayout.addItem(3, R.drawable.share_qq, "QQ");

		// The item with id 4 is offered only for content types 0 and 5.
		if (shareContent.getType() == 0
				|| shareContent.getType() == 5) {
			shareLayout.addItem(4,
					R.drawable.share_qzone, "QQ空间");
		}

		final CustomBottomPopupDialog dialog = new CustomBottomPopupDialog();
		dialog.setCancelable(true);
		dialog.setRootView(customView);
		shareLayout
				.setOnItemClickListener(new SocialShareLayout.OnItemClickListener() {
					@Override
					public void onClick(int target) {
						// 报埋点：分享推介 0点击
						HashMap<String, String> map = new HashMap<String, String>();
						if (!TextUtils.isEmpty(curPage)) {
							map.put("curpage", curPage);
						}
						map.put("curpage_id", shareContent.getBookId());
						String channelName = channelName(target);
						map.put("attr", channelName);
						ReportUtils.count(App.getContext(),
								"sharevip_fxfs_0_click", map);

						// The dismiss listener is cleared first, so this dismiss after a choice
						// does not also emit a "cancel" error.
						dialog.setDismissListener((BottomPopupDialog.OnDismissListener) null);
						dialog.dismiss();
						shareContent.setTarget(target);
						// When the platform is not installed, only a tip is shown and nothing is
						// emitted, so flatMap never calls SocialRouter.share. In both cases the
						// sequence completes after the tap.
						if (SocialRouter.isPlatformInstalled(App.getContext(),
								target)) {
							emitter.onNext(shareContent);
							// The new Handler is bound to the Looper of the thread running this
							// click listener. It holds the activity weakly, so a pending message
							// does not keep the activity alive.
							Handler handler = new ShareHandler(context);
							Message msg = handler.obtainMessage();
							Bundle data = new Bundle();
							data.putString("bookid", shareContent.getBookId());
							if (!TextUtils.isEmpty(curPage)) {
								data.putString("curpage", curPage);
							}
							msg.setData(data);
							msg.arg1 = 0;
							// 3 秒后弹出分享成功提示
							handler.sendMessageDelayed(msg, 3000);
						} else {
							SocialRouter.showNotInstalledTip(
									App.getContext(), target);
						}

						emitter.onComplete();
					}
				});

		// The cancel view may be absent from the layout. If present, it restores immersive mode,
		// dismisses the dialog and errors with "cancel".
		View cancelView = customView.findViewById(R.id.assist_share_cancel);
		if (cancelView != null) {
			cancelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.setDismissListener((BottomPopupDialog.OnDismissListener) null);
					dismissDialog(dialog, shareContent);
					emitter.onError(new Throwable("cancel"));
				}
			});
		}

		// Any dismissal not preceded by clearing this listener restores immersive mode and errors
		// with "cancel". Subscribers therefore see onError for every cancelled pick.
		dialog.setDismissListener(new BottomPopupDialog.OnDismissListener() {
			@Override
			public void onDismiss(BottomPopupDialog popupDialog) {
				dismissDialog(dialog, shareContent);
				emitter.onError(new Throwable("cancel"));
			}
		});

		// Showing is posted to the main thread, because subscribe runs on the io scheduler set by
		// the caller's subscribeOn.
		io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
			@Override
			public void run() {
				showActiveDialog(context, dialog);
			}
		});
	}

	private static void showActiveDialog(FragmentActivity context,
			CustomBottomPopupDialog dialog) {
		// If the activity is finishing when the posted task runs, no dialog is shown and nothing
		// is emitted.
		if (context.isFinishing()) {
			return;
		}

		// Both dialog variants use the same fragment tag.
		dialog.show(context.getSupportFragmentManager(), "fxtc");
	}

	/**
	 * Follows the same flow as buildActiveShare, but with no event report and no delayed success
	 * dialog.
	 */
	private static Observable<ShareContent> buildShareObservable(
			final FragmentActivity context, final ShareContent content) {
		return Observable.create(new ObservableOnSubscribe<ShareContent>() {
			@Override
			public void subscribe(final ObservableEmitter<ShareContent> emitter)
					throws Exception {
				showShare(context, content, emitter);
			}
		});
	}

	private static void showShare(final FragmentActivity context,
			final ShareContent shareContent,
			final ObservableEmitter<ShareContent> emitter) throws Exception {
		final View customView = context.getLayoutInflater().inflate(
				R.layout.layout_share, null);
		final SocialShareLayout shareLayout = (SocialShareLayout) customView
				.findViewById(R.id.assist_share_icon_container);

		// The items are added in a different order from the active variant, though the ids are the
		// same.
		shareLayout.addItem(3, R.drawable.share_qq, "QQ");

		if (shareContent.getType() == 0
				|| shareContent.getType() == 5) {
			shareLayout.addItem(4,
					R.drawable.share_qzone, "QQ空间");
		}

		shareLayout.addItem(1, R.drawable.share_wechat,
				"微信");
		shareLayout.addItem(2,
				R.drawable.share_wx_timeline,
				"朋友圈");

		final BottomPopupDialog dialog = new BottomPopupDialog();
		dialog.setCancelable(true);
		dialog.setRootView(customView);
		shareLayout
				.setOnItemClickListener(new SocialShareLayout.OnItemClickListener() {
					@Override
					public void onClick(int target) {
						// Cleared for the same reason as in showActiveShare: a pick must not also
						// raise "cancel".
						dialog.setDismissListener((BottomPopupDialog.OnDismissListener) null);
						dialog.dismiss();
						shareContent.setTarget(target);
						if (SocialRouter.isPlatformInstalled(App.getContext(),
								target)) {
							emitter.onNext(shareContent);
						} else {
							SocialRouter.showNotInstalledTip(
									App.getContext(), target);
						}
						
						emitter.onComplete();
					}
				});

		View cancelView = customView.findViewById(R.id.assist_share_cancel);
		if (cancelView != null) {
			cancelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.setDismissListener((BottomPopupDialog.OnDismissListener) null);
					dismissDialog(dialog, shareContent);
					emitter.onError(new Throwable("cancel"));
				}
			});
		}

		dialog.setDismissListener(new BottomPopupDialog.OnDismissListener() {
			@Override
			public void onDismiss(BottomPopupDialog popupDialog) {
				dismissDialog(dialog, shareContent);
				emitter.onError(new Throwable("cancel"));
			}
		});

		io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
			@Override
			public void run() {
				showShareDialog(context, dialog);
			}
		});
	}

	private static void showShareDialog(FragmentActivity context,
			BottomPopupDialog dialog) {
		if (context.isFinishing()) {
			return;
		}

		dialog.show(context.getSupportFragmentManager(), "fxtc");
	}

	public static Observable<ShareSuccessResult> share(
			final FragmentActivity context, JSONObject info) {
		final ShareContent content = new ShareContent(info);
		Observable<ShareContent> dialogObservable;
		// A target of 0 means no channel has been chosen yet, so the picker is shown. Any other
		// value shares straight away.
		if (content.getTarget() == 0) {
			dialogObservable = buildShareObservable(context, content);
		} else {
			dialogObservable = Observable.just(content);
		}

		// flatMap runs one router share per emitted content. The inner call is subscribed on io
		// and observed on main. The outer subscribeOn(io) puts the dialog Observable's subscribe
		// on an io thread.
		return dialogObservable.flatMap(shareContent -> SocialRouter.share(context, content)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()))
				.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
	}

	public static Observable<ShareSuccessResult> sharePage(
			final FragmentActivity context, JSONObject info,
			final String curPage) {
		final ShareContent content = new ShareContent(info);
		Observable<ShareContent> dialogObservable;
		if (content.getTarget() == 0) {
			dialogObservable = buildActiveShare(context, content, curPage);
		} else {
			dialogObservable = Observable.just(content);
		}

		// Same pipeline as share, but the picker is the one that reports events and schedules the
		// success dialog.
		return dialogObservable.flatMap(shareContent -> SocialRouter.share(context, content)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()))
				.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
	}

	/**
	 * A static nested class, so a queued message holds the activity only through the weak
	 * reference.
	 */
	static class ShareHandler extends Handler {
		private final WeakReference<FragmentActivity> activityRef;

		ShareHandler(FragmentActivity context) {
			activityRef = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message message) {
			FragmentActivity activity = activityRef.get();
			// When the activity is gone or finishing, every pending message and callback on this
			// handler is dropped and no dialog is shown.
			if (activity == null || activity.isFinishing()) {
				removeCallbacksAndMessages(null);
				return;
			}
			String bookId = message.getData().getString("bookid");
			String curPage = message.getData().getString("curpage");
			// showShareSuccessDialog always returns the dialog it built, so the show event is
			// reported each time this point is reached.
			Dialog dialog = showShareSuccessDialog(activity);
			if (dialog != null) {
				// 报埋点：分享推介0弹窗
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("curpage_id", bookId);
				if (!TextUtils.isEmpty(curPage)) {
					map.put("curpage", curPage);
				}
				ReportUtils.count(App.getContext(), "sharevip_fxcgtc_0_show",
						map);
			}
		}

	}
	
	// 微信1，朋友圈2，QQ3，QQ空间4，用于统计分析
	private static String channelName(int channel) {
		// Ids outside 1 to 4 give null, which the click handler then stores as the "attr" value.
		// HashMap allows a null value.
		String channelName = null;
		switch (channel) {
		case 1:
			channelName = "wx";
			break;
		case 2:
			channelName = "pyq";
			break;
		case 3:
			channelName = "qq";
			break;
		case 4:
			channelName = "qqkj";
			break;

		default:
			break;
		}
		
		return channelName;
	}
	
}
