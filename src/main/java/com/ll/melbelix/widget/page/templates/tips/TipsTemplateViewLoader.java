/*
 * Builds the tipping card shown on a reader page: it inflates the layout, colors it for night mode
 * or the page style, fetches tip info for the current book to fill in text and the rank arrow, and
 * wires three click targets for a reward video, a pay dialog and a rank screen. Payment results
 * arrive over RxBus, and a success event closes the pay dialog and opens a success dialog on the
 * remembered activity. recycleView disposes both subscriptions and dismisses open dialogs. The
 * disposables, dialogs, hasRank and activityRef are per-instance, so the most recently inflated
 * view owns them.
 */
package com.ll.melbelix.widget.page.templates.tips;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.melbelix.App;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.pangolin.AdManager;
import com.ll.melbelix.pangolin.AdViewFactory;
import com.ll.melbelix.pay.result.PayEvent;
import com.ll.melbelix.reader.ReaderManager;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.tip.activity.TipRankActivity;
import com.ll.melbelix.tip.bean.TipInfo;
import com.ll.melbelix.tip.dialog.PayDialog;
import com.ll.melbelix.tip.dialog.PaySuccessDialog;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.RxSchedulers;
import com.ll.melbelix.utils.ToastUtils;
import com.ll.melbelix.utils.UIUtils;
import com.ll.melbelix.widget.page.PageStyle;
import com.ll.melbelix.widget.page.templates.view.AbstractTemplateView;
import com.ll.melbelix.widget.page.templates.view.TemplateLoadParams;
import com.ll.melbelix.widget.page.templates.view.TemplateViewContainer;
import com.ll.melbelix.widget.page.templates.view.TemplateViewParams;
import com.qihoo.ftreade.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.SingleTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

/**
 * 打赏模块
 */
public class TipsTemplateViewLoader extends AbstractTemplateView implements  View.OnClickListener,AdViewFactory {
    public static final String TAG = "TipsTemplateViewLoader";
    private static final String LOG_TAG = "b";
    /**
     * Tip-info request of the latest inflated view; replaced on each inflate.
     */
    private Disposable countDisposable;
    /**
     * Subscription to pay events, created on the first pay dialog open and dropped by a rank
     * click.
     */
    private Disposable payDisposable;
    /**
     * Extra dp added on top of the drawable height and a fixed 40.
     */
    private static  final   int EXTRA_HEIGHT= 93;
    /**
     * Set from the last tip info; a rank click opens the rank screen only when true.
     */
    private boolean hasRank = false;
    private PayDialog payDialog;
    private Dialog successDialog;
    /**
     * Weak so this loader does not keep the reader activity alive for the success dialog.
     */
    private WeakReference<Activity> activityRef;
    private Drawable tipsDrawable;

    @Override
    public void acquire() {

    }

    @Nullable
    @Override
    public TemplateViewParams getAdData() {
        // Also caches the drawable in tipsDrawable as a side effect.
        tipsDrawable = ContextCompat.getDrawable(App.getContext(), R.drawable.watch_reward_video);
        TemplateViewParams params = new TemplateViewParams();
        // Height is the drawable's height converted by px2dip plus 40 plus 93: if px2dip yields
        // 100, the height is 233.
        params.setHeight(DisplayUtils.px2dip(tipsDrawable.getIntrinsicHeight()) +40+EXTRA_HEIGHT);

        return params;
    }

    @Override
    public void recycleView(@NonNull View view) {
        // Disposing stops late responses and pay events from touching views or dialogs after
        // recycling.
        if (countDisposable != null&&!countDisposable.isDisposed()) {
            countDisposable.dispose();
        }
        if (payDisposable != null&&!payDisposable.isDisposed()) {
            payDisposable.dispose();
        }
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
            payDialog = null;
        }
        if (successDialog != null && successDialog.isShowing()) {
            successDialog.dismiss();
            successDialog = null;
        }
    }

    @Override
    public boolean resetLoading() {
        return false;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Nullable
    @Override
    public View createView(@NonNull Context context, @NonNull TemplateViewContainer parent, @Nullable TemplateLoadParams loadParams) {
        // The container overload ignores loadParams and shares inflation with the plain one.
        return  inflateView(context, parent);
    }
    @Nullable
    @Override
    public View createView(@NonNull Context context, @NonNull ViewGroup parent) {
        return inflateView(context, parent);
    }
    private View inflateView(Context context, ViewGroup parent) {

        // Not attached here; the caller adds the view to its parent.
        View view = LayoutInflater.from(context).inflate(R.layout.reader_template_view_tips, parent, false);
        ImageView profileImage;

        boolean isNight = ReaderConfig.getInstance().isNightMode();
        if (view != null) {
            if (isNight) {
                view.setBackgroundResource(PageStyle.NIGHT.getBgColor());
            } else {
                view.setBackgroundResource(ReaderConfig.getInstance().getPageStyle().getBgColor());
            }
        }

        profileImage = (ImageView) view.findViewById(R.id.tips_iv);
        TextView tipTv = (TextView) view.findViewById(R.id.tips_tip_tv);
        TextView countTv = (TextView) view.findViewById(R.id.tips_count_tv);
        LinearLayout rankLl = (LinearLayout) view.findViewById(R.id.tips_ll);
        TextView titleTv = (TextView) view.findViewById(R.id.tips_title);
        ImageView moreIv = (ImageView) view.findViewById(R.id.tips_more_iv);
        profileImage.setOnClickListener(this);
        tipTv.setOnClickListener(this);
        rankLl.setOnClickListener(this);
        if (isNight) {
            // Colors are ARGB; the day colors carry partial alpha.
            titleTv.setTextColor(0xffffffff);

        } else {
            titleTv.setTextColor(0xcc040c12);
        }
        if (isNight) {
            countTv.setTextColor(0xffffffff);

        } else {
            countTv.setTextColor(0x80212121);
        }
        // With no current book the request is skipped and the layout's default text stays.
        if (!TextUtils.isEmpty(ReadActivity.currentBookId)) {
            // Only the newest view's request stays alive, so a slow earlier response is dropped.
            if (countDisposable != null && !countDisposable.isDisposed()) {
                countDisposable.dispose();
            }
            // The count view, not the tip view, is what bindTip receives as its text target.
            countDisposable = MelbeLixRepository.getInstance().getTipInfo(ReadActivity.currentBookId).compose((SingleTransformer<TipInfo, TipInfo>) RxSchedulers::applySchedulers).subscribe(new Consumer<TipInfo>() {
                @Override
                public void accept(TipInfo tipInfo) throws Exception {
                    bindTip(countTv, moreIv, tipInfo);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable error) throws Exception {
                    ignoreError(error);
                }
            });
        }
        try {
            // If no activity can be found, the previous reference is kept.
            activityRef =new WeakReference<Activity>(UIUtils.getActivity(context));
        } catch (UIUtils.ActivityNotFoundException e) {
            // 没有宿主 Activity 时不保存引用
        }
        // Exposure is reported on every inflate, not once per book.
        ShowReporter.ofClick("admire").page("reader").put("curpage_id",ReadActivity.currentBookId).report();

        return view;
    }

    // 获取打赏信息失败时忽略
    private static void ignoreError(Throwable error) throws Exception {

    }

    private void bindTip(TextView tipTv, ImageView moreIv,TipInfo tipInfo) throws Exception {
        // A null result leaves the card unchanged, and empty tip text keeps the current text.
        if (tipInfo != null) {
            if (!TextUtils.isEmpty(tipInfo.getTipText())) {
                tipTv.setText(tipInfo.getTipText());
            }

            hasRank = tipInfo.hasRank();
            if (!hasRank) {
                moreIv.setVisibility(View.GONE);
            } else {
                moreIv.setVisibility(View.VISIBLE);
            }

        }
    }
    private void showPaySuccess() {
        // The dialog is stored so recycleView can dismiss it.
        if (activityRef != null && activityRef.get() != null) {
            successDialog = new PaySuccessDialog(activityRef.get(), ReadActivity.currentBookId, "reader");
            successDialog.show();
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids without a case are ignored.
        switch (v.getId()) {
            case R.id.tips_iv:
                try {
                    onRewardTip(UIUtils.getActivity(v));
                } catch (UIUtils.ActivityNotFoundException e) {
                    // 没有宿主 Activity 时不处理
                }
                break;

            case R.id.tips_tip_tv:
                showPayDialog(v.getContext());
                break;

            case R.id.tips_ll:
                // The rank screen opens only when the view's context is itself an Activity.
                if (v.getContext() instanceof  Activity) {
                    try {
                        onRankClick(UIUtils.getActivity(v));
                    } catch (UIUtils.ActivityNotFoundException e) {
                        // 没有宿主 Activity 时不处理
                    }
                }
                break;
        }
    }

    /**
     * Counts the watch against the COIN_ADD_KEY quota at click time, before the ad is preloaded.
     */
    private void onRewardTip(Activity activity) {
        ClickReporter.of("spzyb").put("curpage_id",ReadActivity.currentBookId).report();
        if (!RewardVideoQuota.checkWatchLimit(ReaderManager.getInstance().getChapterMission(),RewardVideoQuota.COIN_ADD_KEY,true)) {
            AdManager.getInstance().preloadAd(activity,1, true);
        } else {
            // Shown off the calling path through the async toast helper when today's quota is used
            // up.
            ToastUtils.showToastAsync("\u4eca\u65e5\u89c2\u770b\u6b21\u6570\u5df2\u8fbe\u4e0a\u9650\uff01");
        }

    }

    private void showPayDialog(Context context) {

            // A new dialog is created on each click and replaces the stored reference.
            payDialog = new PayDialog(context, ReadActivity.currentBookId, "reader");
            payDialog.show();
            // Only one pay-event subscription is kept, however many times the dialog opens.
            if (payDisposable == null) {
                // Delivered on the main thread because the handler dismisses and shows dialogs.
                payDisposable = RxBus.getInstance().observe(PayEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<PayEvent>() {
                    @Override
                    public void accept(PayEvent payEvent) throws Exception {
                        onPayResult(payEvent);
                    }
                });
            }

        ClickReporter.of("admire").page("reader").put("curpage_id",ReadActivity.currentBookId).report();
    }

    private void onPayResult(PayEvent payEvent) throws Exception {
        // 2: 支付成功
        if (payEvent.getResultCode() == 2) {
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
                payDialog = null;
            }
            showPaySuccess();
        }
    }

    private void onRankClick(Activity activity) {
        // Needs both a book id and a rank from the last tip info.
        if (!TextUtils.isEmpty(ReadActivity.currentBookId) && hasRank) {
            TipRankActivity.start(activity, ReadActivity.currentBookId);
        }
        // Leaving for the rank screen drops the pay subscription; the next pay dialog open creates
        // a new one.
        if (payDisposable != null) {
            payDisposable.dispose();
            payDisposable = null;
        }
        ClickReporter.of("admireph").page("reader").put("curpage_id",ReadActivity.currentBookId).report();
    }
}
