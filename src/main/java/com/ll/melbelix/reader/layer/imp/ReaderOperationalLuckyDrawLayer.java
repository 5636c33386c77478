/*
 * Shows a lucky-draw pendant pinned to the bottom of the reader page. It counts reading minutes
 * toward three prize tiers and can expand a prize list with a title and progress bar. onAttached
 * makes a fresh CompositeDisposable and posts checkAndShow, which asks layerHost to show the layer
 * only when LuckyDrawPrefs allows it. showLuckyDraw takes the loaded PrizeConfigBean and starts a
 * one-minute timer. updateProgress receives the read time: with STATE_COUNTDOWN it schedules the
 * next reload and may flash a tier gift, and with STATE_CATEGORY it fills the list. The timer and
 * the delayed gift hide both live in compositeDisposable, so onHide cancels them and lets a later
 * show restart the timer.
 */
package com.ll.melbelix.reader.layer.imp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ll.melbelix.App;
import com.ll.melbelix.bookshelf.model.bean.BookShelfWelfareBean;
import com.ll.melbelix.model.bean.PrizeConfigBean;
import com.ll.melbelix.reader.layer.LayerManager;
import com.ll.melbelix.reader.layer.ReaderLayer;
import com.ll.melbelix.reader.layer.ReaderLayerContainer;
import com.ll.melbelix.stat.Reporter;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.ui.adapter.LuckyDrawAdapter;
import com.ll.melbelix.ui.bean.SwitchState;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.LuckyDrawPrefs;
import com.melbelix.webview.MelbeLixWebViewActivity;
import com.qihoo.ftreade.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ReaderOperationalLuckyDrawLayer implements ReaderLayer {
    /**
     * Milliseconds the big gift animation stays up before hideGift swaps the small pendant back.
     */
    private static final int DEFAULT_DELAY = 5000;
    @BindView(R.id.read_lucky_gif_iv)
    ImageView mGiftIv;
    @BindView(R.id.read_lucky_sub_iv)
    ImageView mLuckySubIv;
    @BindView(R.id.read_lucky_category_rl)
    RelativeLayout mLuckyCategoryRl;
    @BindView(R.id.read_lucky_category_rv)
    RecyclerView mLuckyCategoryRv;
    @BindView(R.id.read_lucky_category_title_tv)
    TextView mLuckyCategoryTitleTv;
    @BindView(R.id.read_lucky_progress)
    ProgressBar mLuckyProgress;
    @BindView(R.id.read_time_float_rl)
    RelativeLayout mReadTimeFloatRl;


    private Unbinder unbinder;
    private LuckyDrawAdapter categoryAdapter;
    /**
     * Must hold at least three prize tiers ordered by rising getMinReadTime, because
     * updateProgress indexes tiers 0, 1 and 2 directly.
     */
    private PrizeConfigBean luckyDrawInfo;
    private int readProgress = 0;//阅读进度
    private int countdown = 0;// 倒计时
    /**
     * Load types passed to luckyDrawPresenter.loadBookInfo and compared against loadType in
     * updateProgress.
     */
    private int STATE_COUNTDOWN = 1;//第一次加载，显示倒计时
    private int STATE_CATEGORY = 2;//第二次加载，显示进度，
    /**
     * Becomes true once the read time reaches the first tier; onCategoryClick ignores clicks while
     * it is false.
     */
    private boolean claimable = false;//是否可领取
    /**
     * Tells onCountdownTick whether to decrement countdown; it is cleared when the countdown
     * reaches zero and stays clear once the last tier is passed.
     */
    private boolean countingDown = false;//是否在阅读计时
    /**
     * Marks that the interval subscription exists, so startCountdown never stacks a second timer;
     * onHide resets it along with clearing the subscriptions.
     */
    private boolean timerRunning = false;//是否正处于阅读计时

    private CompositeDisposable compositeDisposable;

    private ReaderOperationalLuckyDrawPresenter luckyDrawPresenter;
    private LayerManager layerHost;

    public ReaderOperationalLuckyDrawLayer(LayerManager layerHost) {
        this.layerHost = layerHost;
        luckyDrawPresenter = new ReaderOperationalLuckyDrawPresenter(this, layerHost);
    }

    @Override
    public void onAttached(@NonNull LayerManager layerManager) {
        // A re-attach disposes the old container, dropping any timer or pending hide from the
        // previous attach.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        compositeDisposable = new CompositeDisposable();
        luckyDrawPresenter.subscribeLoginEvent();

        // Posted instead of called directly, so showLayer runs after onAttached has returned to
        // the layer manager.
        AndroidSchedulers.mainThread().scheduleDirect(this::checkAndShow);
    }

    @Nullable
    @Override
    public View createView(@NonNull Context context, @NonNull ReaderLayerContainer container) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layer_reader_operational_luckydraw, container, false);
        // Full width, content height, gravity BOTTOM, which pins the pendant to the bottom of the
        // reader container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        unbinder = ButterKnife.bind(this, view);
        //初始化奖品列表适配器
        categoryAdapter = new LuckyDrawAdapter(App.getContext(), 0);
        mLuckyCategoryRv.setLayoutManager(
                new LinearLayoutManager(App.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mLuckyCategoryRv.setAdapter(categoryAdapter);

        // The position is not used: every prize item opens the same jump URL.
        categoryAdapter.setOnItemClickListener((holder, position) -> onCategoryClick(holder, position));
    }

    private void onCategoryClick(LuckyDrawAdapter.LuckyDrawViewHolder holder, int position) {
        // Opens nothing until a tier is reached, and nothing when there is no config or no jump
        // URL.
        if (luckyDrawInfo == null || TextUtils.isEmpty(luckyDrawInfo.getJumpUrl()) || !claimable) {
            return;
        }
        MelbeLixWebViewActivity.start(App.getContext(), luckyDrawInfo.getJumpUrl());
        // Collapses the prize list so it is closed on return from the web page.
        mLuckyCategoryRl.setVisibility(View.GONE);
        Reporter.ofShow("enter")
                .page("lotto")
                .put("attr", 5)
                .put("curpage_id", ReadActivity.currentBookId)
                .report();
    }

    @Override
    public void onDestroy2() {
        luckyDrawPresenter.unsubscribe();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onShow() {
        luckyDrawPresenter.loadUserInfo();
    }

    @Override
    public void onHide() {
        // clear, not dispose, keeps the container usable for the next startCountdown and showGift
        // after the layer is shown again.
        compositeDisposable.clear();
        timerRunning = false;
    }

    /**
     * Removing the layer from layerHost is what makes the close permanent for this attach; hiding
     * the view alone would leave the layer registered.
     */
    private void hideFloatView() {
        mReadTimeFloatRl.setVisibility(View.GONE);
        layerHost.remove(this);
    }

    /**
     * 展示抽奖浮窗-入口
     *
     * @param luckyDrawInfo 抽奖配置信息
     */
    void showLuckyDraw(@NonNull PrizeConfigBean luckyDrawInfo) {
        //1、显示倒计时，倒计时完成后更换动效
        //2、展开奖品列表
        startCountdown();
        // The presenter is asked for book info before luckyDrawInfo is assigned two lines below,
        // and updateProgress reads that field when the result arrives.
        luckyDrawPresenter.loadBookInfo(STATE_COUNTDOWN);
        this.luckyDrawInfo = luckyDrawInfo;
        mReadTimeFloatRl.setVisibility(View.VISIBLE);

        Glide.with(App.getContext())
                .load(luckyDrawInfo.getGifSmallImg())
                .into(mLuckySubIv);

        // The adapter gets the current countdown, which is still 0 on a first show because
        // updateProgress has not run yet.
        categoryAdapter.addGifts(luckyDrawInfo.getPrizeConfig(), countdown);
        mLuckyProgress.setProgress(0);

        Reporter.ofClick("enter")
                .page("lotto")
                .put("attr", 5)
                .put("curpage_id", ReadActivity.currentBookId)
                .report();
    }

    void onCloseRequested(String luckDrawId) {
        hideFloatView();
    }

    /**
     * 渲染奖品信息
     *
     * @param info     书架福利信息，含阅读时长
     * @param loadType 加载类型
     */
    void updateProgress(BookShelfWelfareBean info, int loadType) {
        // Read time is compared against the tiers' getMinReadTime and shown in the title as
        // minutes.
        readProgress = info.getReadTime();
        //1、显示倒计时
        if (loadType == STATE_COUNTDOWN) {
            // 比较阅读时长与配置文件的关系，确定下次进场的时间
            if (readProgress < luckyDrawInfo.getPrizeConfig().get(0).getMinReadTime()) {
                // The reload is set for three minutes past the next tier, and each timer tick is
                // one minute. Example: tiers 10, 30, 60 and 25 minutes read fall in the second
                // branch, so countdown = 30 - 25 + 3 = 8 ticks.
                countdown = luckyDrawInfo.getPrizeConfig().get(0).getMinReadTime() - readProgress + 3;
                countingDown = true;
            } else if (readProgress < luckyDrawInfo.getPrizeConfig().get(1).getMinReadTime()) {
                countdown = luckyDrawInfo.getPrizeConfig().get(1).getMinReadTime() - readProgress + 3;
                showGiftIfUnclaimed(0);
                countingDown = true;
            } else if (readProgress < luckyDrawInfo.getPrizeConfig().get(2).getMinReadTime()) {
                countdown = luckyDrawInfo.getPrizeConfig().get(2).getMinReadTime() - readProgress + 3;
                showGiftIfUnclaimed(1);
                countingDown = true;
            } else {
                // All tiers are passed, so countingDown stays false and later ticks change
                // nothing.
                showGiftIfUnclaimed(2);
            }
            //2、展开列表，并显示进度、更新奖品列表
        } else if (loadType == STATE_CATEGORY) {
            mLuckyCategoryRl.setVisibility(View.VISIBLE);
            int progress = 0;
            String title = "";
            String prizeName = "";
            //未达到第一档，不可领取
            if (readProgress < luckyDrawInfo.getPrizeConfig().get(0).getMinReadTime()) {
                title = "再阅读" + (luckyDrawInfo.getPrizeConfig().get(0).getMinReadTime() - readProgress) + "分钟领";
                prizeName = luckyDrawInfo.getPrizeConfig().get(0).getPrizeName();
                claimable = false;
                // Any reading short of the first tier shows a fixed 9 percent, and no reading
                // shows 0.
                if (readProgress != 0) {
                    progress = 9;
                } else {
                    progress = 0;
                }
                //达到第一档，可领取1级奖励
            } else if (readProgress < luckyDrawInfo.getPrizeConfig().get(1).getMinReadTime()) {
                title = "再阅读" + (luckyDrawInfo.getPrizeConfig().get(1).getMinReadTime() - readProgress) + "分钟领";
                prizeName = luckyDrawInfo.getPrizeConfig().get(1).getPrizeName();
                claimable = true;
                progress = 33;
                int max = luckyDrawInfo.getPrizeConfig().get(1).getMinReadTime();
                int min = luckyDrawInfo.getPrizeConfig().get(0).getMinReadTime();
                // Each tier band fills a third of the bar on top of its base. Example: tiers 10,
                // 30, 60 and 20 read give 33 + floor((20 - 10) / (30 - 10) / 3 * 100) = 33 + 16 =
                // 49. The branch test keeps min at or below readProgress and below max, so max -
                // min is positive.
                progress += (int) Math.floor(((double) (readProgress - min) / (double) (max - min)) / 3 * 100);
                //达到第二档，可领取2级奖励
            } else if (readProgress < luckyDrawInfo.getPrizeConfig().get(2).getMinReadTime()) {
                title = "再阅读" + (luckyDrawInfo.getPrizeConfig().get(2).getMinReadTime() - readProgress) + "分钟领";
                prizeName = luckyDrawInfo.getPrizeConfig().get(2).getPrizeName();
                claimable = true;
                progress = 66;
                int max = luckyDrawInfo.getPrizeConfig().get(2).getMinReadTime();
                int min = luckyDrawInfo.getPrizeConfig().get(1).getMinReadTime();
                progress += (int) Math.floor(((double) (readProgress - min) / (double) (max - min)) / 3 * 100);
                //达到第三档，可领取3级奖励
            } else {
                title = "可领";
                prizeName = luckyDrawInfo.getPrizeConfig().get(2).getPrizeName();
                claimable = true;
                progress = 100;
            }
            // The title tells how many more minutes are needed and the prize name follows it, for
            // example 10 more minutes for tier 1 at 20 of 30 minutes.
            String content = title + prizeName;
            SpannableString spannableString = new SpannableString(content);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(App.getContext().getResources().getColor(R.color.read_lucky_float_title));
            // The span starts at content length minus prize name length, so only the trailing
            // prize name is colored.
            spannableString.setSpan(foregroundColorSpan,
                    content.length() - prizeName.length(), content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mLuckyCategoryTitleTv.setText(spannableString);
            categoryAdapter.replaceGifts(luckyDrawInfo.getPrizeConfig(), readProgress);
            mLuckyProgress.setProgress(progress);
        }
    }

    /**
     * One handler serves the list close button, the pendant close button, the small pendant and
     * the big gift.
     */
    @OnClick({R.id.read_lucky_category_close_iv, R.id.read_lucky_sub_close_iv,
            R.id.read_lucky_sub_iv, R.id.read_lucky_gif_iv})
    void getPendantMethod(@NonNull View view) {
        switch (view.getId()) {
            case R.id.read_lucky_category_close_iv:
                mLuckyCategoryRl.setVisibility(View.GONE);
                break;
            case R.id.read_lucky_sub_close_iv://关闭后不再显示浮层
                mLuckyCategoryRl.setVisibility(View.GONE);
                // Writes the close to LuckyDrawPrefs under this key before removing the layer,
                // which is the path for the pendant close button.
                LuckyDrawPrefs.recordOpenDate("is_more_than_seven_day");
                hideFloatView();
                break;
            case R.id.read_lucky_sub_iv:
                if (mLuckyCategoryRl.getVisibility() == View.GONE) {
                    // The list is not made visible here; updateProgress shows it when the
                    // STATE_CATEGORY result arrives.
                    luckyDrawPresenter.loadBookInfo(STATE_CATEGORY);
                } else {
                    mLuckyCategoryRl.setVisibility(View.GONE);
                }
                break;
            case R.id.read_lucky_gif_iv:
                // Unlike onCategoryClick, this path does not check claimable, so the big gift
                // opens the page in every tier.
                if (luckyDrawInfo == null || TextUtils.isEmpty(luckyDrawInfo.getJumpUrl())) {
                    return;
                }
                MelbeLixWebViewActivity.start(App.getContext(), luckyDrawInfo.getJumpUrl());
                Reporter.ofShow("enter")
                        .page("lotto")
                        .put("attr", 5)
                        .put("curpage_id", ReadActivity.currentBookId)
                        .report();
                break;
            default:
                break;
        }

    }

    /**
     * The single gate for showing the layer, run once on the main thread after each attach.
     */
    void checkAndShow() {
        if (LuckyDrawPrefs.isEligibleForLuckyDraw()) {
            layerHost.showLayer(this);
        }
    }

    private void startCountdown() {
        if (timerRunning) {
            return;
        }
        timerRunning = true;
        // Observable.interval emits its first tick one minute after subscribing and keeps ticking
        // until cleared. The work is delivered on the main thread because the ticks touch views
        // and presenter calls.
        Disposable subscribe = Observable.interval(1L, TimeUnit.MINUTES)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> onCountdownTick(tick),
                        throwable -> logError(throwable));
        compositeDisposable.add(subscribe);
    }

    private void onCountdownTick(Long tick) throws Exception {
        if (countingDown) {
            // Counts down once per minute only while countingDown is set. Reaching zero reloads
            // with STATE_COUNTDOWN, which sets a new countdown when a tier remains.
            countdown--;
            if (countdown == 0) {
                luckyDrawPresenter.loadBookInfo(STATE_COUNTDOWN);
                countingDown = false;
            }
        }
    }

    private static void logError(Throwable throwable) throws Exception {
        LogUtils.error("LuckyDrawLayer", throwable);
    }

    //查询礼物领取状况
    private void showGiftIfUnclaimed(int index) {
        // Reads a stored JSON list of SwitchState, one per tier; an enabled entry means that
        // tier's gift was already shown.
        String readGifTip = LuckyDrawPrefs.getReadGifTip();
        try {
            Gson gson = new Gson();
            List<SwitchState> stateList = gson.fromJson(readGifTip, new TypeToken<List<SwitchState>>() {
            }.getType());
            // Needs three entries. A missing, malformed or short list throws inside the try and is
            // swallowed, so no gift is shown for that call.
            boolean level1IsShow = stateList.get(0).isEnabled();
            boolean level2IsShow = stateList.get(1).isEnabled();
            boolean level3IsShow = stateList.get(2).isEnabled();

            if (!level1IsShow && index == 0) {
                showGift(index);
                // The shown tier index is saved as a string through LuckyDrawPrefs.
                LuckyDrawPrefs.saveGifTipLevel(index + "");// 记录已弹出的档位，防止重复弹出
            } else if (!level2IsShow && index == 1) {
                showGift(index);
                LuckyDrawPrefs.saveGifTipLevel(index + "");
            } else if (!level3IsShow && index == 2) {
                showGift(index);
                LuckyDrawPrefs.saveGifTipLevel(index + "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showGift(int index) {
        // INVISIBLE keeps the small pendant's space in the layout while the big animation plays
        // over it.
        mLuckySubIv.setVisibility(View.INVISIBLE);
        mGiftIv.setVisibility(View.VISIBLE);
        Glide.with(App.getContext())
                .load(luckyDrawInfo.getPrizeConfig().get(index).getBigGifImg())
                .asGif()
                .into(mGiftIv);

        // The pending hide goes into compositeDisposable, so onHide cancels it if the layer is
        // hidden within five seconds.
        Disposable subscribe = AndroidSchedulers.mainThread().scheduleDirect(() -> hideGift(), DEFAULT_DELAY, TimeUnit.MILLISECONDS);
        compositeDisposable.add(subscribe);
    }

    private void hideGift() {
        // The null checks cover a hide that runs after unbinding has cleared the bound views.
        if (mGiftIv != null) {
            mGiftIv.setVisibility(View.GONE);
        }
        if (mLuckySubIv != null) {
            mLuckySubIv.setVisibility(View.VISIBLE);
        }
    }

    void showLoading() {}

    void hideLoading() {}

}
