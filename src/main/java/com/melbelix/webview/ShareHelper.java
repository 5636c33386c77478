/*
 * Turns a JSON share request into an RxJava stream that picks a share channel and then runs
 * SocialRouter.share. A ShareContent with target 0 needs a channel, taken either from a bottom
 * popup of installed apps or from a platform name; any other target skips the choice. A choice
 * emits the content once with its target set, while cancel, dismiss or a missing app end the
 * stream with an error, so subscribers need an error handler. Setup runs on the io scheduler, the
 * popup shows on the main thread, and results arrive on the main thread.
 */
package com.melbelix.webview;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ll.melbelix.social.SocialRouter;
import com.ll.melbelix.social.data.ShareContent;
import com.ll.melbelix.social.data.ShareSuccessResult;
import com.ll.melbelix.stat.Reporter;
import com.ll.melbelix.ui.dialog.BottomPopupDialog;
import com.ll.melbelix.utils.ToastUtils;
import com.ll.melbelix.widget.SocialShareLayout;
import com.qihoo.ftreade.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class ShareHelper {

    /**
     * Platform names accepted by sharePlatform; channelName also returns them as report labels for
     * targets 1 and 3.
     */
    public static final String WECHAT = "wechat";
    public static final String QQ = "qq";

    /**
     * Popup variant using layout_share_active with WeChat items before QQ; share2 reaches it
     * through a cast. Target ids added here are 1 WeChat, 2 WeChat timeline, 3 QQ and 4 QZone.
     */
    private static Observable<ShareContent> createShareObservable(final FragmentActivity fragmentActivity,
                                                         final ShareContent content, final ShareClickListener clickListener) {
        return Observable.create(new ObservableOnSubscribe<ShareContent>() {
            @Override
            public void subscribe(final ObservableEmitter<ShareContent> emitter) throws Exception {
                // Inflated with a null parent on whatever thread subscribe runs, which is an io
                // thread when reached through share2.
                View rootView = fragmentActivity.getLayoutInflater().inflate(R.layout.layout_share_active, null);
                SocialShareLayout shareLayout = (SocialShareLayout) rootView.findViewById(R.id.assist_share_icon_container);
                // Platform 1 being installed gates both WeChat entries and platform 3 gates QQ;
                // with neither installed, no channel items are added.
                boolean anyPresent = SocialRouter.isPlatformInstalled(fragmentActivity, 1);
                if (anyPresent) {
                    shareLayout.addItem(1, R.drawable.share_wechat, "微信");
                    shareLayout.addItem(2, R.drawable.share_wx_timeline, "朋友圈");
                }

                if (SocialRouter.isPlatformInstalled(fragmentActivity, 3)) {
                    shareLayout.addItem(3, R.drawable.share_qq, "QQ");
                    // The QZone entry is added only for content types 0 and 5.
                    if (content.getType() == 0 || content.getType() == 5) {
                        shareLayout.addItem(4, R.drawable.share_qzone, "QQ空间");
                    }
                }

                // Cancelable, so it can close without a pick; the dismiss listener below turns
                // that into an error.
                final BottomPopupDialog dialog = new BottomPopupDialog();
                dialog.setCancelable(true);
                dialog.setRootView(rootView);
                shareLayout.setOnItemClickListener(new SocialShareLayout.OnItemClickListener() {
                    @Override
                    public void onClick(int id) {
                        String pageName = channelName(id);
                        Reporter.ofShow("fxtc")
                                .page("sharetc")
                                .put("prepage", content.getPrePage())
                                .put("curpage", content.getCurPage())
                                .put("attr", pageName)
                                .report();
                        // The dismiss listener is removed before dismissing; otherwise this
                        // dismiss would report a cancel and emit an error right after the pick.
                        dialog.setDismissListener(null);
                        dialog.dismiss();
                        // The target is set on the shared content before onNext, so the flatMap in
                        // the caller shares to the chosen channel; the click listener hears the id
                        // first.
                        content.setTarget(id);
                        if (clickListener != null) {
                            clickListener.onShareClick(id);
                        }
                        // onComplete right after the single onNext lets the flatMap finish once
                        // the share itself completes.
                        emitter.onNext(content);
                        emitter.onComplete();
                    }
                });
                View cancelView = rootView.findViewById(R.id.assist_share_cancel);
                if (cancelView != null) {
                    cancelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removing the listener first keeps the dismiss inside
                            // dismissWithCancel from reporting the cancel a second time and
                            // emitting a second error.
                            dialog.setDismissListener(null);
                            dismissWithCancel(dialog, content);
                            //Throw specific throwable
                            emitter.onError(new Throwable("cancel"));
                        }
                    });
                }
                // Runs for any dismissal the handlers above did not clear first; it reports a
                // cancel and ends the stream with the "cancel" error.
                dialog.setDismissListener(new BottomPopupDialog.OnDismissListener() {
                    @Override
                    public void onDismiss(BottomPopupDialog dismissed) {
                        dismissWithCancel(dialog, content);
                        emitter.onError(new Throwable("cancel"));
                    }
                });

                // 在主线程弹出分享面板
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is posted to the main thread because subscribe runs on an io
                        // thread; a finishing activity gets no dialog.
                        if (fragmentActivity.isFinishing()) {
                            return;
                        }
                        dialog.show(fragmentActivity.getSupportFragmentManager(), "fxtc");
                        Reporter.ofClick("fxtc")
                                .page("sharetc")
                                .put("prepage", content.getPrePage())
                                .put("curpage", content.getCurPage())
                                .report();
                    }
                });
            }
        });
    }

    /**
     * Same flow as the FragmentActivity variant, but it inflates layout_share and adds the QQ
     * items before the WeChat ones; share calls this one.
     */
    private static Observable<ShareContent> createShareObservable(final MelbeLixWebViewActivity activity,
                                                         final ShareContent content, final ShareClickListener clickListener) {
        return Observable.create(new ObservableOnSubscribe<ShareContent>() {
            @Override
            public void subscribe(final ObservableEmitter<ShareContent> emitter) throws Exception {
                View rootView = activity.getLayoutInflater().inflate(R.layout.layout_share, null);
                SocialShareLayout shareLayout = (SocialShareLayout) rootView.findViewById(R.id.assist_share_icon_container);
                if (SocialRouter.isPlatformInstalled(activity, 3)) {
                    shareLayout.addItem(3, R.drawable.share_qq, "QQ");
                    if (content.getType() == 0 || content.getType() == 5) {
                        shareLayout.addItem(4, R.drawable.share_qzone, "QQ空间");
                    }
                }

                boolean anyPresent = SocialRouter.isPlatformInstalled(activity, 1);
                if (anyPresent) {
                    shareLayout.addItem(1, R.drawable.share_wechat, "微信");
                    shareLayout.addItem(2, R.drawable.share_wx_timeline, "朋友圈");
                }

                final BottomPopupDialog dialog = new BottomPopupDialog();
                dialog.setCancelable(true);
                dialog.setRootView(rootView);
                shareLayout.setOnItemClickListener(new SocialShareLayout.OnItemClickListener() {
                    @Override
                    public void onClick(int id) {
                        String pageName = channelName(id);
                        Reporter.ofShow("fxtc")
                                .page("sharetc")
                                .put("prepage", content.getPrePage())
                                .put("curpage", content.getCurPage())
                                .put("attr", pageName)
                                .report();
                        dialog.setDismissListener(null);
                        dialog.dismiss();
                        content.setTarget(id);
                        if (clickListener != null) {
                            clickListener.onShareClick(id);
                        }
                        emitter.onNext(content);
                        emitter.onComplete();
                    }
                });
                View cancelView = rootView.findViewById(R.id.assist_share_cancel);
                if (cancelView != null) {
                    cancelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.setDismissListener(null);
                            dismissWithCancel(dialog, content);
                            //Throw specific throwable
                            emitter.onError(new Throwable("cancel"));
                        }
                    });
                }
                dialog.setDismissListener(new BottomPopupDialog.OnDismissListener() {
                    @Override
                    public void onDismiss(BottomPopupDialog dismissed) {
                        dismissWithCancel(dialog, content);
                        //Throw specific throwable
                        emitter.onError(new Throwable("cancel"));
                    }
                });

                // 在主线程弹出分享面板
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isFinishing()) {
                            return;
                        }
                        dialog.show(activity.getSupportFragmentManager(), "fxtc");
                        Reporter.ofClick("fxtc")
                                .page("sharetc")
                                .put("prepage", content.getPrePage())
                                .put("curpage", content.getCurPage())
                                .report();
                    }
                });
            }
        });
    }

    /**
     * Shared by the cancel button and the dismiss listener: logs a show event with attr "cancel",
     * then dismisses the dialog.
     */
    private static void dismissWithCancel(BottomPopupDialog dialog, ShareContent content) {
        Reporter.ofShow("fxtc")
                .page("sharetc")
                .put("prepage", content.getPrePage())
                .put("curpage", content.getCurPage())
                .put("attr", "cancel")
                .report();
        dialog.dismiss();
    }

    /**
     * Target 0 in the JSON means the user picks a channel in the popup; any other value is shared
     * directly with that target. The flatMap ignores its argument and shares the captured content,
     * which is the same object the popup emitted after setting its target.
     */
    public static Observable<ShareSuccessResult> share(final MelbeLixWebViewActivity activity,
                                              final JSONObject json, final ShareClickListener clickListener) {

        final ShareContent content = new ShareContent(json);
        Observable<ShareContent> observable;
        if (content.getTarget() == 0) {
            //choose channel
            observable = createShareObservable(activity, content, clickListener);
        } else {
            observable = Observable.just(content);
        }

        Observable<ShareSuccessResult> result = observable.flatMap(new Function<ShareContent, ObservableSource<? extends ShareSuccessResult>>() {
            @Override
            public ObservableSource<? extends ShareSuccessResult> apply(ShareContent o) throws Exception {
                return SocialRouter
                        .share(activity, content)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        });

        // subscribeOn io moves the subscribe body, including inflating the popup view, off the
        // caller's thread; observeOn delivers results and errors on the main thread.
        return result
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ShareSuccessResult> share(final MelbeLixWebViewActivity activity,
                                              final JSONObject json) {
        // Same as the three-argument share, with no click listener.
        return share(activity, json, null);
    }


    /**
     * Works like share, except that the cast to FragmentActivity selects the layout_share_active
     * popup, which lists WeChat first.
     */
    public static Observable<ShareSuccessResult> share2(final MelbeLixWebViewActivity activity,
                                               final JSONObject json, final ShareClickListener clickListener) {

        final ShareContent content = new ShareContent(json);
        Observable<ShareContent> observable;
        if (content.getTarget() == 0) {
            //choose channel
            observable = createShareObservable((FragmentActivity) activity, content, clickListener);

        } else {
            observable = Observable.just(content);
        }

        Observable<ShareSuccessResult> result = observable.flatMap(new Function<ShareContent, ObservableSource<? extends ShareSuccessResult>>() {
            @Override
            public ObservableSource<? extends ShareSuccessResult> apply(ShareContent o) throws Exception {
                return SocialRouter
                        .share(activity, content)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        });

        return result
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ShareSuccessResult> share2(final MelbeLixWebViewActivity activity,
                                               final JSONObject json) {
        return share2(activity, json, null);
    }

    /**
     * Variant without a popup: target 0 is resolved from the platform name, WECHAT or QQ, and any
     * other target goes straight to SocialRouter.
     */
    public static Observable<ShareSuccessResult> sharePlatform(final FragmentActivity fragmentActivity,
                                                      final JSONObject json, final ShareClickListener clickListener, final String platform) {

        final ShareContent content = new ShareContent(json);
        Observable<ShareContent> observable;
        if (content.getTarget() == 0) {
            //choose channel
            observable = createPlatformObservable(fragmentActivity, content, clickListener, platform);
        } else {
            observable = Observable.just(content);
        }

        Observable<ShareSuccessResult> result = observable.flatMap(new Function<ShareContent, ObservableSource<? extends ShareSuccessResult>>() {
            @Override
            public ObservableSource<? extends ShareSuccessResult> apply(ShareContent o) throws Exception {
                return SocialRouter.share(fragmentActivity, content)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        });

        return result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static Observable<ShareContent> createPlatformObservable(final FragmentActivity fragmentActivity,
                                                            final ShareContent content, final ShareClickListener clickListener, final String platform) {
        return Observable.create(new ObservableOnSubscribe<ShareContent>() {
            @Override
            public void subscribe(ObservableEmitter<ShareContent> emitter) throws Exception {
                // platform must be non-null. WECHAT maps to target 1 and QQ to target 3, each only
                // when that app is installed; otherwise a toast is shown and the stream errors
                // with "not installed". Any other name errors with "unknown platform". The toast
                // uses the async call because this body runs on an io thread under sharePlatform.
                if (platform.equals(WECHAT)) {
                    if (SocialRouter.isPlatformInstalled(fragmentActivity, 1)) {
                        content.setTarget(1);
                        if (clickListener != null) {
                            clickListener.onShareClick(1);
                        }
                        emitter.onNext(content);
                        emitter.onComplete();
                    } else {
                        ToastUtils.showToastAsync("请安装微信");
                        emitter.onError(new Throwable("not installed"));
                    }
                } else if (platform.equals(QQ)) {
                    if (SocialRouter.isPlatformInstalled(fragmentActivity, 3)) {
                        content.setTarget(3);
                        if (clickListener != null) {
                            clickListener.onShareClick(3);
                        }
                        emitter.onNext(content);
                        emitter.onComplete();
                    } else {
                        ToastUtils.showToastAsync("请安装QQ");
                        emitter.onError(new Throwable("not installed"));
                    }
                } else {
                    emitter.onError(new Throwable("unknown platform"));
                }
            }
        });
    }

    /**
     * Maps target ids to the attr label used in share reports; e.g. 2 gives "wechat_timeline", and
     * ids outside 1 to 6, including 0, give "none".
     */
    private static String channelName(int channel) {
        switch (channel) {
            case 1:
                return WECHAT;
            case 2:
                return "wechat_timeline";
            case 5:
                return "wechat_favorite";
            case 3:
                return QQ;
            case 4:
                return "qzone";
            case 6:
                return "weibo";
            default:
                return "none";
        }
    }

    /**
     * Given the chosen target id just before the content is emitted, both from the popup and from
     * createPlatformObservable; it is not called when the JSON already names a target.
     */
    public interface ShareClickListener {
        void onShareClick(int shareClick);
    }
}
