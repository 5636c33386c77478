/*
 * Runs the launch screen: it either moves straight on, shows a splash ad, or shows a recommended
 * book, and then hands off to the next screen after a countdown, an ad callback or a tap.
 * processLogic starts the flow, first showing an agreement dialog for some channels.
 * decideSplashFlow picks the branch from stored prefs and the reward config. Each route onward
 * goes through jumpToNextActivity or openRecommendBook, which share the actionTriggered flag, so
 * only the first of them starts a screen. A tap on the recommendation registers a start-up action
 * with StartupManager. handleStart, the StartListener callback, then opens the book or link from
 * the stored recommendItem.
 */
package com.ll.melbelix.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.ll.melbelix.App;
import com.ll.melbelix.config.ConfigManager;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.model.bean.config.RewardConfig;
import com.ll.melbelix.pangolin.searchAd.searchResultAd.RoundedCornersTransformation2;
import com.ll.melbelix.reader.module.bean.SplashRecommendBean;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.startup.StartupManager;
import com.ll.melbelix.stat.AdReporter;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.Reporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.ui.base.BaseRxActivity;
import com.ll.melbelix.ui.dialog.AgreementDialog;
import com.ll.melbelix.utils.ChannelManager;
import com.ll.melbelix.utils.DeepLinkRouter;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.LuckyDrawPrefs;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.pushsdk.PushManager;
import com.qihoo.ftreade.R;
import com.sdk.ad.AdSdk;
import com.sdk.ad.base.api.AdPlacement;
import com.sdk.ad.base.listener.SplashAdListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseRxActivity implements StartupManager.StartListener {

    private static final String TAG = "SplashActivity";
    @BindView(R.id.jump_widget_3)
    AppCompatTextView txvJump;
    @BindView(R.id.bookImg)
    ImageView ImgBook;
    @BindView(R.id.bookTitle)
    AppCompatTextView txvBookTitle;
    @BindView(R.id.instant_view)
    AppCompatTextView instantView;
    @BindView(R.id.bookTags)
    AppCompatTextView bookTags;
    @BindView(R.id.tags_iv)
    ImageView tagsIV;
    @BindView(R.id.bookImgShadow)
    ImageView bookImgShadow;
    @BindView(R.id.bookLeftIv)
    ImageView bookLeftIv;
    @BindView(R.id.bookImg_rl)
    RelativeLayout bookImgRl;

    @BindView(R.id.bookBgIv)
    AppCompatImageView bookBgIv;

    @BindView(R.id.radarIv)
    ImageView radarIv;
    @BindView(R.id.recommendBookImg)
    ImageView recommendBookImg;
    @BindView(R.id.splashContainer)
    FrameLayout splashContainer;

    @BindView(R.id.bottom_img)
    ImageView bottomView;
    /**
     * Set by showRecommendation and null until the recommendation request delivers, so taps before
     * then do nothing and handleStart has nothing to open.
     */
    private SplashRecommendBean.SplashRecommendItemBean recommendItem;
    /**
     * First-wins guard shared by jumpToNextActivity and openRecommendBook, so a countdown tick, an
     * ad callback, onResume and a tap cannot each start a screen.
     */
    private boolean actionTriggered = false;
    /**
     * While true, the ad countdown (startCountdown with wait set) does not move on by itself. It
     * is set on ad render, ad click and ad load error, which leaves the move to onAdSkip,
     * onAdClosed or another countdown.
     */
    private boolean adClicked;
    private ViewTarget bookImgTarget;
    private ViewTarget recommendBookTarget;
    /**
     * Set in onStop and read in onResume.
     */
    private boolean stopped;

    @Override
    protected void onPreSetContentView() {
        super.onPreSetContentView();
        // A launcher start on a task that already exists arrives with
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT or places this activity above others; finishing here
        // keeps a second splash from running over the app that is already open.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
                || !isTaskRoot()) {
            finish();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A link the app was opened with (ftreade://openbook..., as the reading card sends) waits as a start-up task.
        if (getIntent().getData() != null) {
            DeepLinkRouter.handleUri(getIntent().getData());
        }
        // The fully qualified class is the app's own push helper; the imported PushManager on the
        // next line is a different class from the pushsdk package.
        com.ll.melbelix.push.PushManager.startCoreWithType(2);
        // Both callbacks only log the int they receive.
        PushManager.register(this, progress -> logConnect(progress), token -> logToken(token));
    }

    private static void logToken(int token) {
        LogUtils.info(TAG, "Get token: " + token);
    }

    private static void logConnect(int progress) {
        LogUtils.info(TAG, "Connect: " + progress);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // The status bar is made transparent on 21 and up, or translucent through the window flag
        // on 19 and 20, so the splash art shows behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21版本才开始支持此特性
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        // The light status bar flag is OR-ed into the current decor flags, so flags already set
        // are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//23版本才开始支持此特性
            final int decorViewFlag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            int option = getWindow().getDecorView().getSystemUiVisibility() | decorViewFlag;
            getWindow().getDecorView().setSystemUiVisibility(option);
        }
        // The background view is sized to the bitmap's pixel size and the animation offsets are
        // fractions of that size. For a 1000x2000 bitmap the start point is (140, 760) and the end
        // point is (280, 440).
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_splash);
        int bgWidth = bitmap.getWidth();
        int bgHeight = bitmap.getHeight();
        ViewGroup.LayoutParams layoutParams = bookBgIv.getLayoutParams();
        layoutParams.width = bgWidth;
        layoutParams.height = bgHeight;
        bookBgIv.setLayoutParams(layoutParams);
        translateStartX = (float) (bgWidth * 0.14);
        translateStartY = (float) (bgHeight * 0.38);
        translateEndX = (float) (bgWidth * 0.28);
        translateEndY = (float) (bgHeight * 0.22);

        // Raw ViewTarget: the requests in showRecommendation use asBitmap(), so the resource can
        // be cast to Bitmap. The placeholder and error drawables are put on the view as the load
        // starts or fails.
        bookImgTarget = new ViewTarget(ImgBook) {


            @Override
            public void onResourceReady(Object resource, GlideAnimation transition) {
                setBitmapToView((Bitmap) resource, transition);
            }

            public void setBitmapToView(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                ((ImageView) view).setImageBitmap(bitmap);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                ((ImageView) view).setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                ((ImageView) view).setImageDrawable(errorDrawable);
            }
        };

        // Same handling as bookImgTarget, but for the full-size splash image used when the
        // recommendation carries a splash image URL.
        recommendBookTarget = new ViewTarget(recommendBookImg) {


            @Override
            public void onResourceReady(Object resource, GlideAnimation transition) {
                setBitmapToView((Bitmap) resource, transition);
            }

            public void setBitmapToView(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                ((ImageView) view).setImageBitmap(bitmap);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                ((ImageView) view).setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                ((ImageView) view).setImageDrawable(errorDrawable);
            }
        };
    }

    /**
     * Filled by initWidget and read, negated, by startBookAnimation; they stay 0 until initWidget
     * has run.
     */
    float translateStartX;
    float translateStartY;
    float translateEndX;
    float translateEndY;

    @Override
    protected int getContentId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        // For channels that ChannelManager flags, the agreement dialog comes first and the splash
        // flow starts only once it is dismissed.
        if (ChannelManager.isAutoOpenBookChannel(this)) {
            AgreementDialog dialog = new AgreementDialog();
            dialog.setOnDismissListener(di -> onDialogDismissed(di));
            dialog.attach(getSupportFragmentManager());
        } else {
            //直接加载开屏或是加载推荐图书
            decideSplashFlow();
        }
    }

    private void onDialogDismissed(DialogInterface di) {
        decideSplashFlow();
    }

    /**
     * Once the activity has been stopped, for example because the user left the app during the
     * splash, returning moves straight on instead of waiting again. The check runs before
     * super.onResume.
     */
    @Override
    protected void onResume() {
        if (stopped) {
            jumpToNextActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    private void decideSplashFlow() {
        String eid = getIntent().getStringExtra("");
        if (TextUtils.isEmpty(eid)) {
            eid = "0";
        }
        ShowReporter.of("").setPage("nocurpage").put("", eid).report();

        //如果不用开屏广告，直接走jump消息
        if (PrefsHelper.getInstance().getBoolean2("channel_config_auto_open_book", true)) {

            //判断渠道包闪屏开关
            if (ChannelManager.getChannelInfo(App.getContext()) != null) {
                // With channel info present there is no countdown at all. Without it,
                // startCountdown(3, false) shows 2, 1, 0 and moves on at about two seconds.
                jumpToNextActivity();
            } else {
                startCountdown(3, false);
            }
        } else {
            // The ad branch needs the reward config, its open-screen entry and its show flag to be
            // present and true; any null falls back to the book recommendation.
            RewardConfig rewardConfig = ConfigManager.getInstance().getRewardConfig();

            // 非渠道包，优先判断开屏广告开关
            if (rewardConfig != null && rewardConfig.getOpenScreen() != null && rewardConfig.getOpenScreen().isShowAdv()) {
                showAdSplash();
            } else {
                loadRecommendation();
            }
        }

        //渠道请求，并且防重请求，请求一次成功后，不在请求
        if (!ChannelManager.isChannelConfigured() && !PrefsHelper
                .getInstance().getBoolean2("channel_first_current", false)) {
            //渠道请求
            addDisposable(MelbeLixRepository.getInstance().getChannelConfig().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(e -> {
                        // The done flag is stored on any successful reply, but the landing page
                        // only when the reply's channel matches this build's channel id. Because
                        // the flag is already set, a mismatch is not requested again.
                        PrefsHelper.getInstance().putBoolean3("channel_first_current", true);
                        if (ChannelManager
                                .getChannelId(App.getContext()) == e.getChannel()) {
                            PrefsHelper.getInstance()
                                    .putString2("channel_first_page", e.getActionJump());
                        }
                    }, e -> {
                        // A failed request leaves the flag false, so the request runs again on the
                        // next launch.
                        e.printStackTrace();
                    }));
        }
        // On the first open of the day the lucky-draw quit-read flag and the tip level are reset.
        if (LuckyDrawPrefs.isFirstOpenToday()) {
            LuckyDrawPrefs.setFirstQuitRead(false);
            LuckyDrawPrefs.saveGifTipLevel("");
        }
    }

    private void showAdSplash() {
        // The container is shown before the ad is loaded into it.
        splashContainer.setVisibility(View.VISIBLE);
        AdSdk.loadSplashAd(this, "splah", splashContainer, new SplashAdListener() {
            @Override
            public void onError(AdPlacement adPlacement, int i, String s) {
                // A load error marks the ad as handled, so the ad countdown started below will not
                // jump. The recommendation path, with its own six-tick countdown showing 5 down to
                // 0, takes over the move onward.
                adClicked = true;
                loadRecommendation();
            }

            @Override
            public void onAdShow(AdPlacement adPlacement) {
                AdReporter.reportShow("", "", adPlacement.getSlotId(),
                        adPlacement.getPlacementId());
            }

            @Override
            public void onAdRendered(AdPlacement adPlacement, View view) {
                // Once the ad is rendered, the three-second countdown no longer moves on; the ad's
                // skip or close callback does.
                adClicked = true;
            }

            @Override
            public void onAdLoaded(AdPlacement adPlacement) {
            }

            @Override
            public void onAdSkip(AdPlacement adPlacement) {
                // Skip and close both leave through jumpToNextActivity, whose guard makes a second
                // call return without effect.
                jumpToNextActivity();
            }

            @Override
            public void onAdClosed(AdPlacement adPlacement) {
                jumpToNextActivity();
            }


            @Override
            public void onAdClicked(AdPlacement adPlacement, View view) {
                adClicked = true;
                AdReporter.reportClick("", "", adPlacement.getSlotId(),
                        adPlacement.getPlacementId());
            }
        });
        // Counts down alongside the ad. It moves on only if, by its last tick, the ad has not
        // rendered, been clicked or failed.
        startCountdown(3, true);
    }

    private void loadRecommendation() {
        // The countdown below starts at once and does not wait for the reply. After six ticks (5
        // down to 0) the app moves on whether or not a book has been shown.
        addDisposable(
                MelbeLixRepository
                        .getInstance()
                        .getSplashRecommend()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::showRecommendation)
        );
        startCountdown(6, false);
    }

    private void showRecommendation(SplashRecommendBean.SplashRecommendItemBean item) throws Exception {
        // When there is a splash image URL, only that image is shown. Otherwise the cover is
        // loaded with rounded corners into the book card, the card views are made visible, and the
        // tag text, radar and background animations start.
        if (!TextUtils.isEmpty(item.getSplashImageUrl())) {
            recommendBookImg.setVisibility(View.VISIBLE);
            Glide.with(App.getContext()).load(item.getSplashImageUrl()).asBitmap().placeholder(R.drawable.ic_book_loading)
                    .error(R.drawable.ic_book_load_error).into(recommendBookTarget);
        } else {
            Glide.with(App.getContext()).load(item.getCover())
                    .asBitmap().transform(new RoundedCornersTransformation2(this, 2))
                    .placeholder(R.drawable.ic_book_loading)
                    .error(R.drawable.ic_book_load_error).into(bookImgTarget);
            tagsIV.setVisibility(View.VISIBLE);

            bookTags.setVisibility(View.VISIBLE);

            radarIv.setVisibility(View.VISIBLE);
            bookLeftIv.setVisibility(View.VISIBLE);
            bookImgShadow.setVisibility(View.VISIBLE);
            ImgBook.setVisibility(View.VISIBLE);
            bookBgIv.setVisibility(View.VISIBLE);

            instantView.setVisibility(View.VISIBLE);
            setBookTags(item.getTags());
            startRadarAnimation();
            startBookAnimation();
            txvBookTitle.setText(item.getTitle());
        }
        // Stored in both branches, so a tap on either layout can open it.
        recommendItem = item;
    }

    private void startCountdown(int delay, boolean wait) {
        // interval(0, 1s).take(delay) emits 0 to delay-1 with the first value at once, so the last
        // tick comes after delay-1 seconds.
        addDisposable(Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(delay)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cycle -> onCountdownTick(delay, wait, cycle)));
    }

    /**
     * The label shows waitSeconds-1-cycle. For waitSeconds 3 the ticks show 2, 1, 0, and the move
     * happens on the 0 tick. With showAd set, the move is skipped if adClicked is true.
     */
    private void onCountdownTick(int waitSeconds, boolean showAd, Long cycle) throws Exception {
        int delay = waitSeconds - 1;
        txvJump.setText(String.valueOf(delay - cycle));
        if ((delay - cycle) == 0) {
            if (showAd) {
                if (!adClicked) {
                    jumpToNextActivity();
                }
            } else {
                jumpToNextActivity();
            }
        }
    }

    private void startBookAnimation() {

        // Moves the background from (-startX, -startY) to (-endX, -endY) over 5000 ms, plays once,
        // and holds the end position.
        TranslateAnimation translateAnimation = new TranslateAnimation(-translateStartX, -translateEndX,
                -translateStartY, -translateEndY);
        translateAnimation.setDuration(5000);
        translateAnimation.setFillAfter(true);//在动画结束后保持当前
        translateAnimation.setRepeatCount(0);//需要实现第一次，结束。
        bookBgIv.setAnimation(translateAnimation);
        bookBgIv.startAnimation(translateAnimation);
    }

    /**
     * All three views open the recommendation the same way.
     */
    @OnClick({R.id.bookJumpRl, R.id.instant_view, R.id.recommendBookImg})
    void jumpToReadActivity(View view) {
        switch (view.getId()) {
            case R.id.instant_view:
                openRecommendBook();
                break;
            case R.id.bookJumpRl:
                openRecommendBook();
                break;
            case R.id.recommendBookImg:
                openRecommendBook();
                break;
            default:
                break;
        }
    }

    private void openRecommendBook() {
        if (recommendItem == null) {
            return;
        }
        // The click is reported on every tap, before the actionTriggered guard. The link, or else
        // the book id, is sent as attr; an item with neither is reported without that pair.
        Reporter reporter = ClickReporter.of("");
        if (!TextUtils.isEmpty(recommendItem.getActUrl())) {
            reporter.put("", "4");
            reporter.put("attr", recommendItem.getActUrl());
        } else if (!TextUtils.isEmpty(recommendItem.getBookId())) {
            reporter.put("", "9");
            reporter.put("attr", recommendItem.getBookId());
        }
        reporter.report();

        if (actionTriggered) {
            return;
        }
        actionTriggered = true;
        // The book or link is not opened here. Instead, the action is registered with
        // StartupManager with this activity as listener, MainActivity is started, and handleStart
        // does the opening.
        StartupManager.getInstance()
                .register("start_action_splash_recommend", 10000, this, true);
        startActivity(new Intent(App.getContext(), MainActivity.class));
        finish();
    }

    private void startRadarAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_radar_alpha);
        radarIv.setAnimation(animation);
        radarIv.startAnimation(animation);
    }

    private void setBookTags(String tags) {
        if (TextUtils.isEmpty(tags)) {
            // Fixed default label used when the item has no tags.
            bookTags.setText("今日好书推荐");

        } else {
            bookTags.setText(tags);
        }
    }

    @OnClick(R.id.jump)
    void jumpToNextActivity() {
        // Also bound to the jump view; returns at once if a screen has already been started.
        if (actionTriggered) {
            return;
        }
        actionTriggered = true;

        // The interest choice screen opens only when there is no channel info, no stored channel
        // landing page (flag unset or page empty) and no stored interest tags. Every other case
        // opens MainActivity.
        if (ChannelManager.getChannelInfo(App.getContext()) == null && (
                !PrefsHelper.getInstance().getBoolean2("channel_first_current", false) || TextUtils
                        .isEmpty(PrefsHelper.getInstance()
                                .getStringOr("channel_first_page", "")))) {
            if (TextUtils.isEmpty(PrefsHelper
                    .getInstance()
                    .getString2("user_interest_tag_init")
            )) {
                SexChoiceActivity.start(this, 1);
            } else {
                startActivity(new Intent(App.getContext(), MainActivity.class));
            }
            finish();
        } else {
            startActivity(new Intent(App.getContext(), MainActivity.class));
            finish();
        }
    }

    @Override
    public void handleStart(String action) {
        // Unregisters first so the action runs at most once per registration. A link in the item
        // takes precedence over its book id, and an item with neither opens nothing.
        StartupManager.getInstance().unregister("start_action_splash_recommend");
        if (recommendItem == null) {
            return;
        }
        if (!TextUtils.isEmpty(recommendItem.getActUrl())) {
            UrlDispatcher.dispatch(SplashActivity.this, recommendItem.getActUrl(), null);
        } else if (!TextUtils.isEmpty(recommendItem.getBookId())) {
            ReadActivity.start(SplashActivity.this, recommendItem, false, recommendItem.getCpId(),
                    recommendItem.getOpCpId());
        }
    }

    @Override
    protected void onDestroy() {
        // The null checks cover view fields that SplashActivity_ViewBinding.unbind has already set
        // to null.
        if (radarIv != null) {
            radarIv.clearAnimation();
        }
        if (bookBgIv != null) {
            bookBgIv.clearAnimation();
        }
        super.onDestroy();
    }
}
