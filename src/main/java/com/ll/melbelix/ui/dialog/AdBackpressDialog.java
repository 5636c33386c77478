/*
 * A non-cancelable dialog pinned to the bottom of the screen, shown on back press, that pairs a
 * native ad with either a fixed slogan or a pending-task prompt. loadAd builds an ad space and
 * gets a loader that reports back to this class. On success, the first ad is bound on the main
 * thread. On failure, a logged-in user's remaining task is fetched, which switches state to
 * MODE_TASK and redraws. The shared state value decides both what refreshView draws and what the
 * cancel button does. onDestroy destroys the loader and disposes the task subscription.
 */
package com.ll.melbelix.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.loader.nati.TorchNativeAdLoader;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;
import com.bumptech.glide.Glide;
import com.ll.melbelix.App;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.event.QuitEvent;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.modulation.model.bean.packages.ModulationRemainingTask;
import com.ll.melbelix.modulation.model.remote.ModulationRepository;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.utils.DeviceIds;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ReportUtils;
import com.ll.melbelix.utils.ServerUrls;
import com.melbelix.webview.MelbeLixWebViewActivity;
import com.qihoo.ftreade.R;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class AdBackpressDialog extends DialogFragment implements View.OnClickListener, View.OnTouchListener, TorchAdLoaderListener {

    /**
     * Display modes held in state: NORMAL shows the slogan, TASK shows the fetched task text with
     * a task button, and DONE shows the ad message area.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_TASK = 1;          //待完成任务dialog
    public static final int MODE_DONE = 2;

    /**
     * Codes sent as the "attr" value of click reports, one per button outcome. They are separate
     * from the mode numbers that show reports send.
     */
    private static final int ATTR_AD_HOME = 1;
    private static final int ATTR_TASK = 0;
    private static final int ATTR_QUIT = 2;
    private static final int ATTR_DISMISS = 3;
    private static final int ATTR_CLOSE = 4;

    /**
     * Written by showDialog: the last show time in milliseconds, stored as a string, and a running
     * show count.
     */
    public static final String PREF_INTERVAL_KEY = "preference_show_backpress_dialog_intervel";
    public static final String PREF_COUNT_KEY = "preference_show_backpress_dialog_count";

    private TorchNativeAdLoader nativeAdLoader;
    /**
     * Hold the last touch-down and touch-up coordinates on the ad area, which are passed along
     * when the ad is clicked.
     */
    private Point downPoint = new Point();
    private Point upPoint = new Point();
    private TorchNativeAd nativeAd;
    private TorchAdSpace adSpace;

    private String taskContent;

    protected Disposable taskDisposable;

    ImageView closeButton;
    FrameLayout unfinishLayout;
    FrameLayout msgLayout;
    TextView unfinishText;
    TextView quitButton;
    TextView cancelButton;
    ImageView adImage;
    TextView adProvider;
    TextView adMsg;
    TextView adGoto;

    /**
     * The current mode. It is set by setState or by the task callback and read by refreshView,
     * onClick and reportShow.
     */
    AtomicInteger state = new AtomicInteger(MODE_NORMAL);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // All later view access, including refreshView from onStart or the task callback, relies
        // on these references being bound here.
        View root = inflater.inflate(R.layout.dialog_backpress_ad, container, true);
        msgLayout = root.findViewById(R.id.msg);
        unfinishLayout = root.findViewById(R.id.msg_unfinish);
        unfinishText = root.findViewById(R.id.tx_unfinish);
        quitButton = root.findViewById(R.id.btn_quit);
        cancelButton = root.findViewById(R.id.btn_cancel);
        closeButton = root.findViewById(R.id.btn_close);
        adImage = root.findViewById(R.id.ad_image);
        adProvider = root.findViewById(R.id.ad_provider);
        adMsg = root.findViewById(R.id.ad_msg);
        adGoto = root.findViewById(R.id.ad_goto);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Both the Dialog and the fragment are made non-cancelable, so back and outside taps are
        // ignored and only the buttons close it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setCancelable(false);

        // The touch listener returns false, so the same gesture still reaches the click listener
        // on msgLayout.
        msgLayout.setOnTouchListener(this);
        quitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        msgLayout.setOnClickListener(this);

        refreshView();
    }

    public void loadAd(String adId) {
        loadAd(adId, null);
    }

    /**
     * Each point is added as an x-by-y size to the ad space before the loader is created. A null
     * list adds no sizes.
     */
    public void loadAd(String adId, List<Point> adSize) {

        adSpace = new TorchAdSpace(adId);
        if (adSize != null) {
            for (Point point : adSize) {
                adSpace.addAdSize(point.x, point.y);
            }
        }

        // The loader keeps this dialog as its listener. reloadAd asks it to load, and onDestroy
        // destroys it.
        nativeAdLoader = TorchAd.getNativeAdLoader(getContext(), this, adSpace);
    }

    @Override
    public void onAdLoadSuccess(Object obj) {
        // The loader's result is cast unchecked to a list of native ads.
        List<TorchNativeAd> ads=(List<TorchNativeAd>)obj;
        onNativeAdsLoaded(ads);
    }

    @Override
    public void onAdLoadFailed(int i, String s) {
        // With no ad, the dialog falls back to showing the user's remaining task.
        loadRemainingTask();
    }

    public void loadRemainingTask() {

        // Logged-out users get no request, so the dialog stays in its current mode.
        if (!LoginManager.getInstance().isLoggedIn()) {
            return;
        }

        String token = LoginManager.getInstance().getUserInfo().getToken();

        // The fetch runs on the IO scheduler and delivers on the main thread, because the result
        // handler touches views. The disposable is kept so onDestroy can cancel it.
        taskDisposable = ModulationRepository.getInstance()
                .getModulationRemainingTask(DeviceIds.getImei2(App.getContext()),token)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRemainingTaskLoaded, AdBackpressDialog::handleError);
    }

    // 失败时不做处理
    private static void handleError(Throwable throwable) throws Exception {

    }

    /**
     * Stores the task text, then switches to MODE_TASK before redrawing so refreshView picks the
     * task layout.
     */
    private void onRemainingTaskLoaded(ModulationRemainingTask task) throws Exception {
        taskContent = task.getTaskData().getContent();
        setState(MODE_TASK);
        refreshView();
    }

    public void setState(int mode) {
        state.set(mode);
    }

    public void refreshView() {
        // NORMAL and TASK log a show event before drawing. DONE draws the ad message area without
        // logging here; bindNativeAd logs its own show.
        switch (state.get()) {
            case MODE_NORMAL:
                reportShow();
                showDefaultView();
                break;
            case MODE_TASK:
                reportShow();
                showTaskView();
                break;
            case MODE_DONE:
                showMsgView();
                break;
        }
    }

    public void showTaskView() {
        unfinishText.setText(highlightDigits(taskContent));
        unfinishLayout.setVisibility(View.VISIBLE);
        msgLayout.setVisibility(View.GONE);
        // In task mode the cancel button becomes a highlighted call to action. The other two views
        // reset it to the plain dialog style.
        cancelButton.setText(getString(R.string.make_money_by_do_tasks));
        cancelButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        cancelButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.tab_text_pressed));
    }

    public void showMsgView() {
        msgLayout.setVisibility(View.VISIBLE);
        unfinishLayout.setVisibility(View.GONE);
        cancelButton.setText("");
        cancelButton.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_light));
        cancelButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_btn_dialog));
    }

    public void showDefaultView() {
        unfinishText.setText("多读书 多赚钱");
        unfinishLayout.setVisibility(View.VISIBLE);
        msgLayout.setVisibility(View.GONE);
        cancelButton.setText("");
        cancelButton.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_light));
        cancelButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_btn_dialog));
    }

    /**
     * Wraps every ASCII digit in its own red, bold span. For example, in "Read 30 min", indexes 5
     * and 6 are styled. An empty string yields an empty builder.
     */
    public static SpannableStringBuilder highlightDigits(String text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        for (int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) >= '0' && text.charAt(i) <= '9') {
                ssb.setSpan(new ForegroundColorSpan(Color.RED), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return ssb;
    }

    public void onNativeAdsLoaded(List<TorchNativeAd> nativeAds) {

        // An empty list leaves nativeAd unchanged, so bindNativeAd returns early if no ad was
        // stored before.
        if (nativeAds.size() > 0) {
            this.nativeAd = nativeAds.get(0);
        }

        // Binding is posted to the main thread because it updates views.
        AndroidSchedulers.mainThread().scheduleDirect(() -> AdBackpressDialog.this.renderAdOnUi());
    }

    private void renderAdOnUi() {
        bindNativeAd();
    }

    private void bindNativeAd() {
        if (nativeAd == null) {
            return;
        }

        // Missing JSON keys fall back to empty strings, so absent fields show blank text rather
        // than failing.
        JSONObject jsonObject = nativeAd.getContent();

        Glide.with(getContext())
                .load(jsonObject.optString("contentimg", ""))
                .into(adImage);
        adMsg.setText(jsonObject.optString("desc", ""));
        adGoto.setText(jsonObject.optString("btntext", ""));
        adProvider.setText(jsonObject.optString("", ""));

        reportShow();
        // Registers msgLayout as the view the ad was shown in, after the show report has been
        // sent.
        nativeAd.onAdShowed(msgLayout);
    }

    public void reloadAd() {
        if (nativeAdLoader != null) {
            nativeAdLoader.loadAds();
        }
    }

    public void showDialog(FragmentManager fragmentManager) {

        // The time and count are written before the null check, so they are recorded even when no
        // fragment manager is given. A stored count of 2 becomes 3.
        PrefsHelper.getInstance().putString2(PREF_INTERVAL_KEY, "" + System.currentTimeMillis());

        int count = PrefsHelper.getInstance().getInt2(PREF_COUNT_KEY, 0);

        PrefsHelper.getInstance().putInt3(PREF_COUNT_KEY, count + 1);

        if (null == fragmentManager) {
            return;
        }

        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, "backpressdialog");
        // Adds the fragment synchronously and allows the commit after the host's state has been
        // saved.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nativeAdLoader != null) {
            nativeAdLoader.destroy();
        }
        if (taskDisposable != null) {
            taskDisposable.dispose();
        }
    }

    public static boolean isEnabled() {
        // Returns false on every call.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Coordinates are truncated to ints, relative to the touched view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.set((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upPoint.set((int) event.getX(), (int) event.getY());
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msg:
            case R.id.ad_goto:
                reportClick(ATTR_AD_HOME);
                if (nativeAd != null) {
                    // Passes the recorded down and up points so the ad gets the coordinates of the
                    // tap.
                    nativeAd.onAdClick(getActivity(), adGoto, downPoint, upPoint);
                }
                break;
            case R.id.btn_cancel:
                // DONE and NORMAL both just dismiss. Only TASK opens the welfare center page
                // before dismissing.
                if (state.get() == MODE_DONE) {
                    reportClick(ATTR_DISMISS);
                    dismiss();
                } else if (state.get() == MODE_TASK) {
                    reportClick(ATTR_TASK);
                    MelbeLixWebViewActivity.start(getContext(), ServerUrls.getWelfareCenterUrl());
                    dismiss();
                } else {
                    reportClick(ATTR_DISMISS);
                    dismiss();
                }
                break;
            case R.id.btn_quit:
                reportClick(ATTR_QUIT);
                dismiss();
                // The quit event is posted after dismiss so listeners act once the dialog is gone.
                RxBus.getInstance().post(new QuitEvent());
                break;
            case R.id.btn_close:
                // Close only reports the tap and notifies the ad; the dialog itself stays open.
                reportClick(ATTR_CLOSE);
                if (nativeAd != null) {
                    nativeAd.onAdClosed();
                }
                break;


        }
    }

    private void reportShow() {
        HashMap<String, String> map = new HashMap<>();
        // Sends the current mode number (0, 1 or 2) as attr, so a show in task mode reports "1".
        map.put("attr", String.valueOf(state.get()));
        map.put("curpage_id", ReportUtils.sCurrentBookStoreCategory);
        ReportUtils.count(App.getContext(), "quittc_tctc_0_show", map);
    }

    private void reportClick(int value) {
        ClickReporter.of("")
                .page("quittc")
                .put("attr", value)
                .put("curpage_id", ReportUtils.sCurrentBookStoreCategory)
                .report();
    }
}
