/*
 * Draws book pages and turns them in response to touches. Page layout and content come from a
 * PageLoader, and the turning effect comes from a PageAnimation. The loader is created only once
 * the view first gets a non-zero size, and almost every public method returns a default until
 * then; detaching from the window releases both and sets them back to null. Taps go to the
 * loader's hot areas or the center menu area, while drags feed the animation, which calls
 * hasNextPage/hasPrevPage to move the loader. Settings, ad and broadcast changes arrive through
 * listeners registered only while attached, and chapter lists set during a touch wait until the
 * finger lifts.
 */
package com.ll.melbelix.widget.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ll.melbelix.App;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.pangolin.AdManager;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.widget.animation.CoverPageAnim;
import com.ll.melbelix.widget.animation.NonePageAnim;
import com.ll.melbelix.widget.animation.PageAnimation;
import com.ll.melbelix.widget.animation.SimulationPageAnim;
import com.ll.melbelix.widget.animation.SlidePageAnim;
import com.ll.melbelix.widget.page.templates.view.TemplateViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Listens for reader settings, page style, ad switching and read-activity callbacks, and is the
 * page-change listener of its own animation: each animation it builds gets this view as both its
 * view and its listener.
 */
public class PageView extends View implements ReaderConfig.SettingsListener, ReaderConfig.PageStyleListener,
        AdManager.AdEnabledListener, ReadActivity.ReadCallback, PageAnimation.OnPageChangeListener{

    /**
     * Handed to the PageLoader when it is constructed; setting a listener after that only changes
     * the value returned by the getter here.
     */
    public interface ChapterEndListener {
        void onChapterEnd();
    }

    //页面宽高
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    //点击范围
    private RectF mCenterRect = null;
    //点击起始位置
    private int mDownX = 0;
    private int mDownY = 0;
    //是否移动过
    private boolean isMove = false;
    //是否响应触摸
    private boolean isTouchEnabled = true;
    //页面管理类
    private PageLoader mPageLoader;
    private PageAnimation mPageAnim;
    //监听器
    private ChapterEndListener chapterEndCallBack;
    private PageView.MenuCallback mMenuCallback;
    private ReaderConfig mReadSettings = ReaderConfig.getInstance();

    /**
     * Counts successful page moves made through hasNextPage and hasPrevPage; read and optionally
     * reset by consumeChapterChangeCount.
     */
    private long mChapterChangeCount = 0;
    private CollBookBean mCollBook;
    private String mBookId;
    /**
     * The view's own chapter list, refilled in place by setChapters and handed to the loader once
     * it exists.
     */
    private List<BookChapterBean> mChapters;
    /**
     * Source of the latest chapter list, kept so onSizeChanged can pass it to a loader created
     * after the chapters arrived.
     */
    private String mSource;
    //当前电量
    private int mBatteryLevel;

    //翻页模式
    private PageMode mPageMode = mReadSettings.getPageMode();

    /**
     * 是否已记录 view 的宽高。
     */
    private boolean isSizeInitialized = false;


    /**
     * Registered only while attached. ACTION_BATTERY_CHANGED is a sticky broadcast, so registering
     * delivers the current level at once; ACTION_TIME_TICK arrives each minute and redraws the
     * page. The raw EXTRA_LEVEL value is passed on, or 0 if the extra is absent.
     */
    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //监听电池变化
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                //取出当前电量
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                //传入电池电量
                PageView.this.updateBattery(level);
            }
            //监听时间变化
            else if (Intent.ACTION_TIME_TICK.equals(action)) {
                PageView.this.updateTime();
            }
        }
    };

    /**
     * The background color and mTextPaint serve only the loading placeholder drawn in onDraw
     * before a loader exists.
     */
    private int mBgColor;

    /**
     * 用户是否正在触摸中，触摸中设置的章节会延迟到抬起时再处理。
     */
    private boolean isTouching = false;


    /**
     * Holds at most one deferred chapter update: a second setChapters call during the same touch
     * replaces the first. It runs and is cleared on ACTION_UP.
     */
    private Runnable pendingRunnable;

    private Paint mTextPaint;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In night mode the placeholder uses the NIGHT style's background and font colors, whatever
     * page style is chosen.
     */
    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        PageStyle pageStyle = mReadSettings.getPageStyle();
        boolean nightTheme = mReadSettings.isNightMode();
        int fontSize = mReadSettings.getTextSize();

        mTextPaint = new TextPaint();
        mTextPaint.setTextSize(fontSize);
        mTextPaint.setAntiAlias(true);
        if (nightTheme) {
            mBgColor = ContextCompat.getColor(App.getContext(),
                    PageStyle.NIGHT.getBgColor());
            mTextPaint.setColor(ContextCompat.getColor(App.getContext(),
                    PageStyle.NIGHT.getFontColor()));
        } else {
            mBgColor = ContextCompat.getColor(App.getContext(), pageStyle.getBgColor());
            mTextPaint.setColor(ContextCompat.getColor(App.getContext(),
                    pageStyle.getFontColor()));
        }
    }

    public void setBook(String bookId, CollBookBean collBook) {
        mBookId = bookId;
        mCollBook = collBook;
    }

    public String getBookId() {
        return mBookId;
    }

    public CollBookBean getCollBook() {
        return mCollBook;
    }

    /**
     * The mode is stored even when no loader exists, so initLoader can build the matching
     * animation later. The animation is sized from the current view size, and an unlisted mode
     * falls back to the simulation effect. When a reset is asked for and no chapters are set, the
     * loader is told to load chapters and nothing else happens. Otherwise the saved record is
     * reloaded when recordReader is set, and the pages are rebuilt.
     */
    private void setPageMode(PageMode pageMode, boolean needToResetLoader, boolean recordReader) {
        mPageMode = pageMode;
        if (!isLoaderReady()) {
            return;
        }
        //视图未初始化的时候，禁止调用
        switch (mPageMode) {
            case SIMULATION:
                mPageAnim = new SimulationPageAnim(mViewWidth, mViewHeight, this, this);
                break;
            case COVER:
                mPageAnim = new CoverPageAnim(mViewWidth, mViewHeight,
                        this, this);
                break;
            case SLIDE:
                mPageAnim = new SlidePageAnim(mViewWidth, mViewHeight,
                        this, this);
                break;
            case NONE:
                mPageAnim = new NonePageAnim(mViewWidth, mViewHeight,
                        this, this);
                break;
            default:
                mPageAnim = new SimulationPageAnim(mViewWidth, mViewHeight, this, this);
        }
        if (needToResetLoader) {
            List<BookChapterBean> chapters = mChapters;
            if (null == chapters || chapters.size() == 0) {
                mPageLoader.initChapters();
                return;
            }
        }
        if (needToResetLoader) {
            if (recordReader) {
                mPageLoader.loadRecord();
            }
            mPageLoader.updatePages(true);
        }
    }

    /**
     * Always asks setPageMode for a loader reset; the caller's flag arrives there as recordReader,
     * so it decides only whether the saved reading position is reloaded before pages are rebuilt.
     */
    public void changePageMode(PageMode pageMode, boolean needToResetLoader) {
        setPageMode(pageMode, true, needToResetLoader);
    }

    /**
     * Null before the loader and animation exist and after the view is detached.
     */
    public PageAnimation.BitmapHolder getNextBitmap() {
        if(mPageAnim == null) return null;
        return mPageAnim.getNextBitmap();
    }

    public PageAnimation.BitmapHolder getBgBitmap() {
        if(mPageAnim == null) return null;
        return mPageAnim.getBgBitmap();
    }

    /**
     * 翻到上一页。
     */
    public boolean turnPrePage() {
        if (!isLoaderReady()) {
            return false;
        }
        // Makes the same template state call as onPageChanged, here before the animation starts.
        TemplateViewManager.getInstance().dispatchState(0);
        startPageAnim(PageAnimation.Direction.PRE);
        return true;
    }

    /**
     * 翻到下一页。
     */
    public boolean turnNextPage() {
        if (!isLoaderReady()) {
            return false;
        }
        TemplateViewManager.getInstance().dispatchState(0);
        startPageAnim(PageAnimation.Direction.NEXT);
        return true;
    }

    /**
     * Does nothing without a menu callback. Any running animation is cut short first. The loader
     * is moved before the animation begins, and if hasNextPage or hasPrevPage finds no page, the
     * method returns without animating. Both points lie on the bottom edge: the right corner for
     * NEXT and the left for PRE, e.g. (1080, 1920) or (0, 1920) on a 1080x1920 view.
     */
    private void startPageAnim(PageAnimation.Direction direction) {
        if (null == mMenuCallback) return;

        abortAnim();
        int offsetX = 0;
        int offsetY = mViewHeight;
        if (direction == PageAnimation.Direction.NEXT) {
            offsetX = mViewWidth;
            if (!hasNextPage()) {
                return;
            }
        } else {
            if (!hasPrevPage()) {
                return;
            }
        }

        mPageAnim.setStartPoint((float) offsetX, (float) offsetY);
        mPageAnim.setTouchPoint((float) offsetX, (float) offsetY);
        mPageAnim.setDirection(direction);
        mPageAnim.startAnim();
        postInvalidate();
    }

    /**
     * fm.top is negative and fm.bottom positive, so textHeight is negative. With top -40, bottom
     * 10 and height 1920, textHeight is -50 and the baseline pivotY is 985, half the text height
     * below the middle, which roughly centers the glyphs.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (isLoaderReady()) {
            mPageAnim.draw(canvas);
        } else {
            canvas.drawColor(mBgColor);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            float textHeight = fm.top - fm.bottom;
            float textWidth = mTextPaint.measureText("正在拼命加载中...");
            float pivotX = (mViewWidth - textWidth) / 2;
            float pivotY = (mViewHeight - textHeight) / 2;
            canvas.drawText("正在拼命加载中...", pivotX, pivotY, mTextPaint);
        }
    }

    /**
     * Every event is consumed. If touches were disabled at the last ACTION_DOWN, which happens
     * while the menu shows, later events are ignored, except that ACTION_UP still ends the touch
     * and runs any deferred chapter update. ACTION_DOWN always gets through and decides again.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isLoaderReady()) {
            return true;
        }

        if (!isTouchEnabled && event.getAction() != MotionEvent.ACTION_DOWN) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                isTouching = false;
                if (pendingRunnable != null) {
                    pendingRunnable.run();
                    pendingRunnable = null;
                }
            }
            return true;
        }

        //获取触碰坐标
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                super.onTouchEvent(event);
                isTouching = true;
                //设置触碰点
                mDownX = x;
                mDownY = y;
                //重置移动状态
                isMove = false;
                isPreventTouch = false;
                // Requires a menu callback to be set before touches arrive, since it is used here
                // without a null check.
                isTouchEnabled = !mMenuCallback.isMenuShown();
                // A press made while the loader is still animating is kept away from the
                // animation, and on release it is handled as a tap no matter how far the finger
                // moved.
                if (null != mPageLoader && mPageLoader.isAnimating()) {
                    isPreventTouch = true;
                }
                if (!isPreventTouch) {
                    //处理翻页的触摸
                    mPageAnim.onTouchEvent(event);
                }
                break;
            // Movement latches: once the finger leaves the touch-slop square around the down
            // point, every later move is forwarded.
            case MotionEvent.ACTION_MOVE:
                super.onTouchEvent(event);
                //判断是否大于最小滑动值。
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!isMove) {
                    isMove = Math.abs(mDownX - event.getX()) > slop || Math.abs(mDownY
                            - event.getY()) > slop;
                }

                //如果滑动了，则进行翻页。
                if (isMove) {
                    if (!isPreventTouch) {
                        mPageAnim.onTouchEvent(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                isTouching = false;

                // The deferred chapter update runs before tap handling, so the tap sees the new
                // list.
                if (pendingRunnable != null) {
                    pendingRunnable.run();
                    pendingRunnable = null;
                }

                // A tap is offered first to the loader's two touch handlers, then to the center
                // rectangle; only if none of them takes it does the event reach the animation.
                if (!isMove || isPreventTouch) {
                    if (mPageLoader != null) {
                        if (mPageLoader.dispatchTouch(getContext(), this, event)) {
                            return true;
                        }

                        if (mPageLoader.dispatchTouchEvent(getContext(), event)) {
                            return true;
                        }

                    }
                    //设置中间区域范围
                    if (mCenterRect == null) {
                        // Built once from the size at the first tap: the middle three fifths
                        // across and the middle third down, e.g. (216, 640) to (864, 1280) on a
                        // 1080x1920 view.
                        mCenterRect = new RectF(mViewWidth / 5,
                                mViewHeight / 3,
                                mViewWidth * 4 / 5,
                                mViewHeight * 2 / 3);
                    }

                    //是否点击了中间
                    if (mCenterRect.contains(x, y)) {
                        if (mMenuCallback != null) {
                            mMenuCallback.onCenterTap();
                        }
                        return true;
                    }
                }
                // Drags, and taps that nothing above handled, end here so the animation can finish
                // or settle the turn on release.
                mPageAnim.onTouchEvent(event);
                break;
        }
        return true;
    }

    /**
     * Called by the animation; it actually moves the loader back one page, so a true result also
     * bumps the change count and runs onPageChanged.
     */
    @Override
    public boolean hasPrevPage() {
        if (!isLoaderReady()) {
            return false;
        }
        boolean ret = mPageLoader.prevPage();
        if (ret) {
            mChapterChangeCount += 1;
            onPageChanged();
        }
        return ret;
    }

    /**
     * Like hasPrevPage, it moves the loader forward, and success counts a change and runs
     * onPageChanged.
     */
    @Override
    public boolean hasNextPage() {
        if (!isLoaderReady()) {
            return false;
        }
        boolean ret = mPageLoader.nextPage();
        if (ret) {
            mChapterChangeCount += 1;
            onPageChanged();
        }
        return ret;
    }

    @Deprecated
    public void skipToChapter(int chapter) {
    }

    private void onPageChanged() {
        if(!isLoaderReady()) return;

        // The current page is cached in the loader before the templates learn of the turn.
        mPageLoader.cacheSavedPage();
        // The templates of the page left hide (as a turn from the menu or a key does); the template
        // of the page now shown lays its real view over the page, where it takes taps.
        TemplateViewManager.getInstance().dispatchState(0);
        TemplateViewManager.getInstance().postTurn(false);
    }

    public void setTextSize(int fontName) {
        if (!isLoaderReady()) {
            return;
        }
        mPageLoader.jumpToChapter(fontName);
    }

    public boolean hasNextChapter() {
        if (!isLoaderReady()) {
            return false;
        }
        return mPageLoader.nextChapter();
    }

    public boolean hasPrevChapter() {
        if (!isLoaderReady()) {
            return false;
        }
        return mPageLoader.prevChapter();
    }


    /**
     * 获取章节目录
     *
     * @return 只读的章节目录，未设置时为 null
     */
    @Nullable
    public List<BookChapterBean> getTxtChapters() {
        // A read-only view over the live list, so it reflects later setChapters calls that refill
        // the list in place.
        if (null != mChapters) {
            return Collections.unmodifiableList(mChapters);
        } else {
            return null;
        }
    }

    public int getCurChapterIndex() {
        if (!isLoaderReady()) {
            return 0;
        }
        return mPageLoader.getChapterIndex();
    }

    /**
     * Counts this view's own chapter list, not the loader's, and gives 0 before the loader exists
     * even when chapters are set.
     */
    public int getCurChapterTotal() {
        if (!isLoaderReady()) {
            return 0;
        }
        if (null == mChapters) return 0;
        return mChapters.size();
    }

    public String getCurChapterTitle() {
        if (!isLoaderReady()) {
            return "";
        }
        return mPageLoader.getChapterTitle();
    }

    /**
     * A missing list or an out-of-range index gives an empty title instead of throwing.
     */
    public String getChapterTitleAt(int index) {
        if (!isLoaderReady()) {
            return "";
        }
        if (null == mChapters || mChapters.size() <= 0) return "";
        if (index < 0 || index >= mChapters.size()) return "";
        return mChapters.get(index).getTitle();
    }

    public String getCurChapterBookSource() {
        if (!isLoaderReady()) {
            return "";
        }
        return mPageLoader.getChapterSource();
    }

    /**
     * 提供给外部的，书本开启的方法。
     */
    public void openBook(CollBookBean collBook, boolean needToResetLoader) {
        if (!isLoaderReady()) {
            return;
        }
        mPageLoader.saveReadProgress(collBook, needToResetLoader);
    }

    public void setNightMode(boolean isNigntMode) {
        if (!isLoaderReady()) {
            return;
        }
        mPageLoader.setNightMode(isNigntMode);
    }

    /**
     * Called when a drag turn is cancelled: the loader goes back from the page that hasNextPage or
     * hasPrevPage had moved it to.
     */
    @Override
    public void pageCancel() {

        if (!isLoaderReady()) {
            return;
        }

        mPageLoader.revertLastTurn();
    }

    /**
     * The framework calls this while drawing, and each call advances the animation one scroll
     * step.
     */
    @Override
    public void computeScroll() {
        //进行滑动
        if (isLoaderReady())
            mPageAnim.scrollAnim();
        super.computeScroll();
    }

    /**
     * Expects an animation to exist, which is true only while the loader does.
     */
    public void abortAnim() {
        mPageAnim.abortAnim();
    }

    public boolean isAnimating() {
        if (mPageAnim == null) return false;
        return mPageAnim.isRunning();
    }

    ////////////////////////////////// 菜单相关的回调 /////////////////////////////////
    public void setMenuCallback(MenuCallback callback) {
        mMenuCallback = callback;
    }

    public MenuCallback getMenuCallback() {
        return mMenuCallback;
    }

    public void setChapterEndCallBack(ChapterEndListener chapterEndCallBack) {
        this.chapterEndCallBack = chapterEndCallBack;
    }

    @Nullable
    public ChapterEndListener getChapterEndCallBack() {
        return chapterEndCallBack;
    }

    /**
     * 注册监听器。
     */
    @Override
    protected void onAttachedToWindow() {
        // Each registration here is undone in onDetachedFromWindow.
        super.onAttachedToWindow();
        //注册广播
        mReadSettings.addListener((ReaderConfig.PageStyleListener) this);
        mReadSettings.addListener((ReaderConfig.SettingsListener) this);
        AdManager.getInstance().addListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        getContext().registerReceiver(timeReceiver, intentFilter);
    }

    /**
     * 取消监听器
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //取消广播注册
        mReadSettings.removeListener((ReaderConfig.PageStyleListener) this);
        mReadSettings.removeListener((ReaderConfig.SettingsListener) this);
        AdManager.getInstance().removeListener(this);
        getContext().unregisterReceiver(timeReceiver);
        // The loader and animation are released and set to null, so guarded methods return
        // defaults from now on. isSizeInitialized stays true, so a later size change does not
        // rebuild them.
        if (isLoaderReady()) {
            mPageAnim.abortAnim();
            mPageAnim.clear();
            mPageLoader.release();
            mPageLoader = null;
            mPageAnim = null;
        }
    }

    /**
     * Creates the loader only when none exists and both dimensions are non-zero. It takes the
     * current settings, battery level and both callbacks as they are at that moment. The animation
     * is then built without a loader reset, and open() starts loading. Returns false in every
     * other case.
     */
    private boolean initLoader() {
        if (mPageLoader == null && mViewWidth != 0 && mViewHeight != 0) {
            PageStyle pageStyle = mReadSettings.getPageStyle();
            boolean nightTheme = mReadSettings.isNightMode();
            int fontSize = mReadSettings.getTextSize();
            mPageLoader = new PageLoader(mBookId, this, mViewWidth, mViewHeight, pageStyle, nightTheme, fontSize, mBatteryLevel, mMenuCallback, chapterEndCallBack);
            setPageMode(mPageMode, false, false);
            mPageLoader.open();
            return true;
        }
        return false;
    }

    private boolean isLoaderReady() {
        return null != mPageLoader;
    }

    /**
     * Acts only on the first usable size. If no loader could be built because a dimension was
     * zero, the flag is cleared so the next size change tries again. If a loader already existed,
     * it gets the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isSizeInitialized) {
            isSizeInitialized = true;
            mViewWidth = w;
            mViewHeight = h;
            boolean firstLoad = initLoader();
            if (!firstLoad) {
                if (isLoaderReady()) {
                    mPageLoader.setViewSize(w, h, mPageMode);
                } else {
                    isSizeInitialized = false;
                }
            } else {
                // Chapters set before the view had a size are handed over here, with their source.
                if (null != mChapters && mChapters.size() > 0) {
                    mPageLoader.setChapters(mChapters, mSource);
                }
            }
        }
    }

    /**
     * The source is stored at once, but the list is copied only when no finger is down. During a
     * touch, the copy and hand-off wait in pendingRunnable until ACTION_UP, so pages never change
     * under a drag. An existing list is refilled in place, which keeps the same instance seen by
     * the loader and by getTxtChapters views.
     */
    public void setChapters(final List<BookChapterBean> chapters, String source, @Nullable String sourceName) {
        mSource = source;
        if ( !isTouching) {
            if (mChapters != null) {
                mChapters.clear();
                mChapters.addAll(chapters);
            } else {
                mChapters = new ArrayList<>(chapters);
            }
            if (mPageLoader != null) {
                mPageLoader.setChapters(mChapters, source);
            }
            return;
        }

        pendingRunnable = () -> {
            if (mChapters != null) {
                mChapters.clear();
                mChapters.addAll(chapters);
            } else {
                mChapters = new ArrayList<>(chapters);
            }
            if (mPageLoader != null) {
                mPageLoader.setChapters(mChapters, source);
            }
        };

    }

    @Override
    public void updateBattery(int level) {
        this.mBatteryLevel = level;

        if (!isLoaderReady()) {
            return;
        }
        mPageLoader.updateBattery(level);
    }

    @Override
    public void updateTime() {

        if (!isLoaderReady()) {
            return;
        }

        mPageLoader.refreshPage();
    }

    /**
     * Returns the page moves counted since the last clear: after three successful turns it returns
     * 3, and with shouldClear the next count starts from 0.
     */
    public long consumeChapterChangeCount(boolean shouldClear) {

        long change = mChapterChangeCount;
        if (shouldClear) {
            mChapterChangeCount = 0;
        }
        return change;
    }


    @Override
    public void onTextSizeChanged(int fontSize, int fontKind) {

        if (!isLoaderReady()) {
            return;
        }

        mPageLoader.setLineSpacing(fontSize);
    }

    @Override
    public void onPageStyleChanged(PageStyle style) {

        if (!isLoaderReady()) {
            return;
        }

        // NIGHT is never passed to the loader from here.
        if(style != PageStyle.NIGHT ) {
            mPageLoader.setPageStyle(style);
        }
    }

    /**
     * When ads are switched on while an ad-only page is showing, the loader moves off that page:
     * backward if the current chapter is the last one, forward otherwise. With 10 chapters and
     * index 9, 10 == 9 + 1, so prevPage is used. In every other case the pages are rebuilt with
     * updatePages(false).
     */
    @Override
    public void onEnabledChanged(boolean show) {

        if (!isLoaderReady()) {
            return;
        }

        if (show) {
            TxtPage curPage = mPageLoader.getCurrentPage();

            //只显示广告的页面，显示之前先翻页
            if (curPage != null && curPage.getType() == TxtPage.PageType.TYPE_AD_ONLY) {

                int i = mPageLoader.getChapterIndex();

                if (getCurChapterTotal() == i + 1) {
                    mPageLoader.prevPage();
                } else {
                    mPageLoader.nextPage();
                }
            } else {
                mPageLoader.updatePages(false);
            }
        } else {
            mPageLoader.updatePages(false);
        }
    }

    //是否阻止工具面板的显示
    boolean isPreventTouch = false;

    /**
     * Passed to the loader when it is created. The view itself calls isMenuShown on each press and
     * onCenterTap for the middle area.
     */
    public interface MenuCallback {

        /**
         * 菜单是否显示
         *
         * @return 是否显示菜单
         */
        boolean isMenuShown();

        /**
         * 点击中心区域
         */
        void onCenterTap();

        /**
         * 隐藏菜单
         */
        void onMenuHide();

        /**
         * 显示进度变化。
         */
        void onProgressChanged(int chapterIndex, int chapterPos);

    }
}
