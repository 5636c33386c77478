/*
 * Shows a new-user reading mission in the top end corner of the reader: a gift button, a percent
 * label, a progress bar and a coin animation. onAttached registers the layer as an observer of the
 * host activity's lifecycle. From then on start and stop reach NewUserMissionPresenter, and
 * resume, pause and destroy reach CoinAnimationHelper. The presenter reports back through the
 * View2 callbacks: injectComponents inflates the mission views, onProgressChanged moves the bar,
 * and the done state appears only when both onMissionComplete and onProgressFinished have arrived,
 * in either order. The activity is held weakly, and IntentProvider supplies the start intent and
 * the current chapter.
 */
package com.ll.melbelix.reader.layer.imp;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.model.config.CoinAnimationHelper;
import com.ll.melbelix.model.config.mission.ReadChapterCondition;
import com.ll.melbelix.presenter.contract.ComponentContract;
import com.ll.melbelix.reader.layer.LayerManager;
import com.ll.melbelix.reader.layer.ReaderLayer;
import com.ll.melbelix.reader.layer.ReaderLayerContainer;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.ui.base.BaseActivity;
import com.qihoo.ftreade.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Map;

public class ReaderOperationalNewUserMissionLayer implements
        LifecycleObserver, ComponentContract.View2, ReaderLayer {

    @BindView(R.id.read_add_coin)
    LottieAnimationView mLottieAnimationView;
    @BindView(R.id.view_stub_new_user_gift_mission)
    ViewStub mNewUserGiftView;
    @Nullable
    private IntentProvider listener;
    private WeakReference<Activity> activityRef;
    private NewUserMissionPresenter lifecycleObserver;
    private Unbinder unbinder;
    private CompositeDisposable disposables;
    private View giftView;
    private TextView giftText;
    private TextView progressText;
    private ProgressBar progressBar;
    @Nullable
    private CoinAnimationHelper missionController;
    /**
     * The request code handed to LoginManager.ensureLogin and matched in onActivityResult, so the
     * host must forward activity results to this layer.
     */
    private static final int REQUEST_LOGIN = 1365;

    /**
     * Set once both mission flags are true, after which reportGiftShown stops reporting.
     */
    private boolean finished = false;
    private boolean missionComplete = false;
    private boolean progressFull = false;

    public ReaderOperationalNewUserMissionLayer(Activity activity) {
        activityRef = new WeakReference<>(activity);
        lifecycleObserver = new NewUserMissionPresenter(this);
    }

    @Override
    public void onAttached(@NonNull LayerManager layerManager) {
        // disposables are created here and passed to CoinAnimationHelper in onViewCreated, so
        // attachment must come before view creation.
        disposables = new CompositeDisposable();
        if (activityRef.get() != null) {
            Activity activity = activityRef.get();
            if (activity instanceof AppCompatActivity) {
                ((AppCompatActivity) activity).getLifecycle().addObserver(this);
            }
        }
    }

    @Nullable
    @Override
    public View createView(@NonNull Context context, @NonNull ReaderLayerContainer container) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layer_reader_operational_new_user_mission, container, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The layer spans the full width at content height and is placed at the top, end edge.
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        unbinder = ButterKnife.bind(this, view);
        if (activityRef.get() != null) {
            missionController = new CoinAnimationHelper(activityRef.get(), mLottieAnimationView, disposables, ReadActivity.currentBookId);
        }
        // The listener must be set before the view is created, or the intent-based start is
        // skipped for this view.
        if (listener != null) {
            lifecycleObserver.startComponentsWithIntent(listener.createIntent());
        }
    }

    @Override
    public void onDestroy2() {
        // Disposing stops any work CoinAnimationHelper added to the shared container.
        disposables.dispose();
        if (activityRef.get() != null) {
            Activity activity = activityRef.get();
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).getLifecycle().removeObserver(this);
            }
        }
        lifecycleObserver.release();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart() {
        lifecycleObserver.startComponents();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume(LifecycleOwner owner) {
        if (missionController != null) {
            missionController.refreshCoinState();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        if (missionController != null) {
            missionController.pauseAnimation();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop() {
        lifecycleObserver.stopComponents();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        if (missionController != null) {
            missionController.dismissRuleDialog();
        }
    }

    @Override
    public void injectComponents(Map<Class, ?> components) {
        Object missionObj = components.get(ReadChapterCondition.class);
        // ViewStub.inflate works only once, so this method expects a single call per created view.
        View root = mNewUserGiftView.inflate();
        giftView = root.findViewById(R.id.layout_new_user_gift);
        giftText = root.findViewById(R.id.tv_new_user_gift);
        progressText = root.findViewById(R.id.tv_new_user_mission_progress);
        progressBar = root.findViewById(R.id.progress_new_user_mission);
        giftView.setOnClickListener(this::onGiftClicked);
        // The component is used as a chapter count only when it is an Integer; otherwise the bar
        // keeps its layout max.
        if (missionObj instanceof Integer) {
            int finishChapter = (int) missionObj;
            progressBar.setProgress(0);
            progressBar.setMax(finishChapter);
        }
        // Posted so onMissionFinished runs after injectComponents returns, when all the looked-up
        // views are assigned.
        AndroidSchedulers.mainThread().scheduleDirect(this::onMissionFinished);
    }

    private void onGiftClicked(View view) {
        if (activityRef.get() != null) {
            lifecycleObserver.startComponentsWithContext(activityRef.get());
        }
        if (giftText != null) {
            CharSequence giftTextText = giftText.getText();
            if (giftTextText != null) {
                ClickReporter.of("xinrenl")
                        .put("attr", giftTextText.toString())
                        .put("curpage_id", ReadActivity.currentBookId)
                        .report();
            }
        }
    }

    private void onMissionFinished() {
        lifecycleObserver.startComponents();
        if (listener != null) {
            lifecycleObserver.startComponentByName(ReadChapterCondition.buildName(
                    ReadActivity.currentBookId, listener.getCurrentChapter()));
        }
        reportGiftShown();
    }

    @Override
    public void onComponentsReady() {
        if (giftView != null) {
            giftView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onComponentsFailed() {
        if (activityRef.get() == null) {
            return;
        }
        // When ensureLogin returns true the gift is requested at once. Otherwise the request waits
        // for a REQUEST_LOGIN result in onActivityResult.
        if (LoginManager.ensureLogin(activityRef.get(), REQUEST_LOGIN)) {
            lifecycleObserver.requestReadGift();
        }
    }

    @Override
    public void onMissionComplete() {
        missionComplete = true;
        // If progress is not full yet, only the flag is set, and onProgressFinished applies the
        // done state later.
        if (progressFull) {
            if (progressText != null) {
                progressText.setText(R.string.read_new_user_gift_complete);
            }
            if (progressBar != null) {
                progressBar.setProgress(progressBar.getMax());
            }
            if (giftText != null) {
                giftText.setText(R.string.read_new_user_gift_get);
            }
            reportGiftShown();
        }
    }

    @Override
    public void onCountdown(long remainSeconds) {

    }

    @Override
    public void onProgressChanged(int completed, int total) {
        // Integer division truncates the percentage, for example 2 of 3 gives 66%; a total of 0
        // would throw ArithmeticException.
        int percentage = completed * 100 / total;
        if (progressText != null) {
            progressText.setText(String.format(
                    Locale.getDefault(), "%d%%", percentage));
        }
        if (progressBar != null) {
            progressBar.setProgress(completed);
        }
    }

    @Override
    public void onProgressFinished(int finishChapter) {
        progressFull = true;
        if (missionComplete) {
            if (progressText != null) {
                progressText.setText(R.string.read_new_user_gift_complete);
            }
            if (progressBar != null) {
                progressBar.setProgress(progressBar.getMax());
            }
            if (giftText != null) {
                giftText.setText(R.string.read_new_user_gift_get);
            }
            reportGiftShown();
        } else {
            // Until the mission is confirmed, the bar stops one chapter short. Example:
            // finishChapter 5 shows progress 4 and 80%.
            onProgressChanged(finishChapter - 1, finishChapter);
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    /**
     * Starts the presenter component named from the current book id and the given chapter.
     */
    public void showMissionDialog(int finishChapter) {
        String mission = ReadChapterCondition.buildName(
                ReadActivity.currentBookId, finishChapter);
        lifecycleObserver.startComponentByName(mission);
    }

    public void setListener(@Nullable IntentProvider listener) {
        this.listener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            lifecycleObserver.requestReadGift();
        }
    }

    /**
     * Each call sends one show report for the gift text until both flags are true. The call that
     * first sees both still reports, then later calls return early.
     */
    public void reportGiftShown() {
        if (finished) {
            return;
        }
        finished = missionComplete && progressFull;
        if (giftText != null) {
            CharSequence giftTextText = giftText.getText();
            if (giftTextText != null) {
                ShowReporter
                        .of("xinrenl")
                        .put("attr", giftTextText.toString())
                        .put("curpage_id", ReadActivity.currentBookId)
                        .report();
            }
        }
    }

    /**
     * Adds the intent used in onViewCreated to the reader data source, which supplies the current
     * chapter used in onMissionFinished.
     */
    public interface IntentProvider extends ReaderPopupSettingsLayer.ReadDataSource {

        Intent createIntent();

    }

}
