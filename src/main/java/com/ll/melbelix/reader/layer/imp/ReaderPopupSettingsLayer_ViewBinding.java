/*
 * Binds the popup settings layer's views and click handlers from a source view, and undoes it in
 * unbind. Every lookup is required, so a missing id or a view of the wrong type throws while the
 * constructor runs. Clickable views are found first, then cast into the target field, and they get
 * a DebouncingOnClickListener that forwards to the matching target method. Each clickable view is
 * also kept in a field here, so unbind can detach its listener. unbind must be called at most
 * once: it clears the target reference first and throws on any repeat call.
 */
package com.ll.melbelix.reader.layer.imp;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ll.melbelix.widget.CirclePercentView;
import com.qihoo.ftreade.R;

public class ReaderPopupSettingsLayer_ViewBinding implements Unbinder {
    private ReaderPopupSettingsLayer target;
    /**
     * The fourteen View fields below hold the same objects as the target's clickable widgets. They
     * exist only so unbind can clear their listeners after the target fields are nulled.
     */
    private View backView;
    private View topAdFreeView;
    private View categoryView;
    private View nextChapterView;
    private View cacheView;
    private View briefView;
    private View preChapterView;
    private View nightModeView;
    private View reportErrorView;
    private View moreView;
    private View storytellingView;
    private View settingView;
    private View shuquanView;
    private View addBookShelfView;

    @UiThread
    public ReaderPopupSettingsLayer_ViewBinding(final ReaderPopupSettingsLayer target, View source) {
        this.target = target;
        // One local is reused for every clickable view. The value stored into each field, like
        // storytellingView, is whatever view holds at that step.
        View view;
        // The top menu bar is bound for display only and gets no click handler.
        target.ablTopMenu = Utils.findRequiredViewAsType(source, R.id.read_abl_top_menu, "field 'ablTopMenu'", AppBarLayout.class);
        // The description names both the field and the handler, so a failed lookup reports both in
        // its exception message.
        view = Utils.findRequiredView(source, R.id.read_tv_storytelling, "field 'tvStorytelling' and method 'onStorytellingClick'");
        // castView checks the found view against TextView and stores it under the same id that was
        // used for the lookup.
        target.tvStorytelling = Utils.castView(view, R.id.read_tv_storytelling, "field 'tvStorytelling'", TextView.class);
        this.storytellingView = view;
        // Butterknife's debouncer shares one enabled flag across all its listeners and re-enables
        // it by posting to the main thread. A second click on any bound view in the same frame is
        // dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Handlers that take the clicked view get v. The ad-free, back, cache and more
                // handlers below are called with no arguments.
                target.onStorytellingClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.read_tv_brief, "field 'tvBrief' and method 'onBriefClick'");
        target.tvBrief = Utils.castView(view, R.id.read_tv_brief, "field 'tvBrief'", TextView.class);
        this.briefView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBriefClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.read_tv_top_adfree, "field 'tvTopAdFree' and method 'onNoAdClick'");
        target.tvTopAdFree = Utils.castView(view, R.id.read_tv_top_adfree, "field 'tvTopAdFree'", TextView.class);
        this.topAdFreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // onNoAdClick is the one handler in the top bar that does not receive the view.
                target.onNoAdClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.read_tv_reoprterror, "field 'tvReportError' and method 'onReportErrorClick'");
        target.tvReportError = Utils.castView(view, R.id.read_tv_reoprterror, "field 'tvReportError'", TextView.class);
        this.reportErrorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReportErrorClick(v);
            }
        });
        // The back button is an AppCompatImageView, unlike the text items before it.
        view = Utils.findRequiredView(source, R.id.read_back, "field 'readBack' and method 'onBackClick'");
        target.readBack = Utils.castView(view, R.id.read_back, "field 'readBack'", AppCompatImageView.class);
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });
        // The two menu containers are bound for show and hide use only. Neither gets a click
        // listener here.
        target.readMenuLi = Utils.findRequiredViewAsType(source, R.id.read_menu_li, "field 'readMenuLi'", LinearLayout.class);
        target.readMoreLl = Utils.findRequiredViewAsType(source, R.id.read_more_ll, "field 'readMoreLl'", LinearLayout.class);
        // The cache circle, image and text are plain field bindings. Clicks on the cache entry are
        // caught by the enclosing read_li_cache container bound below.
        target.mReadTvCacheCircleView = Utils.findRequiredViewAsType(source, R.id.read_tv_cache_circle_view, "field 'mReadTvCacheCircleView'", CirclePercentView.class);
        target.mReadTvCacheImage = Utils.findRequiredViewAsType(source, R.id.read_tv_cache_image, "field 'mReadTvCacheImage'", AppCompatImageView.class);
        target.mReadTvCacheTv = Utils.findRequiredViewAsType(source, R.id.read_tv_cache_tv, "field 'mReadTvCacheTv'", AppCompatTextView.class);
        // The whole cache row is the click target, so a tap on the circle, icon or label all reach
        // onCacheClick.
        view = Utils.findRequiredView(source, R.id.read_li_cache, "field 'mReadLiCache' and method 'onCacheClick'");
        target.mReadLiCache = Utils.castView(view, R.id.read_li_cache, "field 'mReadLiCache'", LinearLayout.class);
        this.cacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCacheClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.read_tv_more, "field 'readTvMore' and method 'onMoreClick'");
        target.readTvMore = Utils.castView(view, R.id.read_tv_more, "field 'readTvMore'", AppCompatTextView.class);
        this.moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoreClick();
            }
        });
        // The page tip text and the bottom menu container are bound without listeners.
        target.tvPageTip = Utils.findRequiredViewAsType(source, R.id.read_tv_page_tip, "field 'tvPageTip'", TextView.class);
        target.llBottomMenu = Utils.findRequiredViewAsType(source, R.id.read_ll_bottom_menu, "field 'llBottomMenu'", LinearLayout.class);
        // The previous and next chapter controls are ImageViews, even though their field names
        // start with tv.
        view = Utils.findRequiredView(source, R.id.read_tv_pre_chapter, "field 'tvPreChapter' and method 'onPreChapterClick'");
        target.tvPreChapter = Utils.castView(view, R.id.read_tv_pre_chapter, "field 'tvPreChapter'", ImageView.class);
        this.preChapterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPreChapterClick(v);
            }
        });
        // The chapter SeekBar is bound without any listener in this class.
        target.sbChapterProgress = Utils.findRequiredViewAsType(source, R.id.read_sb_chapter_progress, "field 'sbChapterProgress'", SeekBar.class);
        view = Utils.findRequiredView(source, R.id.read_tv_next_chapter, "field 'tvNextChapter' and method 'onNextChapterClick'");
        target.tvNextChapter = Utils.castView(view, R.id.read_tv_next_chapter, "field 'tvNextChapter'", ImageView.class);
        this.nextChapterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNextChapterClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.read_tv_category, "field 'tvCategory' and method 'onCategoryClick'");
        target.tvCategory = Utils.castView(view, R.id.read_tv_category, "field 'tvCategory'", TextView.class);
        this.categoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCategoryClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.read_tv_night_mode, "field 'tvNightMode' and method 'onNightModeClick'");
        target.tvNightMode = Utils.castView(view, R.id.read_tv_night_mode, "field 'tvNightMode'", TextView.class);
        this.nightModeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNightModeClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.read_tv_setting, "field 'tvSetting' and method 'onSettingClick'");
        target.tvSetting = Utils.castView(view, R.id.read_tv_setting, "field 'tvSetting'", TextView.class);
        this.settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingClick(v);
            }
        });
        // The shuquan entry forwards to onShuQuanClick with the view, as the id and method names
        // here are written.
        view = Utils.findRequiredView(source, R.id.read_tv_shuquan, "field 'tvShuquan' and method 'onShuQuanClick'");
        target.tvShuquan = Utils.castView(view, R.id.read_tv_shuquan, "field 'tvShuquan'", TextView.class);
        this.shuquanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShuQuanClick(v);
            }
        });
        // The add-to-bookshelf text view is the last clickable binding. It is stored in
        // addBookShelfView for unbind.
        view = Utils.findRequiredView(source, R.id.read_add_bookshelf_tv, "field 'readAddBookShelfTv' and method 'onAddBookShelfClick'");
        target.readAddBookShelfTv = Utils.castView(view, R.id.read_add_bookshelf_tv, "field 'readAddBookShelfTv'", TextView.class);
        this.addBookShelfView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddBookShelfClick(v);
            }
        });
    }

    /**
     * unbind clears state in a fixed order: first the binding's own target reference, then every
     * target field, then each stored view's listener.
     */
    @Override
    @CallSuper
    public void unbind() {
        ReaderPopupSettingsLayer target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target reference is cleared before anything else, so a second unbind hits the
            // null check and throws instead of running again.
            this.target = null;
            // All 23 target fields set in the constructor are nulled. The layer then holds no
            // views from this binding.
            target.ablTopMenu = null;
            target.tvStorytelling = null;
            target.tvBrief = null;
            target.tvTopAdFree = null;
            target.tvReportError = null;
            target.readBack = null;
            target.readMenuLi = null;
            target.readMoreLl = null;
            target.mReadTvCacheCircleView = null;
            target.mReadTvCacheImage = null;
            target.mReadTvCacheTv = null;
            target.mReadLiCache = null;
            target.readTvMore = null;
            target.tvPageTip = null;
            target.llBottomMenu = null;
            target.tvPreChapter = null;
            target.sbChapterProgress = null;
            target.tvNextChapter = null;
            target.tvCategory = null;
            target.tvNightMode = null;
            target.tvSetting = null;
            target.tvShuquan = null;
            target.readAddBookShelfTv = null;
            // Each anonymous listener holds the target. Setting the listener to null drops that
            // reference from the view, and then the stored view is released.
            this.storytellingView.setOnClickListener(null);
            this.storytellingView = null;
            this.briefView.setOnClickListener(null);
            this.briefView = null;
            this.topAdFreeView.setOnClickListener(null);
            this.topAdFreeView = null;
            this.reportErrorView.setOnClickListener(null);
            this.reportErrorView = null;
            this.backView.setOnClickListener(null);
            this.backView = null;
            this.cacheView.setOnClickListener(null);
            this.cacheView = null;
            this.moreView.setOnClickListener(null);
            this.moreView = null;
            this.preChapterView.setOnClickListener(null);
            this.preChapterView = null;
            this.nextChapterView.setOnClickListener(null);
            this.nextChapterView = null;
            this.categoryView.setOnClickListener(null);
            this.categoryView = null;
            this.nightModeView.setOnClickListener(null);
            this.nightModeView = null;
            this.settingView.setOnClickListener(null);
            this.settingView = null;
            this.shuquanView.setOnClickListener(null);
            this.shuquanView = null;
            this.addBookShelfView.setOnClickListener(null);
            this.addBookShelfView = null;
        }
    }
}
