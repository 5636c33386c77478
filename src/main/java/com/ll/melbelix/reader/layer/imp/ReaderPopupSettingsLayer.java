/*
 * Runs the reader's pop-up menu layer: a top bar, a bottom bar with a chapter seek bar, a
 * collapsible "more" panel and a floating add-to-bookshelf button, all themed for day or night.
 * The host must call onAttached before the view is created, because onViewCreated subscribes to
 * cache events through the disposable set that onAttached builds; onDestroy2 undoes both. Chapter
 * data is read from a ReadDataSource and user actions are reported to a MenuListener, both set by
 * the host. Night mode is kept in sync with ReaderConfig, and cache progress arrives as bus events
 * that are moved to the main thread before views are touched.
 */
package com.ll.melbelix.reader.layer.imp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ll.melbelix.App;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.bookdetail.activity.BookDetailActivity;
import com.ll.melbelix.bookshelf.BookshelfHelper;
import com.ll.melbelix.event.CacheProgressEvent;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.model.cache.BookChapterCacheManager;
import com.ll.melbelix.pangolin.AdManager;
import com.ll.melbelix.pay.PayHelper;
import com.ll.melbelix.pay.dialog.PayVipOrNoAdDialog;
import com.ll.melbelix.push.autostart.NotificationGuide;
import com.ll.melbelix.reader.ReaderManager;
import com.ll.melbelix.reader.layer.LayerManager;
import com.ll.melbelix.reader.layer.ReaderLayer;
import com.ll.melbelix.reader.layer.ReaderLayerContainer;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.storytelling.StorytellingStateManager;
import com.ll.melbelix.ui.activity.NightModeAware;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.ui.dialog.ReadSettingDialog;
import com.ll.melbelix.utils.DateUrlUtils;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.ServerUrls;
import com.ll.melbelix.utils.ToastUtils;
import com.ll.melbelix.utils.UIUtils;
import com.melbelix.webview.MelbeLixWebViewActivity;
import com.ll.melbelix.widget.CirclePercentView;
import com.ll.melbelix.widget.page.PageDayAndNightModule;
import com.ll.melbelix.widget.page.PageStyle;
import com.ll.melbelix.widget.page.templates.tips.RewardVideoQuota;
import com.ll.melbelix.widget.page.templates.view.PageViewListener;
import com.ll.melbelix.widget.page.templates.view.TemplateViewManager;
import com.qihoo.ftreade.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.List;

/**
 * Acts as a ReaderLayer driven by LayerManager and also as a page-style listener on ReaderConfig,
 * so it can re-theme itself when the style changes elsewhere.
 */
public class ReaderPopupSettingsLayer implements ReaderConfig.PageStyleListener, ReaderLayer {

    /**
     * Supplies the chapter list, current position and book; this layer checks it for null before
     * every use, so calls made before setDataSource quietly do nothing.
     */
    public interface ReadDataSource {
        int getChapterCount();

        @Nullable
        List<BookChapterBean> getChapters();

        int getCurrentChapter();

        @Nullable
        CollBookBean getCurrentBook();

        String getChapterTitle(int chapterIndex);

        @Nullable
        String getSourceName();
    }

    /**
     * Callbacks to the host for navigation, seek-bar selection, cache and theme events; the same
     * instance is also given to the settings dialog.
     */
    public interface MenuListener {
        void onBackRequested();

        void onCatalogClick();

        void onPreChapter();

        void onNextChapter();

        void onProgressSelected(int progress);

        void onCacheRestart();

        void onCacheFinished();

        void onSettingDismissed();

        void onThemeChanged(boolean isNightMode);

        void onMenuVisibilityChanged(boolean isShowing);
    }

    @Nullable
    private Unbinder unbinder;
    @BindView(R.id.read_abl_top_menu)
    AppBarLayout ablTopMenu;
    @BindView(R.id.read_ll_bottom_menu)
    LinearLayout llBottomMenu;
    @BindView(R.id.read_tv_page_tip)
    TextView tvPageTip;
    @BindView(R.id.read_tv_category)
    TextView tvCategory;
    @BindView(R.id.read_sb_chapter_progress)
    SeekBar sbChapterProgress;
    @BindView(R.id.read_tv_pre_chapter)
    ImageView tvPreChapter;
    @BindView(R.id.read_tv_next_chapter)
    ImageView tvNextChapter;
    @BindView(R.id.read_tv_night_mode)
    TextView tvNightMode;
    @BindView(R.id.read_tv_setting)
    TextView tvSetting;
    @BindView(R.id.read_tv_shuquan)
    TextView tvShuquan;
    @BindView(R.id.read_tv_top_adfree)
    TextView tvTopAdFree;
    @BindView(R.id.read_tv_cache_tv)
    AppCompatTextView mReadTvCacheTv;
    @BindView(R.id.read_tv_more)
    AppCompatTextView readTvMore;
    @BindView(R.id.read_tv_storytelling)
    TextView tvStorytelling;
    @BindView(R.id.read_tv_brief)
    TextView tvBrief;
    @BindView(R.id.read_tv_reoprterror)
    TextView tvReportError;
    @BindView(R.id.read_tv_cache_image)
    AppCompatImageView mReadTvCacheImage;
    @BindView(R.id.read_li_cache)
    LinearLayout mReadLiCache;
    @BindView(R.id.read_tv_cache_circle_view)
    CirclePercentView mReadTvCacheCircleView;
    @BindView(R.id.read_back)
    AppCompatImageView readBack;
    @BindView(R.id.read_menu_li)
    LinearLayout readMenuLi;
    @BindView(R.id.read_more_ll)
    LinearLayout readMoreLl;
    @BindView(R.id.read_add_bookshelf_tv)
    TextView readAddBookShelfTv;


    /**
     * True between showMenu and hideMenu; toggleMenu and hideMenu branch on it, and updatePageTip
     * only draws while it is set.
     */
    private boolean menuShowing = false;
    /**
     * Current theme flag: read from ReaderConfig in createView, flipped by the night-mode button
     * and overwritten by onPageStyleChanged.
     */
    private boolean nightMode = false;
    /**
     * Set once caching of the current book reaches completion; applyTheme then uses the fixed
     * "cache done" color and icon in night mode.
     */
    private boolean cacheDone;
    /**
     * Held weakly, so every use reads it again and checks for null or a finishing activity before
     * acting.
     */
    private WeakReference<Activity> activityRef;

    private ReaderPopupSettingsPresenter presenter;
    /**
     * Created once in the constructor and reused for every tap on the settings button.
     */
    private ReadSettingDialog settingDialog;

    @Nullable
    private MenuListener listener;
    @Nullable
    private ReadDataSource dataSource;

    /**
     * Loaded in createView; showMenu and hideMenu start them, so those methods need createView to
     * have run first.
     */
    private Animation slideTopIn, slideTopOut, slideBottomIn, slideBottomOut, addBookShelfIn, addBookShelfOut;
    /**
     * Created in onAttached and disposed in onDestroy2; it holds the cache-event subscription and
     * is handed to the pay dialogs.
     */
    private CompositeDisposable disposables;

    /**
     * Builds the presenter and settings dialog up front; views and animations come later from
     * createView and onViewCreated.
     */
    public ReaderPopupSettingsLayer(Activity activity) {
        presenter = new ReaderPopupSettingsPresenter(this, activity);
        activityRef = new WeakReference<>(activity);
        settingDialog = new ReadSettingDialog(activity);
    }

    /**
     * Must run before onViewCreated, because loadCacheStatus adds its subscription to the
     * disposable set created here.
     */
    @Override
    public void onAttached(@NonNull LayerManager layerManager) {
        disposables = new CompositeDisposable();
        presenter.addLifecycleObserver();
        ReaderConfig.getInstance().addListener(this);
    }

    /**
     * Reads the saved night-mode flag before inflating so onViewCreated can apply the right theme;
     * the layout is inflated without attaching it to the container.
     */
    @Nullable
    @Override
    public View createView(@NonNull Context context, @NonNull ReaderLayerContainer container) {
        nightMode = ReaderConfig.getInstance().isNightMode();

        initAnimations(context);

        View view = LayoutInflater.from(context).inflate(R.layout.layer_reader_popup_settings, container, false);

        return view;
    }

    /**
     * Binding has to come first, since every later step here and in applyTheme uses the bound view
     * fields.
     */
    @Override
    public void onViewCreated(@NonNull View view) {
        unbinder = ButterKnife.bind(this, view);

        if (UIUtils.shouldHideShuquan()) {
            tvShuquan.setVisibility(View.GONE);
        }

        // From KitKat on, the top bar is padded by the status-bar height so its content sits below
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ablTopMenu.setPadding(0, DisplayUtils.getStatusBarHeight(), 0, 0);
        }
        // Only drags by the user update the tip while moving; programmatic setProgress calls from
        // showMenu do not, and the chapter buttons call updatePageTip themselves.
        sbChapterProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    updatePageTip(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The seek bar's progress is a chapter index (showMenu sets max to chapter count minus
            // one), so the released value is sent to the host as the chosen chapter.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onProgressSelected(seekBar.getProgress());
                }
                if (dataSource != null) {
                    updatePageTip(seekBar.getProgress());
                }
            }
        });

        // Checks cache state and subscribes to cache events, which requires the disposable set
        // from onAttached.
        loadCacheStatus(view.getContext());

        // Applies the theme to the freshly bound views and writes the flag back to ReaderConfig.
        applyThemeAndSave(nightMode);
    }

    /**
     * Reverses onAttached and onViewCreated: stops config callbacks, ends the cache-event
     * subscription and releases the bound views.
     */
    @Override
    public void onDestroy2() {
        presenter.removeLifecycleObserver();
        ReaderConfig.getInstance().removeListener(this);
        disposables.dispose();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public void setDataSource(@Nullable ReadDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Passing the listener on to the settings dialog lets its events reach the host through the
     * same callbacks.
     */
    public void setListener(@Nullable MenuListener listener) {
        this.listener = listener;
        this.settingDialog.setListener(listener);
    }

    /**
     * Reports the new visibility to the template view manager after the switch, so it receives the
     * state the menu has just entered.
     */
    public void toggleMenu() {
        if (menuShowing) {
            hideMenu();
        } else {
            showMenu();
        }
        TemplateViewManager.getInstance().postTurn(menuShowing);
    }

    /**
     * Closes both the menu and, if open, the settings dialog; hideMenu returns early when the menu
     * is already hidden.
     */
    public void dismissMenu() {
        hideMenu();

        if (isSettingShowing()) {
            settingDialog.dismiss();
        }
    }

    /**
     * Called by ReaderConfig when the page style changes; the theme is applied without saving,
     * since the change already came from the config.
     */
    @Override
    public void onPageStyleChanged(PageStyle pageStyle) {
        nightMode = pageStyle == PageStyle.NIGHT;
        applyTheme(nightMode, false);
    }

    private void applyThemeAndSave(boolean nightMode) {
        applyTheme(nightMode, true);
    }

    /**
     * Each view takes its color or drawable from a PageDayAndNightModule entry keyed by the night
     * flag; with save set, the flag is first written to ReaderConfig. Template views and the
     * listener are told about the new mode last.
     */
    private void applyTheme(boolean nightMode, boolean save) {
        if (save) {
            ReaderConfig.getInstance().setNightMode(nightMode);
        }
        ablTopMenu.setBackgroundColor(ContextCompat.getColor(App.getContext(), PageDayAndNightModule.TOP_MENU_BG_COLOR.getResoures(nightMode)));
        readBack.setImageResource(PageDayAndNightModule.READ_BACK.getResoures(nightMode));
        readMenuLi.setBackgroundColor(ContextCompat.getColor(App.getContext(), PageDayAndNightModule.TOP_MENU_BG_COLOR.getResoures(nightMode)));
        tvStorytelling.setBackgroundColor(ContextCompat.getColor(App.getContext(), PageDayAndNightModule.STORYTELLING_BG_COLOR.getResoures(nightMode)));
        tvStorytelling.setTextColor(ContextCompat.getColor(App.getContext(), PageDayAndNightModule.STORYTELLING_TEXT_COLOR.getResoures(nightMode)));
        tvStorytelling.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(App.getContext(), PageDayAndNightModule.STORYTELLING_COMPOUND_DRAWABLE.getResoures(nightMode)), null, null);
        tvBrief.setBackgroundColor(ContextCompat.getColor(App.getContext(), PageDayAndNightModule.BRIEF_BG_COLOR.getResoures(nightMode)));
        tvBrief.setTextColor(ContextCompat.getColor(App.getContext(), PageDayAndNightModule.BRIEF_TEXT_COLOR.getResoures(nightMode)));
        tvBrief.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(App.getContext(), PageDayAndNightModule.BRIEF_COMPOUND_DRAWABLE.getResoures(nightMode)), null, null, null);
        tvReportError.setTextColor(ContextCompat.getColor(App.getContext(), PageDayAndNightModule.REPORT_ERROR_TEXT_COLOR.getResoures(nightMode)));
        tvReportError.setBackgroundColor(ContextCompat.getColor(App.getContext(), PageDayAndNightModule.REPORT_ERROR_BG_COLOR.getResoures(nightMode)));
        tvReportError.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(App.getContext(), PageDayAndNightModule.REPORT_ERROR_COMPOUND_DRAWABLE.getResoures(nightMode)), null, null, null);
        readTvMore.setTextColor(ContextCompat.getColor(App.getContext(), PageDayAndNightModule.MORE_SETTING_TEXT_COLOR.getResoures(nightMode)));
        readTvMore.setBackgroundColor(ContextCompat.getColor(App.getContext(), PageDayAndNightModule.MORE_SETTING_BG_COLOR.getResoures(nightMode)));
        readTvMore.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(App.getContext(), PageDayAndNightModule.MORE_SETTING_COMPOUND_DRAWABLE.getResoures(nightMode)), null, null);
        readMoreLl.setBackgroundDrawable(ContextCompat.getDrawable(App.getContext(), PageDayAndNightModule.MORE_SETTING_LI_COMPOUND_DRAWABLE.getResoures(nightMode)));
        // A finished cache in night mode gets its own text color and icon instead of the usual
        // night-mode pair.
        if (nightMode && cacheDone) {
            mReadTvCacheTv.setTextColor(ContextCompat.getColor(App.getContext(), R.color.bg_shadow_btn_disable_shadow));
            mReadTvCacheImage.setImageDrawable(ContextCompat.getDrawable(App.getContext(), R.drawable.ic_read_menu_cache_success_dart));
        } else {
            mReadTvCacheTv.setTextColor(ContextCompat.getColor(App.getContext(), PageDayAndNightModule.CHAPTER_CACHE_TEXT_COLOR.getResoures(nightMode)));
            mReadTvCacheImage.setImageDrawable(ContextCompat.getDrawable(App.getContext(), PageDayAndNightModule.CHAPTER_CACHE_COMPOUND_DRAWABLE.getResoures(nightMode)));

        }
        mReadTvCacheTv.setBackgroundColor(ContextCompat.getColor(App.getContext(), PageDayAndNightModule.CHAPTER_CACHE_BG_COLOR.getResoures(nightMode)));
        mReadLiCache.setBackgroundColor(ContextCompat.getColor(App.getContext(), PageDayAndNightModule.CHAPTER_CACHE_BG_COLOR.getResoures(nightMode)));
        tvTopAdFree.setTextColor(ContextCompat.getColor(App.getContext(), PageDayAndNightModule.NO_AD_TEXT_COLOR.getResoures(nightMode)));
        tvTopAdFree.setBackgroundColor(ContextCompat.getColor(App.getContext(), PageDayAndNightModule.NO_AD_BG_COLOR.getResoures(nightMode)));
        tvTopAdFree.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(App.getContext(), PageDayAndNightModule.NO_AD_COMPOUND_DRAWABLE.getResoures(nightMode)), null, null, null);
        llBottomMenu.setBackgroundColor(ContextCompat.getColor(App.getContext(), PageDayAndNightModule.BOTTOM_MENU_BG_COLOR.getResoures(nightMode)));

        tvPreChapter.setImageResource(PageDayAndNightModule.PRE_CHAPTER_DRAWABLE.getResoures(nightMode));
        tvNextChapter.setImageResource(PageDayAndNightModule.NEXT_CHAPTER_DRAWABLE.getResoures(nightMode));
        sbChapterProgress.setProgressDrawable(ContextCompat.getDrawable(App.getContext(), PageDayAndNightModule.CHAPTER_PROGRESS_DRAWABLE.getResoures(nightMode)));
        sbChapterProgress.setThumb(ContextCompat.getDrawable(App.getContext(), PageDayAndNightModule.CHAPTER_PROGRESS_THUMB.getResoures(nightMode)));

        tvCategory.setTextColor(ContextCompat.getColor(App.getContext(), PageDayAndNightModule.CATEGORY_TEXT_COLOR.getResoures(nightMode)));
        tvCategory.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(App.getContext(), PageDayAndNightModule.CATEGORY_COMPOUND_DRAWABLE.getResoures(nightMode)), null, null);

        tvNightMode.setTextColor(ContextCompat.getColor(App.getContext(), PageDayAndNightModule.NIGHT_MODE_TEXT_COLOR.getResoures(nightMode)));
        // The label names the mode a tap will switch to, so night mode shows the morning string
        // and day mode the night string.
        if (nightMode) {
            tvNightMode.setText(DateUrlUtils.getResString(R.string.nb_mode_morning));
        } else {
            tvNightMode.setText(DateUrlUtils.getResString(R.string.nb_mode_night));
        }
        Drawable drawableTop = ContextCompat.getDrawable(App.getContext(), PageDayAndNightModule.NIGHT_MODE_COMPOUND_DRAWABLE.getResoures(nightMode));
        tvNightMode.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
        tvSetting.setTextColor(ContextCompat.getColor(App.getContext(), PageDayAndNightModule.SETTING_TEXT_COLOR.getResoures(nightMode)));
        tvSetting.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(App.getContext(), PageDayAndNightModule.SETTING_COMPOUND_DRAWABLE.getResoures(nightMode)), null, null);
        tvShuquan.setTextColor(ContextCompat.getColor(App.getContext(), PageDayAndNightModule.SHUQUAN_TEXT_COLOR.getResoures(nightMode)));
        tvShuquan.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(App.getContext(), PageDayAndNightModule.SHUQUAN_COMPOUND_DRAWABLE.getResoures(nightMode)), null, null);
        // Let page template views that react to night mode refresh themselves
        for (PageViewListener viewListener : TemplateViewManager.getInstance().getSources()) {
            if (viewListener instanceof NightModeAware) {
                ((NightModeAware) viewListener).onNightModeChanged(nightMode);
            }
        }
        if (listener != null) {
            listener.onThemeChanged(nightMode);
        }
    }


    /**
     * The seek-bar range is reset on every show because the chapter count may have changed; with
     * 50 chapters max becomes 49 and progress is set to the current chapter index.
     */
    private void showMenu() {
        menuShowing = true;
        ablTopMenu.setVisibility(View.VISIBLE);
        llBottomMenu.setVisibility(View.VISIBLE);
        ablTopMenu.startAnimation(slideTopIn);
        llBottomMenu.startAnimation(slideBottomIn);
        // The add-to-bookshelf button appears only when a book is known and is not yet in the
        // shelf.
        if (canAddToShelf()) {
            readAddBookShelfTv.setVisibility(View.VISIBLE);
            readAddBookShelfTv.startAnimation(addBookShelfIn);
        }
        if (dataSource != null) {
            sbChapterProgress.setMax(dataSource.getChapterCount() - 1);
            sbChapterProgress.setProgress(dataSource.getCurrentChapter());
        }
    }

    /**
     * Returns early when already hidden, so a second call does nothing. The page tip, the "more"
     * panel and the bookshelf button are hidden with the bars.
     */
    private void hideMenu() {
        if (!menuShowing) {
            return;
        }
        menuShowing = false;

        ablTopMenu.startAnimation(slideTopOut);
        llBottomMenu.startAnimation(slideBottomOut);

        ablTopMenu.setVisibility(View.GONE);
        llBottomMenu.setVisibility(View.GONE);

        tvPageTip.setVisibility(View.GONE);
        readMoreLl.setVisibility(View.GONE);
        // The exit animation runs only if the button was visible, so a hidden button is not
        // animated out.
        if (readAddBookShelfTv.getVisibility() == View.VISIBLE) {
            readAddBookShelfTv.startAnimation(addBookShelfOut);
        }
        readAddBookShelfTv.setVisibility(View.GONE);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public boolean isSettingShowing() {
        return settingDialog.isShowing();
    }

    /**
     * Toggles the "more" panel and moves the bookshelf button: 44dp below the top bar when the
     * panel closes, or 32dp below the panel when it opens.
     */
    @OnClick(R.id.read_tv_more)
    void onMoreClick() {
        RelativeLayout.LayoutParams addBookShelfLayoutParams = (RelativeLayout.LayoutParams) readAddBookShelfTv.getLayoutParams();
        if (readMoreLl.getVisibility() == View.VISIBLE) {
            readMoreLl.setVisibility(View.GONE);
            addBookShelfLayoutParams.setMargins(0,  DisplayUtils.dip2px(44.0F), 0, 0);
            addBookShelfLayoutParams.addRule(RelativeLayout.BELOW, ablTopMenu.getId());
        } else {
            readMoreLl.setVisibility(View.VISIBLE);
            addBookShelfLayoutParams.setMargins(0,  DisplayUtils.dip2px(32.0F), 0, 0);
            addBookShelfLayoutParams.addRule(RelativeLayout.BELOW, readMoreLl.getId());
        }
        readAddBookShelfTv.setLayoutParams(addBookShelfLayoutParams);
    }

    /**
     * Closes the menu, reports the click when a book is known, then asks the host to open the
     * catalog.
     */
    @OnClick(R.id.read_tv_category)
    void onCategoryClick(View view) {
        toggleMenu();
        CollBookBean collBookBean = getCurrentBook();
        if (null != collBookBean) {
            ClickReporter.of("directory").put("curpage_id", collBookBean.getBookId()).report();
        }
        if (listener != null) {
            listener.onCatalogClick();
        }
    }

    /**
     * Closes the menu, reports the click, then hands the back action to the host.
     */
    @OnClick(R.id.read_back)
    void onBackClick() {
        toggleMenu();
        CollBookBean collBookBean = getCurrentBook();
        if (null != collBookBean) {
            ClickReporter.of("return").put("curpage_id", collBookBean.getBookId()).report();
        }
        if (listener != null) {
            listener.onBackRequested();
        }
    }

    /**
     * Opens a web page built from the feedback URL with fixed query parameters, then reports the
     * click when a book is known.
     */
    @OnClick(R.id.read_tv_shuquan)
    void onShuQuanClick(View view) {
        UrlDispatcher.createRouter(view.getContext())
                .createWebViewUrl(ServerUrls.getFeedbackUrl() + "?type=timeline&curpage=sqan")
                .open();
        CollBookBean collBookBean = getCurrentBook();
        if (null != collBookBean) {
            ClickReporter.of("sqan").put("curpage_id", collBookBean.getBookId()).report();
        }
    }

    /**
     * Closes the menu, shows the settings dialog and only then attaches the dismiss listener.
     */
    @OnClick(R.id.read_tv_setting)
    void onSettingClick(View view) {
        toggleMenu();
        CollBookBean collBookBean = getCurrentBook();
        if (null != collBookBean) {
            ClickReporter.of("set").put("curpage_id", collBookBean.getBookId()).report();
        }
        settingDialog.show();
        settingDialog.setOnDismissListener(dialog -> onSettingDismiss(dialog));
        if (listener != null) {
            // Notify on the main thread after the dialog has been shown
            AndroidSchedulers.mainThread().scheduleDirect(() -> notifyListenerReset());
        }
    }

    private void onSettingDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onSettingDismissed();
        }
    }

    private void notifyListenerReset() {
        listener.onCacheRestart();
    }

    /**
     * The host is told first; the seek bar then steps back one chapter, staying put at index 0.
     */
    @OnClick(R.id.read_tv_pre_chapter)
    void onPreChapterClick(View view) {
        if (listener != null) {
            listener.onPreChapter();
        }
        int pre = sbChapterProgress.getProgress() - 1;
        if (pre >= 0) {
            sbChapterProgress.setProgress(pre);
            updatePageTip(pre);
        }
    }

    /**
     * The seek bar steps forward only while the next index is within max; at the last chapter it
     * stays where it is.
     */
    @OnClick(R.id.read_tv_next_chapter)
    void onNextChapterClick(View view) {
        if (listener != null) {
            listener.onNextChapter();
        }
        int next = sbChapterProgress.getProgress() + 1;
        if (next <= sbChapterProgress.getMax()) {
            sbChapterProgress.setProgress(next);
            updatePageTip(next);
        }
    }

    /**
     * Adds the book, reports the click, then shows the notification guide for the shelf addition.
     */
    @OnClick(R.id.read_add_bookshelf_tv)
    void onAddBookShelfClick(View w) {
        addToBookshelf();
        CollBookBean collBookBean = getCurrentBook();
        if (null != collBookBean) {
            ClickReporter.of("jrsjfc").put("curpage_id", collBookBean.getBookId()).report();
        }

        // instanceof is false for a cleared weak reference as well as for non-fragment activities,
        // so both skip the guide.
        if (activityRef.get() instanceof FragmentActivity) {
            NotificationGuide.notifyOnAddShelf((FragmentActivity) activityRef.get(), null, "reader");
        }
    }

    /**
     * Needs a current book, a data source and a live activity. Members start storytelling at the
     * current chapter straight away; others get the pay dialog, whose result goes to
     * startStorytelling.
     */
    @OnClick(R.id.read_tv_storytelling)
    void onStorytellingClick(View view) {
        CollBookBean collBookBean = getCurrentBook();
        if (null == collBookBean || null == dataSource) {
            return;
        }
        if (activityRef.get() == null) {
            return;
        }
        final Activity activity = activityRef.get();
        ClickReporter.of("tsan").put("curpage_id", ReadActivity.currentBookId).report();
        final List<BookChapterBean> bookChapterBeanList = dataSource.getChapters();
        if (LoginManager.getInstance().isVip()) {
            if (bookChapterBeanList != null) {
                StorytellingStateManager.getInstance().start(
                        activity, collBookBean, dataSource.getCurrentChapter(),
                        bookChapterBeanList, dataSource.getSourceName(), true);
            }
        } else {
            PayHelper.showPayDialog(activity, ReadActivity.currentBookId, disposables, success -> startStorytelling(bookChapterBeanList, activity, collBookBean, success));
        }
    }

    /**
     * Runs from the pay-dialog callback and reads the current chapter at that moment, not at the
     * time of the click; nothing starts unless payment succeeded and chapters were available.
     */
    private void startStorytelling(List<BookChapterBean> bookChapterBeanList, Activity activity, CollBookBean collBookBean, boolean success) {
        if (success && bookChapterBeanList != null) {
            StorytellingStateManager.getInstance().start(
                    activity, collBookBean, dataSource.getCurrentChapter(),
                    bookChapterBeanList, dataSource.getSourceName(), true);
        }
    }

    /**
     * Opens the detail screen for the book id held in ReadActivity and reports the click.
     */
    @OnClick(R.id.read_tv_brief)
    void onBriefClick(View view) {
        BookDetailActivity.startBookDetail(view.getContext(), ReadActivity.currentBookId);
        ClickReporter.of("jianjie").put("curpage_id", ReadActivity.currentBookId).report();
    }

    /**
     * Builds the report query from the book id, the encoded title, the source name and the current
     * chapter title, which is sent as both chapter and chapter_name.
     */
    @OnClick(R.id.read_tv_reoprterror)
    void onReportErrorClick(View view) {
        CollBookBean bookBean = getCurrentBook();
        if (null != bookBean && null != dataSource) {
            int currentChapter  = dataSource.getCurrentChapter();
            String chapterTitle = dataSource.getChapterTitle(currentChapter);
            String params = "?" + "book_id" + "=" + bookBean.getBookId() + "&" + "novel_name" + "=" + Uri.encode(bookBean.getTitle())
                    + "&" + "from_src" + "=" + dataSource.getSourceName() + "&" + "chapter" + "=" + Uri.encode(chapterTitle)
                    + "&" + "chapter_name" + "=" + Uri.encode(chapterTitle);
            MelbeLixWebViewActivity.start(view.getContext(),ServerUrls.getNovelReportUrl()+ params);
            ClickReporter.of("baocuo").put("curpage_id", bookBean.getBookId()).report();
        }
    }

    /**
     * Reports the click and the dialog display, then offers two routes: membership payment or
     * watching a reward video.
     */
    @OnClick(R.id.read_tv_top_adfree)
    void onNoAdClick() {
        ClickReporter.of("noad").put("curpage_id", ReadActivity.currentBookId).report();
        ShowReporter.of("noadtc").put("curpage_id", ReadActivity.currentBookId).report();
        final PayVipOrNoAdDialog payVipOrNoAdDialog = new PayVipOrNoAdDialog();
        payVipOrNoAdDialog.setListener(new PayVipOrNoAdDialog.PayVipOrNoAdListener() {
            @Override
            public void onVipSelected() {
                ShowReporter.of("cludcradtc").put("curpage_id", ReadActivity.currentBookId).report();
                if (activityRef.get() != null) {
                    PayHelper.showPayDialog(activityRef.get(), ReadActivity.currentBookId, disposables);
                }
                ClickReporter.of("noadtc").put("curpage_id", ReadActivity.currentBookId).put("attr", "会员永久免广告").report();
            }

            @Override
            public void onNoAdSelected() {
                // checkWatchLimit returns whether today's reward-video limit is used up; only when
                // it is not is an ad preloaded, otherwise a toast is shown.
                boolean limitReached = RewardVideoQuota.checkWatchLimit(ReaderManager.getInstance().getNoAdMission(), RewardVideoQuota.AD_TIME_KEY, true);
                if (!limitReached) {
                    if (activityRef.get() != null) {
                        AdManager.getInstance().preloadAd(activityRef.get(), 3, true);
                    }
                } else {
                    ToastUtils.showToastAsync("今日观看次数已达上限！");
                }
                ClickReporter.of("noadtc").put("curpage_id", ReadActivity.currentBookId).put("attr", "看视频免广告").report();
            }
        });
        // The dialog is shown only when the weak reference still holds a FragmentActivity, since
        // it needs that activity's fragment manager.
        if (activityRef.get() instanceof FragmentActivity) {
            payVipOrNoAdDialog.show(((FragmentActivity) (activityRef.get())).getSupportFragmentManager());
        }
    }

    /**
     * Stops when the activity is gone or finishing or no book id is set. Non-members get the pay
     * dialog; members must pass checkCacheAllowed and have a non-empty source name, then the book
     * is added to the shelf and caching starts.
     */
    @OnClick(R.id.read_li_cache)
    void onCacheClick() {
        final String bookId = ReadActivity.currentBookId;
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(bookId)) {
            return;
        }

        ClickReporter.of("buffer").put("curpage_id", bookId).report();
        if (!LoginManager.getInstance().isVip()) {
            PayHelper.showPayDialog(activityRef.get(), bookId, disposables);
            ShowReporter.of("cludcradtc").put("curpage_id", bookId).report();
        } else {
            if (!BookChapterCacheManager.getInstance().checkCacheAllowed(activityRef.get(), bookId)) {
                return;
            }
            String sourceName = null;
            if (dataSource != null) {
                sourceName = dataSource.getSourceName();
            }
            if (!TextUtils.isEmpty(sourceName)) {
                addToBookshelf();
                BookChapterCacheManager.getInstance().startCache(bookId, sourceName, new BookChapterCacheManager.EventBusCallback());
                ToastUtils.showToastAsync("开始缓存");
            }
        }
    }

    /**
     * Flips the flag, re-themes and saves it, then reports the click.
     */
    @OnClick(R.id.read_tv_night_mode)
    void onNightModeClick(View v) {
        nightMode = !nightMode;
        applyThemeAndSave(nightMode);

        ClickReporter.of("night").put("curpage_id", ReadActivity.currentBookId).report();

    }

    /**
     * Both exit animations are forced to 200 ms, the bottom one copying the top one's duration so
     * the bars leave together.
     */
    private void initAnimations(Context context) {
        slideTopIn = AnimationUtils.loadAnimation(context, R.anim.slide_top_in);
        slideTopOut = AnimationUtils.loadAnimation(context, R.anim.slide_top_out);
        slideBottomIn = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_in);
        slideBottomOut = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_out);
        slideTopOut.setDuration(200);
        slideBottomOut.setDuration(slideTopOut.getDuration());

        addBookShelfIn = AnimationUtils.loadAnimation(context, R.anim.read_add_book_shelf_in);
        addBookShelfOut = AnimationUtils.loadAnimation(context, R.anim.read_add_book_shelf_out);
    }


    /**
     * The cache entry is always shown. For a member with an already cached book, the status
     * refresh is queued on the main thread, and every later progress event arrives through the bus
     * subscription kept in the disposable set.
     */
    private void loadCacheStatus(final Context context) {
        mReadLiCache.setVisibility(View.VISIBLE);
        if (LoginManager.getInstance().isVip() && BookChapterCacheManager.getInstance().isCached(ReadActivity.currentBookId)) {
            AndroidSchedulers.mainThread().scheduleDirect(()->refreshCacheStatus(context));
        }
        Disposable subscribe = RxBus.getInstance().observe(CacheProgressEvent.class)
                .subscribe( event-> {
                    onCacheEvent(event);
                });
        disposables.add(subscribe);
    }

    /**
     * A complete cache shows the done icon and text and re-themes with cacheDone set. Otherwise
     * the stored percentage is shown and caching is started again, its progress coming back as bus
     * events.
     */
    private void refreshCacheStatus(final Context context) {
        if (BookChapterCacheManager.getInstance().isCacheComplete(ReadActivity.currentBookId)) {
            mReadTvCacheCircleView.setVisibility(View.GONE);
            mReadTvCacheImage.setVisibility(View.VISIBLE);
            mReadTvCacheTv.setText("已缓存");
            cacheDone = true;
            mReadTvCacheTv.setTextColor(ContextCompat.getColor(context, R.color.common_text_light));
            applyThemeAndSave(nightMode);
        } else {
            int progress = BookChapterCacheManager.getInstance().getCacheProgress(ReadActivity.currentBookId);
            mReadTvCacheCircleView.setVisibility(View.VISIBLE);
            mReadTvCacheCircleView.setPercentage(progress);
            mReadTvCacheImage.setVisibility(View.GONE);
            mReadTvCacheTv.setText(progress + "%");
            BookChapterCacheManager.getInstance().startCache(ReadActivity.currentBookId, new BookChapterCacheManager.EventBusCallback());
        }
    }

    /**
     * Ignores events for other books or when the activity is gone or finishing; the rest are
     * queued on the main thread before any view is touched.
     */
    private void onCacheEvent(final CacheProgressEvent event) throws Exception {
        if (event != null && event.getBookId().equals(ReadActivity.currentBookId) && activityRef.get() != null && !activityRef.get().isFinishing()) {
            AndroidSchedulers.mainThread().scheduleDirect(() -> updateCacheProgress(event));
        }
    }

    /**
     * Negative progress is ignored. Values below 100 show the ring and percentage; 100 or more
     * switch to the done state, re-theme for the done colors, show a toast and notify the host.
     */
    private void updateCacheProgress(CacheProgressEvent event) {
        int progress = event.getProgress();
        if (progress < 0) {
            return;
        }
        if (progress < 100) {
            mReadTvCacheCircleView.setVisibility(View.VISIBLE);
            mReadTvCacheCircleView.setPercentage(progress);
            mReadTvCacheImage.setVisibility(View.GONE);
            mReadTvCacheTv.setText(progress + "%");
        } else {
            mReadTvCacheCircleView.setVisibility(View.GONE);
            mReadTvCacheImage.setVisibility(View.VISIBLE);
            mReadTvCacheTv.setText("已缓存");
            cacheDone = true;
            applyThemeAndSave(nightMode);
            ToastUtils.showToastAsync( "缓存完成");
            if (listener != null) {
                listener.onCacheFinished();
            }
        }
    }

    /**
     * Does nothing without a data source or while the menu is hidden; otherwise it shows the
     * chapter title for the given index and the reading percentage.
     */
    private void updatePageTip(int progress) {
        if(dataSource == null) {
            return;
        }
        if (isMenuShowing()) {
            // The percentage is the chapter index over the last index. With 120 chapters, max is
            // 119 and progress 30 gives 30/119 ≈ 0.2521, shown as "25.21%" with two fraction
            // digits. With a single chapter, max is 0 and that only chapter is the last, shown as 100%.
            double percentDouble = sbChapterProgress.getMax() > 0 ? ((double) progress) / sbChapterProgress.getMax() : 1d;
            // Percent format with at least two fraction digits, so 0.25 becomes "25.00%" in the
            // default locale's notation.
            NumberFormat numberFormat = NumberFormat.getPercentInstance();
            numberFormat.setMinimumFractionDigits(2);
            String chapterString = dataSource.getChapterTitle(progress);

            if (tvPageTip.getVisibility() != View.VISIBLE) {
                tvPageTip.setVisibility(View.VISIBLE);
            }
            // Chapter title on the first line, reading progress below it
            if (!TextUtils.isEmpty(chapterString)) {
                StringBuilder targetText = new StringBuilder(chapterString).append("\n");
                targetText.append(numberFormat.format(percentDouble));
                tvPageTip.setText(targetText);
            } else {
                tvPageTip.setText(numberFormat.format(percentDouble));
            }
        }
    }

    /**
     * False when there is no data source or book, or when the book id is already in the shelf.
     */
    private boolean canAddToShelf() {
        if (dataSource == null) {
            return false;
        }
        CollBookBean book = dataSource.getCurrentBook();
        if (book == null) {
            return false;
        }
        return !BookshelfHelper.isInShelf(book.getBookId());
    }

    /**
     * Shared null-safe accessor used by the click handlers for reporting and actions.
     */
    @Nullable
    private CollBookBean getCurrentBook() {
        if (dataSource != null) {
            return dataSource.getCurrentBook();
        }
        return null;
    }

    /**
     * Marks the bean as collected before the shelf call; on success a toast is shown and the
     * floating button hidden, and errors are left unhandled here.
     */
    private void addToBookshelf() {
        final CollBookBean bookBean = getCurrentBook();
        if (bookBean == null) {
            return;
        }

        bookBean.setCollect(true);
        BookshelfHelper.addBookToShelf(bookBean, null, new BookshelfHelper.ShelfCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                ToastUtils.showToastAsync("加入书架成功");
                readAddBookShelfTv.setVisibility(View.GONE);
            }

            @Override
            public void onError() {

            }
        });
    }

}
