/*
 * Plays a Lottie coin animation that follows the user's login state. On the first refreshCoinState
 * call, or when login state has changed, a logged-in user gets the login animation looped by a
 * count derived from the repository's remaining time, and a logged-out user gets the logout
 * animation. Otherwise an animation left running is resumed. An animator listener keeps
 * animationIdle current, and each path rebinds a click that reports the page id and opens a rule
 * dialog.
 */
package com.ll.melbelix.model.config;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.ll.melbelix.config.ConfigManager;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.model.bean.config.RewardConfig;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.ui.dialog.FishCoinRuleDialog;
import com.qihoo.ftreade.R;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CoinAnimationHelper {

    private LottieAnimationView coinView;
    private Activity activity;
    private CompositeDisposable disposables;
    private Dialog ruleDialog;
    private boolean loggedIn = false;
    /**
     * True while no animation runs; the listener flips it on start, end and cancel, and
     * refreshCoinState resumes only when it is false.
     */
    private boolean animationIdle = true;
    /**
     * Starts true so the first refreshCoinState loads state even though loggedIn also starts false
     * and would match a logged-out user.
     */
    private boolean needsRefresh = true;
    private String pageId;

    public CoinAnimationHelper(Activity activity, LottieAnimationView coinView, CompositeDisposable disposables, String pageId) {
        this.coinView = coinView;
        this.disposables = disposables;
        this.activity = activity;
        this.pageId = pageId;
    }

    public void refreshCoinState() {
        // A changed login state or the first call reloads everything; otherwise a non-idle
        // animation, for example one stopped by pauseAnimation, is resumed where it was.
        if (loggedIn != LoginManager.getInstance().isLoggedIn() || needsRefresh) {
            needsRefresh = false;
            loggedIn = LoginManager.getInstance().isLoggedIn();
            if (LoginManager.getInstance().isLoggedIn()) {
                fetchCoinCount();
            } else {
                playLogoutAnim();
            }
        } else if (!animationIdle) {
            coinView.resumeAnimation();
        }
    }

    public void pauseAnimation() {
        coinView.pauseAnimation();
    }




    public void dismissRuleDialog() {
        if (ruleDialog != null && ruleDialog.isShowing()) {
            ruleDialog.dismiss();
        }
    }


//  =============== private methods ===================

    private void fetchCoinCount() {
        // The request runs on an io thread and the result arrives on the main thread because the
        // handlers touch the view. The subscription joins the shared CompositeDisposable so its
        // owner can dispose it.
        MelbeLixRepository.getInstance().getRemainingTime()

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(Long coinCount) {
                        int dayCount = toDayCount(coinCount);
                        if (dayCount >= 0) {
                            playLoginAnim(dayCount);

                        } else {
                            showStaticFrame();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showStaticFrame();
                    }
                });

    }

    private void addDisposable(Disposable d) {
        disposables.add(d);
    }

    /**
     * Ceiling division by 30: 61 gives 61/30 + 1 = 3, 60 gives exactly 2 and 1 gives 1. Null, zero
     * or negative gives -1, which shows the final frame instead of playing.
     */
    private int toDayCount(Long coinCount) {
        if (coinCount == null || coinCount <= 0) {
            return -1;
        }
        return (int) (coinCount % 30 == 0 ? (coinCount / 30) : (coinCount / 30 + 1));
    }

    private void showStaticFrame() {
        // Jumps to the last frame of whatever composition is loaded, without playing; the click is
        // still bound so the coin stays tappable after a failure.
        coinView.setProgress(1f);
        bindClick();
    }


    private void playLogoutAnim() {
        // Cancelling first stops the previous run before the composition is swapped; the cancel
        // callback marks the view idle.
        coinView.cancelAnimation();
        // Lottie counts repeats after the first run, so the logout animation plays twice.
        coinView.setRepeatCount(1);
        coinView.setAnimation(R.raw.bg_reader_add_coin_logout);
        addAnimListener();
        bindClick();
        coinView.playAnimation();
    }


    private void playLoginAnim(int dayCount) {
        coinView.cancelAnimation();
        // For a count of 3 the animation plays once and repeats three times; a count of 0 keeps
        // whatever repeat count was set before.
        if (dayCount != 0) {
            coinView.setRepeatCount(dayCount);
        }
        coinView.setAnimation(R.raw.bg_reader_add_coin_login);
        addAnimListener();
        bindClick();
        coinView.playAnimation();
    }


    private void addAnimListener() {
        coinView.removeAllAnimatorListeners();
        coinView.addAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                animationIdle = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationIdle = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animationIdle = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    private void bindClick() {
        coinView.setOnClickListener(v -> onCoinClick(v));
    }


    private void onCoinClick(View v) {
        // The click is reported before the config check, so it is counted even when no dialog
        // opens.
        ClickReporter.of("")
                .put("curpage_id", pageId)
                .report();
        RewardConfig dialogData = ConfigManager.getInstance().getRewardConfig();
        if (dialogData == null || TextUtils.isEmpty(dialogData.getReaderExplain())) {
            return;
        }
        // A new dialog is built on each click; the field keeps only the latest one for
        // dismissRuleDialog.
        ruleDialog = new FishCoinRuleDialog(activity, pageId, dialogData.getReaderExplain());
        ruleDialog.show();
    }

}
