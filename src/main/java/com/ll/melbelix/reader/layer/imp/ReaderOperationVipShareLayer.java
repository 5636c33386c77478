/*
 * Shows a floating share button at the bottom of the reader page. When an activity config arrives,
 * it switches the button to a VIP-invite share with a remote icon and a once-a-day promotional
 * bar. LayerManager drives it: onAttached opens a CompositeDisposable and a page-style listener;
 * onViewCreated binds views, wires the clicks and the club-card event, and requests the
 * READ_SHARE_CONFIG config; onDestroy2 releases all of them. Each click or event fetches the book
 * detail, builds a JSON share payload and opens a share dialog whose form depends on shareWay: 1
 * for the VIP link, 2 for the plain book link.
 */
package com.ll.melbelix.reader.layer.imp;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.ll.melbelix.App;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.bookdetail.api.BookDetailRepository;
import com.ll.melbelix.bus.ClubCardEvent;
import com.ll.melbelix.event.Callback;
import com.ll.melbelix.event.EventManager;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.model.bean.ActivityConfigResult;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.reader.layer.LayerManager;
import com.ll.melbelix.reader.layer.ReaderLayer;
import com.ll.melbelix.reader.layer.ReaderLayerContainer;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.DateUtils2;
import com.ll.melbelix.utils.DeviceIds;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ReportUtils;
import com.ll.melbelix.utils.ServerUrls;
import com.ll.melbelix.utils.ShareDialogs;
import com.ll.melbelix.widget.page.PageStyle;
import com.qihoo.ftreade.R;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ReaderOperationVipShareLayer implements ReaderConfig.PageStyleListener, ReaderLayer {


    @BindView(R.id.active_view)
    ImageView activeView;
    @BindView(R.id.fl_share)
    RelativeLayout flShare;
    @BindView(R.id.read_share_iv)
    ImageView readShareIv;
    @BindView(R.id.read_share_tv)
    TextView readShareTv;

    @Nullable
    private Unbinder unbinder;

    /**
     * Held weakly so the layer does not keep a finished activity alive; sharing and config loading
     * stop once the activity has been collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Becomes true only after a config with a reader activity section is applied, and it switches
     * clicks and club-card events from shareWay 2 to shareWay 1.
     */
    private boolean vipShareEnabled = false;
    /**
     * Owns every subscription and timer this layer starts; it is created in onAttached and
     * disposed in onDestroy2, so onAttached must run before the other callbacks.
     */
    private io.reactivex.disposables.CompositeDisposable disposable;
    /**
     * Remote icon URLs taken from the config; while either one is empty, page style changes fall
     * back to the bundled drawables.
     */
    private String dayImageUrl;
    private String nightImageUrl;

    public ReaderOperationVipShareLayer(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onAttached(@NonNull LayerManager manager) {
        // Disposes a composite left over from an earlier attach, so registering the same layer
        // again drops its old subscriptions.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = new io.reactivex.disposables.CompositeDisposable();

        // From here on, page style changes reach onPageStyleChanged until onDestroy2 removes the
        // listener.
        ReaderConfig.getInstance().addListener(this);
    }

    @Nullable
    @Override
    public View createView(@NonNull Context context, @NonNull ReaderLayerContainer container) {
        // Inflated with attachToRoot false because LayerManager adds the view to the container
        // itself.
        View activeView = LayoutInflater.from(context).inflate(R.layout
                        .layer_reader_operational_share_vip,
                container, false);

        // Replaces the inflated layout params with wrap-content size, bottom gravity and a 50dp
        // right margin converted to pixels.
        FrameLayout.LayoutParams params = new FrameLayout
                .LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams
                .WRAP_CONTENT);
        params.rightMargin = DisplayUtils.dip2px(50.0F);
        // setMarginEnd exists from API 17 on; giving it the same value keeps the margin on the end
        // side in right-to-left layouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.setMarginEnd(params.rightMargin);
        }
        params.gravity = Gravity.BOTTOM;
        activeView.setLayoutParams(params);

        return activeView;
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        // Binding has to come first, because the listeners and the config callback below use the
        // bound fields.
        unbinder = ButterKnife.bind(this, view);

        // Captured once, so an icon click shares the book that was open when the view was created,
        // while a text click reads currentBookId at click time.
        final String bookId = ReadActivity.currentBookId;

        activeView.setOnClickListener(view1 -> onActiveClicked(bookId, view1));
        readShareTv.setOnClickListener(this::onShareClicked);

        subscribeEvents();

        activeView.setVisibility(View.VISIBLE);

        // Requested last, so the config callback finds the views already bound and wired.
        loadShareConfig(bookId);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }


    ///////////////////////////////////////////////////////////////////////////
    // 用户行为
    ///////////////////////////////////////////////////////////////////////////

    private void onActiveClicked(String bookId, View view) {
        // Only the VIP branch reports a click event; both branches fetch the book detail before
        // sharing.
        if (vipShareEnabled) {
            fetchBookAndShare(1, bookId, null);
            HashMap<String, String> map = new HashMap<>();
            map.put("curpage_id", bookId);
            ReportUtils.count(App.getContext(), "sharevip_fxan_0_click", map);
        } else {
            fetchBookAndShare(2, bookId, null);
        }
    }

    private void onShareClicked(View v) {
        fetchBookAndShare(1, ReadActivity.currentBookId, null);
    }


    private void subscribeEvents() {
        // The subscription joins the composite that is current when this runs.
        io.reactivex.disposables.CompositeDisposable disposable = this.disposable;

        io.reactivex.disposables.Disposable clubCardEvent = RxBus.getInstance().observe(ClubCardEvent.class).subscribe(event -> {
            // Only the VIP path passes the clubcard marker, which doShare hands on to sharePage;
            // the shareWay 2 path sends null.
            if (vipShareEnabled) {
                fetchBookAndShare(1, ReadActivity.currentBookId, "clubcard");
            } else {
                fetchBookAndShare(2, ReadActivity.currentBookId, null);
            }
        });
        disposable.add(clubCardEvent);
    }

    @Override
    public void onDestroy2() {
        // Clears the bound views; a second unbind throws, so this callback must run only once for
        // each binding.
        if (unbinder != null) {
            unbinder.unbind();
        }

        // Cancels pending detail requests, share dialogs, the event subscription and both timers,
        // so none of them reach the views after unbinding.
        disposable.dispose();

        ReaderConfig.getInstance().removeListener(this);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Share
    ///////////////////////////////////////////////////////////////////////////

    /**
     * @param shareWay 分享方式
     */
    private void fetchBookAndShare(int shareWay, String bookId, String clubCard) {

        // Loads the detail on the IO scheduler and delivers it on the main thread, where shareBook
        // opens the dialog; failures are only logged.
        io.reactivex.disposables.Disposable disposable = BookDetailRepository.getInstance()
                .getBookDetail(bookId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<BookDetailBean>) bean -> shareBook(shareWay, clubCard, bean), (Consumer<Throwable>) throwable -> {
                    logDetailError(throwable);
                });
        // Added to the composite so onDestroy2 cancels a request still in flight; once the
        // composite is disposed, add disposes the new request at once.
        io.reactivex.disposables.CompositeDisposable manageDisposable = this.disposable;
        if (manageDisposable != null) {
            manageDisposable.add(disposable);
        }
    }

    private void shareBook(int shareWay, String clubCard, BookDetailBean bean) throws Exception {
        if (bean != null) {
            // Both VIP branches link to the VIP share URL with book_id and m2 appended, and
            // logged-in users also get a token.
            if (shareWay == 1) {
                if (LoginManager.getInstance().isLoggedIn()) {
                    // The token is the user id followed by the current time in milliseconds, for
                    // example id 42 at time 1000 gives 421000.
                    String token = LoginManager.getInstance().getUserInfo().getUserId() + System.currentTimeMillis();

                    doShare(shareWay, bean.getShareTitle(), "《" + bean.getTitle() + "》免费看 送会员>>", bean.getCover(),
                            ServerUrls.getVipShareUrl() + "&book_id=" + bean.getBookId() + "&m2=" +
                                    DeviceIds.getImei2(App.getContext()) + "&token=" + token, clubCard);
                } else {
                    doShare(shareWay, bean.getShareTitle(), "《" + bean.getTitle() + "》免费看 送会员>>", bean.getCover(),
                            ServerUrls.getVipShareUrl() + "&book_id=" + bean.getBookId() + "&m2=" + DeviceIds
                                    .getImei2(App.getContext()),
                            clubCard);
                }
            } else if (shareWay == 2) {
                // shareWay 2 uses the plain book link; any other value, or a null bean, shares
                // nothing.
                doShare(shareWay, bean.getShareTitle(), "《" + bean.getTitle() + "》免费看 送会员>>", bean.getCover(),
                        ShareDialogs.SHARE_SOURCE + bean.getBookId(), clubCard);
            }
        }

    }

    /**
     * Declared to throw so it fits inside RxJava's Consumer, whose accept may throw.
     */
    private static void logDetailError(Throwable throwable) throws Exception {
        LogUtils.error("Failed to get book detail!", throwable);
    }

    private void doShare(int shareWay, String shareTitle, String shareSump, String imageUrl,
                         String shareUrl, String clubCard) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", "website");
            object.put("title", shareTitle);
            object.put("summary", shareSump);
            object.put("imageURI", imageUrl);
            object.put("shareUrl", shareUrl);
            object.put("bookid", ReadActivity.currentBookId);

            // Returns without sharing when the activity has been collected or is not a
            // FragmentActivity, because both dialog calls below take a FragmentActivity.
            Activity rawActivity = activityRef.get();
            if (!(rawActivity instanceof FragmentActivity)) {
                return;
            }

            FragmentActivity activity = (FragmentActivity) rawActivity;
            if (shareWay == 1) {
                // sharePage receives clubCard, while the plain share call used for shareWay 2 does
                // not.
                io.reactivex.disposables.Disposable disposable = ShareDialogs.sharePage(activity, object, clubCard).subscribe();
                io.reactivex.disposables.CompositeDisposable manageDisposable = this.disposable;
                if (manageDisposable != null) {
                    manageDisposable.add(disposable);
                }

            } else if (shareWay == 2) {
                io.reactivex.disposables.Disposable disposable = ShareDialogs.share(activity, object).subscribe();
                io.reactivex.disposables.CompositeDisposable manageDisposable = this.disposable;
                if (manageDisposable != null) {
                    manageDisposable.add(disposable);
                }
            }
        } catch (Exception e) {
            // JSONObject.put can throw JSONException; any exception here is logged and the share
            // is dropped.
            LogUtils.error("Failed to get share data!", e);
        }
    }

    private void loadShareConfig(final String bookId) {
        // Nothing is requested once the activity is gone.
        if (activityRef.get() == null) {
            return;
        }
        // matches drops null configs and configs without a reader activity section before onNext
        // applies them.
        EventManager.getInstance().dispatchEvent(activityRef.get(), "READ_SHARE_CONFIG", new
                Callback<ActivityConfigResult.ActivityConfig>() {
                    @Override
                    public boolean matches(ActivityConfigResult.ActivityConfig activityConfigResult) {
                        return isValidConfig(activityConfigResult);
                    }

                    public boolean isValidConfig(ActivityConfigResult.ActivityConfig
                                                          activityConfigResult) {
                        return activityConfigResult != null && activityConfigResult
                                .getReaderActivityConf() != null;
                    }


                    @Override
                    public void onNext(ActivityConfigResult.ActivityConfig activityConfig) {
                        applyConfig(activityConfig);
                    }


                    public void applyConfig(ActivityConfigResult.ActivityConfig configResult) {

                        ActivityConfigResult.ActivityConfig.ReaderActivityConf conf = configResult
                                .getReaderActivityConf();
                        if (conf == null) {
                            return;
                        }
                        // From here on, clicks and club-card events use the VIP share path.
                        vipShareEnabled = true;
                        HashMap<String, String> map = new HashMap<>();
                        map.put("curpage_id", bookId);
                        ReportUtils.count(App.getContext(), "sharevip_fxan_0_show", map);
                        readShareTv.setText(conf.getTipText());
                        nightImageUrl = conf.getIconNight();
                        dayImageUrl = conf.getIcon();
                        // Loads the icon for the current mode; later mode switches go through
                        // onPageStyleChanged, using the URLs stored above.
                        if (ReaderConfig.getInstance().isNightMode()) {
                            Glide.with(App.getContext())
                                    .load(nightImageUrl)
                                    .asBitmap()
                                    .into(activeView);
                        } else {
                            Glide.with(App.getContext())
                                    .load(dayImageUrl)
                                    .asBitmap()
                                    .into(activeView);
                        }
                        Glide.with(App.getContext())
                                .load(conf.getShareTopImg())
                                .asBitmap()
                                .into(readShareIv);


                        // After 60 seconds on the main thread, checks whether to show the
                        // promotional bar; the timer joins the composite, so destroying the layer
                        // cancels it.
                        io.reactivex.disposables.Disposable timerDisposable = io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> reloadShareBar(), 60, TimeUnit.SECONDS);
                        disposable.add(timerDisposable);
                    }

                    private void reloadShareBar() {
                        showShareBarIfNeeded();
                    }
                });
    }

    /**
     * 判断是否弹出底部分享引导条
     */
    private void showShareBarIfNeeded() {
        // 当前时间与阅读页上次展示时间是否为同一天，若同一天则不弹出浮窗
        String checkDate = PrefsHelper.getInstance().getString2("READ_ACTIVE_DIALOG_TIME");
        // An empty value means the bar has never been shown, so it appears right away; otherwise
        // it appears only when the stored date is not today. For example, a value saved on an
        // earlier day shows the bar and is replaced by now, so a second check on the same day does
        // nothing.
        if (!TextUtils.isEmpty(checkDate)) {
            if (!DateUtils2.isSameDayOfStrings(DateUtils2.getCurrentDateTime(),
                    checkDate)) {
                flShare.setVisibility(View.VISIBLE);
                // The time is stored in preferences, which limits the bar to one appearance per
                // day across sessions.
                PrefsHelper.getInstance().putString2("READ_ACTIVE_DIALOG_TIME",
                        DateUtils2.getCurrentDateTime());

                // Hides the bar after 5 seconds; the timer is cancelled with the composite on
                // destroy.
                io.reactivex.disposables.Disposable timerDisposable = io.reactivex.android.schedulers.AndroidSchedulers
                        .mainThread().scheduleDirect(() -> hideShareBar(), 5, TimeUnit.SECONDS);
                disposable.add(timerDisposable);
            }
        } else {
            // Same steps as the branch above, for the first display ever.
            flShare.setVisibility(View.VISIBLE);
            PrefsHelper.getInstance().putString2("READ_ACTIVE_DIALOG_TIME",
                    DateUtils2.getCurrentDateTime());

            io.reactivex.disposables.Disposable timerDisposable = io.reactivex.android.schedulers.AndroidSchedulers
                    .mainThread().scheduleDirect(() -> hideShareBar(), 5, TimeUnit.SECONDS);
            disposable.add(timerDisposable);
        }
    }

    private void hideShareBar() {
        flShare.setVisibility(View.GONE);
    }

    @Override
    public void onPageStyleChanged(PageStyle pageStyle) {
        // Only the NIGHT style counts as night mode; every other style uses the day icon.
        boolean messageNightMode = pageStyle == PageStyle.NIGHT;

        // Until a config supplies both URLs, the bundled day and night drawables are used; if even
        // one URL is missing, both modes fall back.
        if (TextUtils.isEmpty(dayImageUrl) || TextUtils.isEmpty(nightImageUrl)) {
            if (messageNightMode) {
                activeView.setImageResource(R.drawable.ic_read_share_night);
            } else {
                activeView.setImageResource(R.drawable.ic_read_share);
            }
        } else {
            if (messageNightMode) {
                Glide.with(App.getContext())
                        .load(nightImageUrl)
                        .asBitmap()
                        .into(activeView);
            } else {
                Glide.with(App.getContext())
                        .load(dayImageUrl)
                        .asBitmap()
                        .into(activeView);
            }
        }
    }
}
