/*
 * Shows whether the storytelling speech SDK is present and guides the user through getting it,
 * moving one button, a progress bar and a percentage label through four display states. The
 * installed flag is read once in initWidget from TtsSdkManager.hasManifest and picks the first
 * state. The presenter from createPresenter then calls back through the StorytellingView methods,
 * which map onto those states: showProgress fills the bar and switches to installing at 100,
 * showLoading marks it installed, and the stop and error callbacks fall back to not installed. The
 * presenter is played in processLogic only when installed, and stopped in onDestroy.
 */
package com.ll.melbelix.storytelling.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.ll.melbelix.storytelling.contract.StorytellingContract;
import com.ll.melbelix.storytelling.presenter.StorytellingPagePresenter;
import com.ll.melbelix.storytelling.tts.TtsSdkManager;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.ui.base.BaseMVPActivity;
import com.ll.melbelix.ui.base.MvpContract;
import com.ll.melbelix.utils.ToastUtils;
import com.qihoo.ftreade.R;

import java.security.cert.CertificateExpiredException;

import javax.net.ssl.SSLHandshakeException;

public class StorytellingSdkActivity extends BaseMVPActivity
        implements StorytellingContract.StorytellingView {

    /**
     * Display states understood by updateButtonState; any other value leaves every widget
     * unchanged.
     */
    private static final int STATE_INSTALLED = 0;
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_NOT_INSTALLED = 2;
    private static final int STATE_INSTALLING = 3;

    @BindView(R.id.sdk_download_btn)
    Button mDownloadBtn;
    @BindView(R.id.sdk_download_pb)
    ProgressBar mPb;
    @BindView(R.id.sdk_download_progress_tv)
    TextView mProgressTv;
    @BindView(R.id.sdk_back_iv)
    ImageView mBackIv;

    /**
     * Set once in initWidget and read by processLogic, so it reflects the SDK check at screen
     * setup and not an install finished later on this screen.
     */
    private boolean mInstalled;

    @Override
    protected MvpContract.Presenter bindPresenter() {
        return createPresenter();
    }

    /**
     * Opens this screen from the given activity with no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, StorytellingSdkActivity.class));
    }

    @Override
    protected void onPreSetContentView() {
        applyImmersiveWindow();
    }

    /**
     * Each system UI step reads the decor view's current visibility flags and ORs its own flag in,
     * so the fullscreen layout flag set on API 16+ survives when the light status bar flag is
     * added on API 23+.
     */
    private void applyImmersiveWindow() {
        // 与状态栏颜色一致
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0 全透明实现
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4.4 全透明状态栏
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | localLayoutParams.flags);
        }

        // 沉浸式页面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 全屏显示
            int option = getWindow().getDecorView().getSystemUiVisibility();
            option |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(option);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 将状况栏字色设置成黑色;
            int option2 = getWindow().getDecorView().getSystemUiVisibility();
            option2 |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(option2);
        }
    }

    /**
     * Protected so a subclass can supply another presenter; the activity casts mPresenter to
     * StorytellingPresenter at each call, so whatever is returned must implement that interface.
     */
    protected StorytellingContract.StorytellingPresenter createPresenter() {
        return new StorytellingPagePresenter();
    }

    @Override
    protected void initWidget() {
        // hasManifest is the only install check here, and its result alone picks between the
        // installed and not-installed button.
        mInstalled = TtsSdkManager.hasManifest();
        if (mInstalled) {
            updateButtonState(STATE_INSTALLED);
        } else {
            updateButtonState(STATE_NOT_INSTALLED);
        }

        mDownloadBtn.setOnClickListener(this::onDownloadClick);
        mBackIv.setOnClickListener(this::onBackClick);
    }

    /**
     * Hides the button and shows an empty 0% bar, then logs a start-download event (curpage_id
     * meaning "start download") to the "tssta" stat under page "setting"; later progress arrives
     * only through showProgress.
     */
    private void onDownloadClick(View view) {
        ((StorytellingContract.StorytellingPresenter) mPresenter).pause();
        updateButtonState(STATE_DOWNLOADING);
        ClickReporter.of("tssta")
                .page("setting")
                .put("curpage_id", "开始下载")
                .report();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Each branch sets the visibility of all three widgets, so nothing from the previous state
     * stays on screen; the downloading branch only hides the button and leaves its text, color and
     * enabled flag as they were.
     */
    private void updateButtonState(int state) {
        if (state == STATE_NOT_INSTALLED) {
            mDownloadBtn.setVisibility(View.VISIBLE);
            mDownloadBtn.setText(getString(R.string.storytelling_sdk_download));
            mDownloadBtn.setTextColor(Color.WHITE);
            mDownloadBtn.setBackgroundResource(R.drawable.book_shelf_sign_in_btn);
            mDownloadBtn.setEnabled(true);
            mPb.setVisibility(View.INVISIBLE);
            mProgressTv.setVisibility(View.INVISIBLE);
        } else if (state == STATE_INSTALLED) {
            mDownloadBtn.setVisibility(View.VISIBLE);
            mDownloadBtn.setText(getString(R.string.storytelling_sdk_already_install));
            mDownloadBtn.setTextColor(Color.WHITE);
            // The installed and installing states disable the button, so taps on it fire no click
            // until the state returns to not installed.
            mDownloadBtn.setBackgroundColor(0xFF9EA7AF);
            mDownloadBtn.setEnabled(false);
            mPb.setVisibility(View.INVISIBLE);
            mProgressTv.setVisibility(View.INVISIBLE);
        } else if (state == STATE_DOWNLOADING) {
            mDownloadBtn.setVisibility(View.INVISIBLE);
            // Progress restarts from 0 each time downloading is entered, so a retry after an error
            // does not show the old value.
            mPb.setProgress(0);
            mPb.setVisibility(View.VISIBLE);
            mProgressTv.setVisibility(View.VISIBLE);
            mProgressTv.setText("0%");
        } else if (state == STATE_INSTALLING) {
            mDownloadBtn.setVisibility(View.VISIBLE);
            mDownloadBtn.setText(getString(R.string.storytelling_sdk_installing));
            mDownloadBtn.setTextColor(0xFF040C12);
            mDownloadBtn.setBackgroundColor(0xFFEFF3FC);
            mDownloadBtn.setEnabled(false);
            mPb.setVisibility(View.INVISIBLE);
            mProgressTv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void processLogic() {
        super.processLogic();
        // Playback starts here only when the SDK was found in initWidget.
        if (mInstalled) {
            ((StorytellingContract.StorytellingPresenter) mPresenter).play();
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_storytelling_sdk;
    }

    /**
     * Only resets the screen to the download button, and only when resetPosition is true; false
     * leaves the display as it is.
     */
    @Override
    public void showPlaying(boolean resetPosition) {
        if (resetPosition) {
            updateButtonState(STATE_NOT_INSTALLED);
        }
    }

    /**
     * The loop walks getCause down to the deepest cause and tests only that one; for example
     * SSLHandshakeException → CertPathValidatorException → CertificateExpiredException gives the
     * system-time toast, while any other root, or any non-handshake error, gives the generic retry
     * toast. Every path ends on the not-installed button.
     */
    @Override
    public void showError(Throwable error) {
        if (error instanceof SSLHandshakeException) {
            //证书过期
            Throwable cause = error;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            if (cause instanceof CertificateExpiredException) {
                // The toast asks the user to correct the device clock and retry, since a wrong
                // system time can make a valid certificate look expired.
                ToastUtils.showToastAsync("系统时间异常，请修改系统时间后重试！");
            } else {
                ToastUtils.showToastAsync("下载失败请重试！");
            }
        } else {
            ToastUtils.showToastAsync("下载失败请重试！");
        }
        updateButtonState(STATE_NOT_INSTALLED);
    }

    /**
     * progress is taken as a 0–100 percentage; only an exact 100 switches to the installing state
     * and logs the download-complete event, so until that call the bar and label stay visible.
     */
    @Override
    public void showProgress(int progress) {
        mPb.setProgress(progress);
        mProgressTv.setText(getString(R.string.storytelling_sdk_progress, progress));
        if (progress == 100) {
            updateButtonState(STATE_INSTALLING);
            ClickReporter.of("tssta")
                    .page("setting")
                    .put("curpage_id", "下载完成")
                    .report();
        }
    }

    /**
     * Acts as the install-finished signal: shows the disabled installed button and logs "install
     * complete". mInstalled is not updated, so the play decision in processLogic is unaffected.
     */
    @Override
    public void showLoading() {
        updateButtonState(STATE_INSTALLED);
        ClickReporter.of("tssta")
                .page("setting")
                .put("curpage_id", "安装完成")
                .report();
    }

    /**
     * Stopping falls back to the download button without a toast.
     */
    @Override
    public void showStopped() {
        updateButtonState(STATE_NOT_INSTALLED);
    }

    /**
     * Unlike showError(Throwable), this variant shows no toast and only resets the button.
     */
    @Override
    public void showError() {
        updateButtonState(STATE_NOT_INSTALLED);
    }

    @Override
    public void complete() {

    }

    /**
     * Stops the presenter after the base class teardown has run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((StorytellingContract.StorytellingPresenter) mPresenter).stop();
    }
}
