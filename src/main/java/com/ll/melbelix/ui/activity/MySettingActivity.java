/*
 * Settings screen that shows and edits three notification toggles ("work", "sing_in",
 * "book_card"), a desktop-info toggle, cache clearing, update checking, app-market rating, a
 * storytelling entry and logout. The three toggle values live in both the fields workTopEnabled,
 * singInEnabled and bookCardEnabled and in PrefsHelper. syncTopState reloads them on each onStart.
 * saveTopSettings writes all three, refreshes the toggle views, starts ActiveService or stops its
 * foreground state, and passes the flags to ReadSettingPresenter. When notifications are off, or
 * all three flags are false, updateSubscribeVisibility replaces the toggle group with a subscribe
 * prompt and red dot. ActiveService is bound in onResume and unbound in onPause, and Rx
 * subscriptions collected in disposables are disposed in onDestroy.
 */
package com.ll.melbelix.ui.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ll.melbelix.App;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.active.ActiveService;
import com.ll.melbelix.broadcast.presence.DesktopInfoHelper;
import com.ll.melbelix.event.CacheSizeEvent;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.presenter.ReadSettingPresenter;
import com.ll.melbelix.presenter.contract.ToggleContract;
import com.ll.melbelix.push.NotificationManager;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.storytelling.activity.StorytellingSdkActivity;
import com.ll.melbelix.storytelling.tts.TtsSdkManager;
import com.ll.melbelix.ui.base.BaseLogicActivity;
import com.ll.melbelix.ui.bean.MenuItem;
import com.ll.melbelix.ui.dialog.ClearCacheDialog;
import com.ll.melbelix.ui.dialog.CommonBaseDialog;
import com.ll.melbelix.ui.dialog.SelectMarketDialog;
import com.ll.melbelix.update.UpdateDialogFragment;
import com.ll.melbelix.update.api.UpdateManager;
import com.ll.melbelix.update.data.bean.VersionInfo;
import com.ll.melbelix.update.data.model.response.UpdateResponse;
import com.ll.melbelix.utils.BookCacheUtils;
import com.ll.melbelix.utils.DialogController;
import com.ll.melbelix.utils.FileHelper;
import com.ll.melbelix.utils.MarketUtils;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ToastUtils;
import com.ll.melbelix.widget.CommonSettingItem;
import com.qihoo.ftreade.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * Acts as the presenter's view and as the single toggle listener for four CommonSettingItem rows;
 * onToggle uses the tag string each row was registered with to tell them apart.
 */
public class MySettingActivity extends BaseLogicActivity
        implements ToggleContract.View2, CommonSettingItem.OnToggleListener {
    @BindView(R.id.my_setting_back_img)
    protected ImageView mBackIv;
    @BindView(R.id.my_setting_title_text)
    protected TextView mTitleTv;
    @BindView(R.id.my_setting_clear_cache)
    protected CommonSettingItem mClearCache;
    @BindView(R.id.my_setting_check_update)
    protected CommonSettingItem mCheckUpdate;
    @BindView(R.id.my_setting_storytelling_sdk)
    protected CommonSettingItem mStorytellingSdk;
    @BindView(R.id.my_setting_desktop_info_read)
    protected CommonSettingItem mDesktopInfoRead;
    @BindView(R.id.my_setting_logout)
    protected AppCompatTextView mLogout;
    @BindView(R.id.my_setting_red_dot_view)
    View mRedDot;
    @BindView(R.id.my_setting_sub_switch)
    TextView mSubTopSwitch;
    @BindView(R.id.my_setting_sub_info)
    TextView mSubInfoTv;
    @BindView(R.id.my_setting_top_work)
    CommonSettingItem mTopWork;
    @BindView(R.id.my_setting_top_sign_in)
    CommonSettingItem mTopSingIn;
    @BindView(R.id.my_setting_top_book_card)
    CommonSettingItem mTopBookCard;
    @BindView(R.id.my_setting_top_class_rl)
    RelativeLayout mTopClassRl;

    /**
     * Created lazily on the first logout tap and reused afterwards.
     */
    private CommonBaseDialog logoutDialog;
    /**
     * Created in initWidget, so checkForUpdate and the cache-size subscription must not run before
     * initWidget.
     */
    private CompositeDisposable disposables;
    private ReadSettingPresenter presenter;
    /**
     * Tags are passed to setToggleListener in initWidget and compared with TextUtils.equals in
     * onToggle; each tag must stay distinct.
     */
    private String desktopInfoTag = "deskTopInfoRead";
    private String topWorkTag = "topWorkTag";
    private String topSingInTag = "topSingInTag";
    private String topBookCardTag = "topBookCardTag";
    /**
     * Stays null until the service connects; saveTopSettings checks it before calling
     * stopForeground.
     */
    private ActiveService.ActiveBinder activeBinder;
    /**
     * In-memory copies of the three toggle preferences; refreshToggles pushes them to the views
     * and onToggle reads them for the toggles that did not change.
     */
    private boolean workTopEnabled;
    private boolean singInEnabled;
    private boolean bookCardEnabled;
    private boolean storytellingEnabled;

    private ServiceConnection activeServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The instanceof test keeps activeBinder null for a null binder or a binder of another
            // type, so later uses need only a null check.
            if (service instanceof ActiveService.ActiveBinder) {
                activeBinder = ((ActiveService.ActiveBinder) service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            activeBinder = null;
        }
    };

    @Override
    protected int getContentId() {
        return R.layout.activity_my_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached first because saveTopSettings calls presenter.setToggleFlags,
        // and that can run from any later callback.
        presenter = new ReadSettingPresenter();
        presenter.attachView(this);
        setupStatusBar();
        initTitleAndBack();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a change made in the system notification settings shows up as
        // soon as the user returns to this screen.
        syncTopState();
    }

    /**
     * Writing true to the prefs before syncTopState means that, if notifications now read as
     * enabled, syncTopState loads true for all three flags. It then hides the prompt and skips the
     * permission report before saveTopSettings applies the full update.
     */
    @Override
    protected void notificationRequestSuccess() {
        saveTopPrefs(true, true, true);
        this.syncTopState();
        saveTopSettings(true, true, true);
    }

    /**
     * Rebuilds the three flags from notification permission and prefs, then updates the views. It
     * does not touch the service or the presenter.
     */
    private void syncTopState() {
        if (NotificationManager.areNotificationsEnabled2(this)) {
            workTopEnabled = PrefsHelper.getInstance().getBoolean2("work", true);
            singInEnabled = PrefsHelper.getInstance().getBoolean2("sing_in", true);
            bookCardEnabled = PrefsHelper.getInstance().getBoolean2("book_card", true);
            // Permission is granted but every toggle is off: for example work=false,
            // sing_in=false, book_card=false leads to the prompt and a report.
            if (!workTopEnabled && !singInEnabled && !bookCardEnabled) {
                updateSubscribeVisibility(true);
                reportPermissionMissing();
            } else {
                updateSubscribeVisibility(false);
            }
        } else {
            // Without notification permission, all three flags are forced to false and persisted.
            // Once permission returns, the toggles read as off until the user enables them again.
            updateSubscribeVisibility(true);
            workTopEnabled = false;
            singInEnabled = false;
            bookCardEnabled = false;
            saveTopPrefs(false, false, false);
            this.reportPermissionMissing();
        }
        refreshToggles();
    }

    /**
     * Writes only the preferences. Unlike saveTopSettings, it leaves the fields, views, service
     * and presenter alone.
     */
    private void saveTopPrefs(boolean work, boolean singIn, boolean bookCard) {
        PrefsHelper.getInstance().putBoolean3("work", work);
        PrefsHelper.getInstance().putBoolean3("sing_in", singIn);
        PrefsHelper.getInstance().putBoolean3("book_card", bookCard);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bound on each resume and released in onPause, so the connection only follows the
        // foreground part of the lifecycle.
        ActiveService.bindService(this, activeServiceConnection);
    }

    @Override
    protected void initWidget() {
        // The desktop-info row is shown only when its config is on; its stored state defaults to
        // true when the key is absent.
        if (DesktopInfoHelper.isConfigEnabled()) {
            mDesktopInfoRead.setVisibility(View.VISIBLE);
            mDesktopInfoRead.setToggleListener(desktopInfoTag, this);
            mDesktopInfoRead.showToggle();
            boolean desktopInfoState = PrefsHelper.getInstance().getBooleanIn(
                    "user_present_information_flow_pref", "desktop_info_read", true);
            mDesktopInfoRead.setToggleState(desktopInfoState);
        } else {
            mDesktopInfoRead.setVisibility(View.GONE);
        }

        mTopWork.setToggleListener(topWorkTag, this);
        mTopWork.showToggle();
        mTopSingIn.setToggleListener(topSingInTag, this);
        mTopSingIn.showToggle();
        mTopBookCard.setToggleListener(topBookCardTag, this);
        mTopBookCard.showToggle();

        // Must exist before the RxBus subscription below and before any update check adds to it.
        disposables = new CompositeDisposable();
        if (LoginManager.getInstance().isLoggedIn()) {
            mLogout.setVisibility(View.VISIBLE);
        } else {
            mLogout.setVisibility(View.GONE);
        }

        if (LoginManager.getInstance().isStorytellingAllowed()) {
            mStorytellingSdk.setVisibility(View.VISIBLE);
        } else {
            mStorytellingSdk.setVisibility(View.GONE);
        }
        // The first size is computed directly. Later changes arrive as CacheSizeEvent and are
        // delivered on the main thread, because they update a view.
        mClearCache.setTipsText(FileHelper.formatSize(BookCacheUtils.getBookCacheSize("")));
        Disposable subscribe = RxBus.getInstance().observe(CacheSizeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CacheSizeEvent event) -> {
                    onCacheSizeChanged(event);
                });
        disposables.add(subscribe);

        // When the TTS manifest is present, the row's tip text is cleared; otherwise the layout's
        // tip stays.
        storytellingEnabled = TtsSdkManager.hasManifest();
        if (storytellingEnabled) {
            mStorytellingSdk.setTipsText("");
        }
    }

    /**
     * Uses the event's preformatted sizeText as is, with no further formatting.
     */
    private void onCacheSizeChanged(CacheSizeEvent event) throws Exception {
        mClearCache.setTipsText(event.sizeText);
    }

    /**
     * On API 21+ the status bar is made transparent; on 19–20 the translucent flag is set instead.
     * On 23+ the light-status-bar flag is added on top, so the icons draw dark.
     */
    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags = params.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            int attr = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView()
                    .setSystemUiVisibility(attr | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void initTitleAndBack() {
        mTitleTv.setText(R.string.my_setting_title);
        mBackIv.setOnClickListener((View v) -> {
            onBackClick(v);
        });
    }

    /**
     * Closes the screen first, then reports the click.
     */
    private void onBackClick(View v) {
        finish();
        ClickReporter.of("")
                .report();
    }

    /**
     * Handles every clickable id wired by the binding, and each branch reports its own click.
     */
    @OnClick({R.id.my_setting_check_update, R.id.my_setting_clear_cache, R.id.my_setting_logout, R.id.my_setting_praise_support,R.id.my_setting_storytelling_sdk,R.id.my_setting_sub_switch})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_setting_check_update:
                checkForUpdate();
                ClickReporter.of("")
                        .report();
                break;
            case R.id.my_setting_clear_cache:
                showClearCacheDialog();
                ClickReporter.of("")
                        .report();
                break;
            case R.id.my_setting_logout:
                // The logout row is hidden when logged out, but the check is repeated here so a
                // tap never opens the dialog for a logged-out user.
                if (LoginManager.getInstance().isLoggedIn()) {
                    showLogoutDialog();
                }
                break;
            case R.id.my_setting_praise_support:
                // Chooses by market count: 0 shows a toast, 1 opens that market directly with the
                // first package name, and 2 or more open SelectMarketDialog to let the user pick.
                ArrayList<String> packageNames = MarketUtils.getInstalledMarketPackages(this);
                ArrayList<MenuItem> infos = MarketUtils.getAppInfosForPackages(this, packageNames);
                if (infos.size() <= 0) {
                    ToastUtils.showToastAsync(getResources().getString(R.string.my_setting_no_market));
                } else if (infos.size() == 1) {
                    MarketUtils.openMarketDetail(getPackageName(), packageNames.get(0));
                } else {
                    new SelectMarketDialog(this, infos).show();
                }
                ClickReporter.of("")
                        .report();
                break;
            case R.id.my_setting_storytelling_sdk:
                StorytellingSdkActivity.start(this);
                ClickReporter.of("")
                        .report();
                break;
            case R.id.my_setting_sub_switch:
                // With permission already granted, the prompt is swapped for the toggle group and
                // all three toggles are turned on. Without it, the system notification settings
                // open, and onStart resyncs when the user comes back.
                if (NotificationManager.areNotificationsEnabled2(this)) {
                    mSubTopSwitch.setVisibility(View.GONE);
                    mRedDot.setVisibility(View.GONE);
                    mSubInfoTv.setVisibility(View.VISIBLE);
                    mTopClassRl.setVisibility(View.VISIBLE);
                    saveTopSettings(true, true, true);
                } else {
                    NotificationManager.openAppNotificationSettings(this);
                    ClickReporter.of("")
                            .put("attr", "")
                            .report();
                    NotificationManager.reportClick(this, 71);
                }
                // Sent on both branches, after the branch-specific work.
                ClickReporter.of("")
                        .page("nocurpage")
                        .put("attr", "81")
                        .report();
                break;
            default:
                break;
        }
    }

    private void showClearCacheDialog() {
        ClearCacheDialog dialog = new ClearCacheDialog(this);
        dialog.showClearCache();
    }

    /**
     * The dialog and its confirm listener are set up once; each tap only attaches the same
     * instance again.
     */
    private void showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = new CommonBaseDialog();
            logoutDialog.setTitle(getString(R.string.user_settings_logout_dialog_title));
            logoutDialog.setContent(getString(R.string.user_settings_logout_dialog_content));
            logoutDialog.setRightListener((View v) -> {
                onLogoutConfirmed(v);
            });
        }
        logoutDialog.attach(getSupportFragmentManager());
    }

    /**
     * Logs out, then dismisses the dialog, then closes the screen.
     */
    private void onLogoutConfirmed(View v) {
        ClickReporter.of("").report();
        LoginManager.getInstance().logout();
        logoutDialog.dismiss();
        finish();
    }

    /**
     * The request runs on the io scheduler and its result is handled on the main thread. Adding it
     * to disposables lets onDestroy cancel a request that is still pending.
     */
    private void checkForUpdate() {
        Disposable subscribe = UpdateManager.getInstance().checkUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe((UpdateResponse response) -> {
                    onUpdateResponse(response);
                }, (Throwable error) -> {
                    onUpdateError(error);
                });
        disposables.add(subscribe);
    }

    private void onUpdateResponse(UpdateResponse response) throws Exception {
        showUpdateResult(response.getVersionInfo());
    }

    /**
     * Static, so it takes its string from the App context rather than the activity.
     */
    private static void onUpdateError(Throwable throwable) throws Exception {
        ToastUtils.showToastAsync(App.getContext().getString(R.string.update_toast_connect_error));
    }

    /**
     * 显示升级提示对话框
     *
     * @param info 服务器返回的版本信息
     */
    private void showUpdateResult(VersionInfo info) {
        // A non-null URL leads to the update dialog, which replaces any dialog already shown
        // through DialogController. A null URL leads to the already-latest toast.
        if (info.getUrl() != null) {
            UpdateDialogFragment dialog = new UpdateDialogFragment();
            dialog.setArguments(UpdateDialogFragment.newArguments(
                    info.getUrl(), info.isForce(), info.getVersionName(), info.getMessage()));
            DialogController.replace(this.getSupportFragmentManager(), dialog);
        } else {
            ToastUtils
                    .showToastAsync(
                            App.getContext().getString(R.string.update_toast_alreadylastversion));
        }
    }

    @Override
    public void showError() {

    }

    @Override
    protected String getCurPageName() {
        // Page name this activity reports under.
        return "setting";
    }

    @Override
    public void complete() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the bind in onResume.
        ActiveService.unbindService(this, activeServiceConnection);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both null checks cover a destroy that happens before initWidget or onCreate has finished
        // setting these fields.
        if (disposables != null) {
            disposables.dispose();
        }
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onToggle(View v, boolean isChecked, String tag) {
        // A null view is ignored, so no preference is written and nothing is reported.
        if (v == null) {
            return;
        }
        String attr = "";
        if (isChecked) {
            attr = "";
        }
        if (TextUtils.equals(desktopInfoTag, tag)) {
            PrefsHelper.getInstance().putBooleanIn("user_present_information_flow_pref",
                    "desktop_info_read", isChecked);
            ClickReporter.of("")
                    .put("attr", attr)
                    .report();
        } else if (TextUtils.equals(topWorkTag, tag)) {
            // Each top toggle passes its new value and the current fields for the other two. For
            // example, turning work off while sing-in and book card are already off gives
            // all-false, which shows the prompt and sends the permission report.
            saveTopSettings(isChecked, singInEnabled, bookCardEnabled);
            ClickReporter.of("")
                    .put("attr", attr)
                    .put("type", getString(R.string.my_setting_top_work))
                    .report();
        } else if (TextUtils.equals(topSingInTag, tag)) {
            saveTopSettings(workTopEnabled, isChecked, bookCardEnabled);
            ClickReporter.of("")
                    .put("attr", attr)
                    .put("type", getString(R.string.my_setting_top_sing_in))
                    .report();
        } else if (TextUtils.equals(topBookCardTag, tag)) {
            saveTopSettings(workTopEnabled, singInEnabled, isChecked);
            ClickReporter.of("")
                    .put("attr", attr)
                    .put("type", getString(R.string.my_setting_top_book_card))
                    .report();
        }
    }

    /**
     * The parameters shadow the fields of the same names; each field is assigned before it is
     * persisted, so field, pref and parameter agree from then on.
     */
    private void saveTopSettings(boolean workTopEnabled, boolean singInEnabled,
            boolean bookCardEnabled) {
        this.workTopEnabled = workTopEnabled;
        PrefsHelper.getInstance().putBoolean3("work", this.workTopEnabled);
        this.singInEnabled = singInEnabled;
        PrefsHelper.getInstance().putBoolean3("sing_in", this.singInEnabled);
        this.bookCardEnabled = bookCardEnabled;
        PrefsHelper.getInstance().putBoolean3("book_card", this.bookCardEnabled);
        // The prompt is shown only when all three are false. The same condition then triggers the
        // permission report.
        this.updateSubscribeVisibility(
                !this.workTopEnabled && !this.singInEnabled && !this.bookCardEnabled);
        if (!this.workTopEnabled && !this.singInEnabled && !this.bookCardEnabled) {
            this.reportPermissionMissing();
        }
        refreshToggles();

        // Book card on starts ActiveService. Off, when bound, stops its foreground state and
        // removes its notification (the true argument); if not bound, nothing is stopped.
        if (bookCardEnabled) {
            ActiveService.startService(this);
        } else if (activeBinder != null) {
            activeBinder.getService().stopForeground(true);
        }
        presenter.setToggleFlags(workTopEnabled, singInEnabled, bookCardEnabled);
    }

    /**
     * Copies the fields into the views; callers must set the fields first.
     */
    private void refreshToggles() {
        this.mTopWork.setToggleState(this.workTopEnabled);
        this.mTopSingIn.setToggleState(this.singInEnabled);
        this.mTopBookCard.setToggleState(this.bookCardEnabled);
    }

    /**
     * A true value shows the subscribe prompt and red dot and hides the toggle group; false does
     * the reverse. The two view sets are always toggled as a pair.
     */
    private void updateSubscribeVisibility(boolean visible) {
        if (visible) {
            mTopClassRl.setVisibility(View.GONE);
            mSubInfoTv.setVisibility(View.GONE);
            mRedDot.setVisibility(View.VISIBLE);
            mSubTopSwitch.setVisibility(View.VISIBLE);
        } else {
            mRedDot.setVisibility(View.GONE);
            mSubTopSwitch.setVisibility(View.GONE);
            mSubInfoTv.setVisibility(View.VISIBLE);
            mTopClassRl.setVisibility(View.VISIBLE);
        }
    }

    private void reportPermissionMissing() {
        ShowReporter.ofClick("quanxian")
                .page("nocurpage")
                .put("attr", "8")
                .report();
    }

    @Override
    public void showToggle() {
        ToastUtils.showToastAsync("");
    }

    @Override
    public void showToggleFlags(boolean workTopEnabled, boolean singInEnabled,
            boolean bookCardEnabled) {
    }
}
