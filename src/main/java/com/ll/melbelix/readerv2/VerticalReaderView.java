/*
 * Shows a book as one vertically scrolling list of paragraph lines: a RecyclerView inside an inset
 * container, whose adapter holds the lines of one or more consecutive chapters. bind picks the
 * starting chapter from saved progress and loads it, replacing the list and scrolling to the saved
 * paragraph. Scroll and touch gestures, plus the controller's loading callbacks, drive
 * PreloadController, which loads the neighbouring chapter and appends or prepends it through the
 * adapter. The adapter drops the oldest chapter at the far end once it holds four or more
 * chapters. When scrolling settles, progress and the visible range are posted to the controller on
 * the main thread, and dragging against either end shows a tip view and notifies the controller.
 */
package com.ll.melbelix.readerv2;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Dimension;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.ReadProgressBean;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.widget.page.PageStyle;
import com.ll.melbelix.widget.page.support.PageIndexTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * ReaderListener callbacks are how the controller jumps between chapters, changes text size or
 * style, and requests a page scroll with a preload.
 */
class VerticalReaderView extends FrameLayout implements ReaderListener {
    private static final String TAG = "ReaderV2";
    //章节边界提示视图
    @Nullable
    private LoadingMoreView tipView;
    private ChapterAdapter adapter;
    private RecyclerView recyclerView;
    private FrameLayout contentContainer;
    @Nullable
    private ReaderController readerListener;
    @NonNull
    private ChapterContentLoader chapterLoader;
    @NonNull
    private ChapterListProvider chapterProvider;
    @NonNull
    private ScrollListener scrollListener = new ScrollListener();
    @NonNull
    private PreloadController preloader = new PreloadController();
    /**
     * Reset whenever the adapter's list changes, so the positions it marks always refer to the
     * current list.
     */
    private PageIndexTracker paragraphCache;
    /**
     * Compared by reference in reportProgress, so a chapter is reported again only when the last
     * visible line carries a different bean object.
     */
    private BookChapterBean currentChapter;

    public VerticalReaderView(@NonNull Context context) {
        super(context);
        this.initViews();
        this.paragraphCache = new PageIndexTracker();

        // Only the container itself is marked unimportant; the reader text stays accessible.
        if (Build.VERSION.SDK_INT >= 19) {
            this.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    private void initViews() {
        this.adapter = new ChapterAdapter();
        this.recyclerView = new RecyclerView(this.getContext());
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addOnScrollListener(this.scrollListener);
        this.recyclerView.addOnItemTouchListener(new TouchListener(this.preloader));

        // -1 is MATCH_PARENT for both width and height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        this.recyclerView.setLayoutParams(params);

        this.contentContainer = new FrameLayout(this.getContext());
        LayoutParams containerParams = new LayoutParams(-1, -1);
        // The 14dp side inset sits on the container rather than the list, so the tip view added to
        // the same container gets the same inset.
        containerParams.leftMargin = DisplayUtils.dip2px(14.0F);
        containerParams.rightMargin = containerParams.leftMargin;
        this.contentContainer.addView(this.recyclerView);
        this.addView(this.contentContainer, containerParams);
    }

    /**
     * 绑定或刷新阅读
     */
    public void bind(@NonNull ChapterContentLoader loader,
                     @NonNull ChapterListProvider provider,
                     ReaderController controller) {
        // The collaborators are stored before the null-progress return, so later chapter jumps
        // still work when there is no saved progress.
        this.chapterProvider = provider;
        this.chapterLoader = loader;
        this.readerListener = controller;

        ReadProgressBean progress = provider.getBook();
        if (null == progress) {
            return;
        }

        // Fallback order is saved chapter id, then saved chapter index, then the first chapter; if
        // all three are missing, nothing loads and the list keeps its previous content.
        BookChapterBean bean = provider.getChapterById(progress.getChapterId());
        if (null == bean) {
            LogUtils.error(TAG, "找不到章节信息1!id=" + progress.getChapterId());
            bean = provider.getChapterAt(progress.getChapterIndex());
            if (null == bean) {
                LogUtils.error(TAG, "找不到章节信息2!index=" + progress.getChapterIndex());
                bean = provider.getChapterAt(0);
                if (null == bean) {
                    LogUtils.error(TAG, "找不到章节信息3!index=0");
                    return;
                }
            }
        }
        // The saved paragraph index is used directly as an adapter position and is clamped in
        // showChapter.
        this.loadAndScroll(bean, progress.getParagraphIndex());
    }

    @Override
    public void onChapterChanged(String chapterId) {
        // A plain chapter change always opens at the chapter's first line.
        this.onChapterPositionChanged(chapterId, 0);
    }

    @Override
    public void onChapterPositionChanged(String chapterId, int paragraphIndex) {
        // Unknown chapter ids are ignored without logging.
        BookChapterBean chapter = this.chapterProvider.getChapterById(chapterId);
        if (null != chapter) this.loadAndScroll(chapter, paragraphIndex);
    }

    /**
     * Replaces the whole list with one chapter's lines and scrolls to position. Because
     * setChapters issues a new token, any preload still in flight for the old list is dropped when
     * it returns.
     */
    private void loadAndScroll(@NonNull final BookChapterBean chapter, final int position) {
        this.chapterLoader.loadContent(chapter, new ChapterContentLoader.ContentCallback() {
            @Override
            public void onLoadStart() {
                LogUtils.error(TAG, "章节跳转加载失败!" + chapter);
            }

            @Override
            public void onLoadSuccess(ChapterContent content) {
                // Splitting runs on whatever thread delivers the callback; only the adapter update
                // and scroll are posted to the main thread.
                final List<ParagraphLine> list = content.splitLines();
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        showChapter(list, position);
                    }
                });
            }

            private void showChapter(List<ParagraphLine> list, int index) {
                VerticalReaderView.this.adapter.setChapters(list);
                // Clamps the requested position to the list, e.g. position 50 in a 30-line chapter
                // becomes 29, and -3 becomes 0.
                if (index < 0) {
                    index = 0;
                } else if (index >= list.size()) {
                    index = list.size() - 1;
                }
                VerticalReaderView.this.recyclerView.scrollToPosition(index);
            }
        });
    }

    /**
     * Posting makes this safe to call from any thread and defers the read of the visible positions
     * to a later main-thread message.
     */
    private void postReportProgress() {
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                reportProgress();
            }
        });
    }

    /**
     * Reports only when the last visible line belongs to a new chapter bean; scrolling within
     * chapter 3 reports once, and crossing into chapter 4 reports again.
     */
    private void reportProgress() {
        ParagraphLine line = this.adapter.getLastVisibleChapter();
        if (null == line) return;
        BookChapterBean bean = line.getContent().getChapterBean();
        if (null == bean) return;
        if (null != this.currentChapter && this.currentChapter == bean) return;
        this.currentChapter = bean;
        // The dispatch also needs the provider's chapter list. currentChapter is updated even when
        // nothing is dispatched.
        if (null != this.readerListener && null != this.chapterProvider.getChapters()) {
            this.readerListener.dispatchChapterLoaded(line, bean, this.chapterProvider.getChapters());
        }
    }

    /**
     * 更新可能阅读的范围
     */
    private void postReportVisibleRange() {
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                reportVisibleRange();
            }
        });
    }

    /**
     * Sends the first and last visible lines as a pair; nothing is sent if either lookup is null,
     * e.g. when the layout manager returns -1 for an empty list.
     */
    private void reportVisibleRange() {
        if (null == this.readerListener) return;

        ParagraphLine first = this.adapter.getFirstVisibleChapter();
        if (null == first) return;

        ParagraphLine last = this.adapter.getLastVisibleChapter();
        if (null == last) return;

        this.readerListener.dispatchPageChanged(first, last);
    }

    /**
     * 重新绘制所有段落
     */
    private void refreshParagraphs(boolean keepPosition) {
        // -1 means no position to restore.
        int firstVisiblePosition = -1;
        if (keepPosition) {
            //记录第一个可见的Item
            RecyclerView.LayoutManager lm = this.recyclerView.getLayoutManager();
            // When position must be kept but the layout manager is not a LinearLayoutManager, the
            // whole refresh is skipped.
            if (!(lm instanceof LinearLayoutManager)) return;
            firstVisiblePosition = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        }

        //更新整个列表
        for (int i = 0; i < this.recyclerView.getChildCount(); i++) {
            View v = this.recyclerView.getChildAt(i);
            if (!(v instanceof VerticalParagraphView)) {
                continue;
            }
            VerticalParagraphView paragraphView = (VerticalParagraphView) v;
            // Only currently attached children are flagged; views in the recycled pool are simply
            // rebound.
            paragraphView.setSkipNext(true);
        }
        //更新页面
        this.adapter.notifyDataSetChanged();
        //恢复第一个可见的位置
        if (firstVisiblePosition > -1) {
            // Restores the first visible adapter position after the full rebind.
            this.recyclerView.scrollToPosition(firstVisiblePosition);
        }
    }

    @Override
    public void onTextSizeChanged(@Dimension int textSize) {
        // A text size change keeps the reading position because line heights change under the
        // user.
        this.refreshParagraphs(true);
    }

    @Override
    public void onPageStyleChanged(@NonNull PageStyle style) {
        // A style change rebinds without restoring the first visible position.
        this.refreshParagraphs(false);
    }

    @Override
    public void onLoadingStart() {
        // Loading start pages down and preloads the next chapter; loading end pages up and
        // preloads the previous one.
        this.preloadChapters(true);
    }

    @Override
    public void onLoadingEnd() {
        this.preloadChapters(false);
    }

    /**
     * 滚动一屏并预加载下一章节或上一章节
     */
    private void preloadChapters(final boolean isDown) {
        // The scroll and the preload check are posted as two separate messages, so the check runs
        // in a later message than the start of the scroll.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                smoothScrollPage(isDown);
            }
        });

        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                checkPreload(isDown);
            }
        });
    }

    private void smoothScrollPage(boolean isDown) {
        if (isDown) {
            // Each call moves the content by one full list height, up or down.
            this.recyclerView.smoothScrollBy(0, this.recyclerView.getHeight(), new DecelerateInterpolator());
        } else {
            this.recyclerView.smoothScrollBy(0, -this.recyclerView.getHeight(), new DecelerateInterpolator());
        }
    }

    private void checkPreload(boolean isDown) {
        this.preloader.checkPreload(isDown);
    }

    private void removeTipView() {
        // The parent check makes this harmless when the tip was never shown or is already removed.
        if (null != this.tipView && null != this.tipView.getParent()) {
            this.contentContainer.removeView(this.tipView);
        }
    }

    /**
     * itemView is always a VerticalParagraphView, because createHolder builds only that view type.
     */
    static class ParagraphHolder extends RecyclerView.ViewHolder {

        ParagraphHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(ParagraphLine line) {
            ((VerticalParagraphView) this.itemView).bindPage(line);
        }
    }

    /**
     * Allows at most one chapter load in flight across both directions. The two flags and
     * lastPreloadTime are shared by checkPreload and both preload methods.
     */
    class PreloadController {
        //预加载间隔为3秒钟
        private final static long PRELOAD_INTERVAL = 3000;
        long lastPreloadTime;
        AtomicBoolean nextLoading = new AtomicBoolean(false);
        AtomicBoolean prevLoading = new AtomicBoolean(false);

        private void checkPreload(boolean direct) {
            if (this.nextLoading.get() || this.prevLoading.get()) {
                // A stuck flag blocks new preloads for 3 seconds only: with a request at 1000 ms,
                // a check at 3500 ms returns, while one at 4100 ms clears both flags and
                // continues.
                if (System.currentTimeMillis() - this.lastPreloadTime <= PRELOAD_INTERVAL) return;
                this.nextLoading.set(false);
                this.prevLoading.set(false);
            }

            if (null == recyclerView.getAdapter()
                    || recyclerView.getAdapter().getItemCount() <= 0
                    || null == recyclerView.getLayoutManager()) {
                return;
            }

            // The cast relies on the LinearLayoutManager installed in initViews.
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            //最后一个Item
            int lastVisiblePosition = lm.findLastVisibleItemPosition();
            if (lastVisiblePosition < 0) return;

            //第一个Item
            int firstVisiblePosition = lm.findFirstVisibleItemPosition();
            if (firstVisiblePosition < 0) return;

            //当前的中间位置
            int halfPosition = adapter.getItemCount() / 2;
            if (direct && lastVisiblePosition >= halfPosition) {
                this.preloadNext();
            }

            if (!direct && firstVisiblePosition <= halfPosition) {
                this.preloadPrevious();
            }
        }

        private void preloadNext() {
            // The next chapter is found from the chapter of the last loaded line, not the last
            // visible one.
            ParagraphLine lastLine = adapter.getChapter(adapter.getItemCount() - 1);
            if (null == lastLine) return;
            BookChapterBean chapter = chapterProvider.getNextChapter(lastLine.getContent().getChapterBean());
            // At the end of the book there is nothing to load, so the flag is cleared.
            if (null == chapter) {
                this.nextLoading.set(false);
                return;
            }

            if (LogUtils.enabled) LogUtils.debug(TAG, "预加载下一章节" + chapter.getTitle());
            // Captured before the request; if the list is replaced meanwhile, appendChapters sees
            // a different token and discards the result.
            final String token = adapter.getToken();
            // The 3-second window is counted from the request, not from its completion.
            this.lastPreloadTime = System.currentTimeMillis();
            chapterLoader.loadContent(chapter, new ChapterContentLoader.ContentCallback() {
                @Override
                public void onLoadStart() {
                    // The in-flight flag is cleared in both callbacks.
                    nextLoading.set(false);
                }

                @Override
                public void onLoadSuccess(ChapterContent content) {
                    nextLoading.set(false);
                    final List<ParagraphLine> list = content.splitLines();
                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            appendLoaded(list, token);
                        }
                    });
                }

                private void appendLoaded(List<ParagraphLine> list, String token) {
                    adapter.appendChapters(list, token);
                }
            });
            this.nextLoading.set(true);
        }

        private void preloadPrevious() {
            // Mirrors preloadNext, working from the first loaded line and the provider's previous
            // chapter.
            ParagraphLine firstLine = adapter.getChapter(0);
            if (null == firstLine) return;
            BookChapterBean chapter = chapterProvider.getPrevChapter(firstLine.getContent().getChapterBean());
            if (null == chapter) {
                prevLoading.set(false);
                return;
            }

            if (LogUtils.enabled) LogUtils.debug(TAG, "预加载上一章节" + chapter.getTitle());
            // Token check on arrival works as in preloadNext.
            final String token = adapter.getToken();
            this.lastPreloadTime = System.currentTimeMillis();
            chapterLoader.loadContent(chapter, new ChapterContentLoader.ContentCallback() {
                @Override
                public void onLoadStart() {
                    prevLoading.set(false);
                }

                @Override
                public void onLoadSuccess(ChapterContent content) {
                    prevLoading.set(false);
                    final List<ParagraphLine> list = content.splitLines();
                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            prependLoaded(list, token);
                        }
                    });
                }

                private void prependLoaded(List<ParagraphLine> list, String token) {
                    adapter.prependChapters(list, token);
                }
            });
            this.prevLoading.set(true);
        }
    }

    /**
     * Tracks whether the list can still move in each direction, for TouchListener. During
     * scrolling both directions are assumed open; the real values are read again once the list
     * comes to rest.
     */
    class ScrollListener extends RecyclerView.OnScrollListener {
        //是否可以向下滑动
        boolean canScrollDown = true;
        //是否可以向上滑动
        boolean canScrollUp = true;
        //当前滚动状态:SCROLL_STATE_IDLE(静止), SCROLL_STATE_DRAGGING(拖动), SCROLL_STATE_SETTLING(Settling)
        private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

        public int getScrollState() {
            return this.scrollState;
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            //刷新选中View
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                // Selected paragraphs are redrawn on every scroll step.
                VerticalParagraphView paragraphView = (VerticalParagraphView) recyclerView.getChildAt(i);
                if (paragraphView.isParagraphSelected()) paragraphView.refresh();
            }

            // Any scroll movement hides the chapter-boundary tip.
            removeTipView();
            //滚动中先假定两个方向都可滑动,停止后再重新判断
            this.canScrollDown = true;
            this.canScrollUp = true;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            this.scrollState = newState;
            // Progress and range are reported only when the list comes to rest, not on every
            // scroll frame.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
            //上报进度
            postReportProgress();
            //上报范围
            postReportVisibleRange();
            // canScrollVertically(1) is false at the bottom of the loaded content and
            // canScrollVertically(-1) at the top.
            this.canScrollDown = recyclerView.canScrollVertically(1);
            this.canScrollUp = recyclerView.canScrollVertically(-1);
        }
    }

    /**
     * Only watches gestures; onInterceptTouchEvent always returns false, so the RecyclerView keeps
     * scrolling normally.
     */
    class TouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * Minimum vertical finger travel, in pixels, before a drag counts as an edge swipe.
         */
        private final float touchSlop = DisplayUtils.dip2px(20.0F);
        @NonNull
        private PreloadController preloader;
        float downY, deltaY = 0;
        boolean isSwiping = false;
        boolean hasMoved = false;

        TouchListener(@NonNull PreloadController preloader) {
            this.preloader = preloader;
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = e.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.hasMoved = true;
                    this.handleMove(e);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A finger that ends above its start point (e.g. down at y=800, up at y=500)
                    // has pulled later content into view, so the next chapter is checked;
                    // otherwise the previous one.
                    if (this.hasMoved) this.preloader.checkPreload(e.getY() < this.downY);
                    // All gesture state is reset so the next gesture starts clean.
                    deltaY = 0;
                    isSwiping = false;
                    hasMoved = false;
                    break;
            }

            return false;
        }

        private void handleMove(MotionEvent event) {
            // Edge handling runs only when the list has settled against an end, i.e. at least one
            // direction is blocked.
            if (scrollListener.canScrollDown && scrollListener.canScrollUp) {
                return;
            }
            this.deltaY = event.getY() - this.downY;
            // Dispatches at most once per gesture, and only after the finger has moved more than
            // touchSlop from the down point.
            if (isSwiping || Math.abs(this.deltaY) <= this.touchSlop) {
                return;
            }
            this.isSwiping = true;
            // A negative deltaY means the finger moved up, pulling toward later content.
            boolean isDown = this.deltaY < 0;
            // Reduces to: moving down while the bottom is blocked, or moving up while the top is
            // blocked.
            if ((!isDown || !scrollListener.canScrollDown) && (isDown || !scrollListener.canScrollUp)) {
                this.dispatchEdge(isDown);
            }
        }

        /**
         * The controller is notified only when one is set, but the tip is shown either way; both
         * steps are posted to the main thread.
         */
        private void dispatchEdge(final boolean isDown) {
            if (null != readerListener) {
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        notifyEdge(isDown);
                    }
                });
            }

            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    showTipView(isDown);
                }
            });
        }

        private void notifyEdge(boolean isDown) {
            readerListener.onVerticalOverScroll(isDown);
        }

        private void showTipView(boolean isDown) {
            List<ParagraphLine> list = adapter.getChapters();
            if (null == adapter || null == list) return;
            ParagraphLine line;
            // The bottom edge is judged by the last visible line and the top edge by the first
            // visible line.
            if (isDown) {
                line = adapter.getLastVisibleChapter();
            } else {
                line = adapter.getFirstVisibleChapter();
            }
            if (null == line) {
                return;
            }
            String chapterId = line.getChapterBean().getChapterId();
            // Position of the chapter in the provider's full chapter list.
            int index = chapterProvider.getChapterIndex(chapterId);
            if (index < 0) {
                LogUtils.error(TAG, "找不到章节索引!章节id=" + chapterId);
                return;
            }

            // -1 means no tip. With 10 chapters, a chapter at index 9 never gets a bottom tip,
            // while index 3 gets one when its visible line is the last of its lines.
            int gravity = -1;
            if (isDown) {
                // The bottom tip appears only at the last paragraph of a chapter that has a next one.
                // The top tip appears only at index 0 and past the first chapter.
                if (index < chapterProvider.getChapters().size() - 1 && line.getIndex() == line.getLineCount() - 1) {
                    gravity = Gravity.BOTTOM;
                }
            } else {
                if (index > 0 && line.getIndex() == 0) {
                    gravity = Gravity.TOP;
                }
            }

            if (gravity > -1) {
                if (null != tipView) {
                    // The reused tip is detached first so it can be added again with the new
                    // gravity.
                    contentContainer.removeViewInLayout(tipView);
                } else {
                    tipView = new LoadingMoreView(getContext());
                    // Full width and wrapped height; gravity is set on these params before each
                    // add.
                    tipView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                LayoutParams lp = (LayoutParams) tipView.getLayoutParams();
                lp.gravity = gravity;
                contentContainer.addView(tipView, lp);
            }
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Holds the flat list of lines from consecutive chapters that the RecyclerView shows. The
     * token marks the current generation of the list, so late preload results for an older list
     * can be rejected.
     */
    class ChapterAdapter extends RecyclerView.Adapter {
        /**
         * Trimming starts when the list already holds 4 chapter runs: with 4 loaded, adding a
         * fifth first drops one from the opposite end, leaving 4.
         */
        private static final int MIN_CHAPTERS = 4;
        @Nullable
        private String token;
        private List<ParagraphLine> chapters;

        public ChapterAdapter() {
        }

        public void setChapters(@NonNull List<ParagraphLine> list) {
            // Every full replacement gets a fresh random token, which invalidates all pending
            // preloads.
            this.token = UUID.randomUUID().toString();
            // The given list becomes the backing list and is changed in place by later appends,
            // prepends and trims.
            this.chapters = list;
            paragraphCache.reset();
            this.notifyDataSetChanged();
            this.notifyUpdated();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @NonNull
        public ParagraphHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            VerticalParagraphView view = new VerticalParagraphView(parent.getContext());
            return new ParagraphHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((ParagraphHolder) holder, position);
        }

        public void bindHolder(@NonNull ParagraphHolder holder, int position) {
            ParagraphLine line = this.chapters.get(position);
            // A position is marked in the tracker only when the tracker allows it and the line has
            // a matched keyword.
            if (paragraphCache.canPreload(position) && line.hasMatchedKeyword()) {
                paragraphCache.markLoaded(position);
            }
            holder.bind(line);
        }

        @Override
        public int getItemCount() {
            // Zero until the first setChapters call.
            return this.chapters != null ? this.chapters.size() : 0;
        }

        /**
         * 追加新的内容到结尾
         */
        void appendChapters(@NonNull List<ParagraphLine> list, @Nullable String token) {
            // A null token means no list has been set yet, so any result is accepted and becomes
            // the first list.
            if (null != this.token && !this.token.equals(token)) {
                return;
            }

            if (null == this.chapters) {
                this.setChapters(list);
                return;
            }
            // Rejects chapters that do not follow the last loaded one directly; with chapter index
            // 5 at the end, a chapter at index 7 is dropped.
            if (!this.isContiguous(list, true)) return;

            // The oldest chapter at the top is removed before insertion, so the insert position is
            // taken from the trimmed size.
            this.trimChapters(true);
            int position = this.chapters.size();
            this.chapters.addAll(list);
            paragraphCache.reset();
            this.notifyItemRangeInserted(position, list.size());
            this.notifyUpdated();
        }

        /**
         * 在顶部添加新的内容
         */
        void prependChapters(@NonNull List<ParagraphLine> list, @Nullable String token) {
            if (null != this.token && !this.token.equals(token)) return;
            if (null == this.chapters) {
                this.setChapters(list);
                return;
            }
            // The new chapter must sit exactly one index before the first loaded chapter.
            if (!this.isContiguous(list, false)) return;
            this.trimChapters(false);
            // Lines go in at the front in their own order, and the oldest chapter at the bottom
            // has already been trimmed.
            this.chapters.addAll(0, list);
            paragraphCache.reset();
            this.notifyItemRangeInserted(0, list.size());
            this.notifyUpdated();
        }

        @Nullable
        public ParagraphLine getChapter(int position) {
            if (null == this.chapters) return null;
            if (position >= 0 && position < this.chapters.size()) {
                return this.chapters.get(position);
            }
            return null;
        }

        /**
         * 获取当前显示的最后一个可见段落
         */
        @Nullable
        public ParagraphLine getLastVisibleChapter() {
            if (null == recyclerView.getLayoutManager() ||
                    null == recyclerView.getAdapter()) {
                return null;
            }

            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            // The cast relies on the LinearLayoutManager installed in initViews.
            return this.getChapter(lm.findLastVisibleItemPosition());
        }

        /**
         * 获取当前显示的第一个可见段落
         */
        @Nullable
        public ParagraphLine getFirstVisibleChapter() {
            if (null == recyclerView.getLayoutManager() ||
                    null == recyclerView.getAdapter()) {
                return null;
            }

            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            return this.getChapter(lm.findFirstVisibleItemPosition());
        }

        @Nullable
        public List<ParagraphLine> getChapters() {
            return this.chapters;
        }

        String getToken() {
            return token;
        }

        /**
         * 缓存章节过多时释放另一端最旧的章节
         */
        private void trimChapters(boolean isBottomAdd) {
            if (this.countBooks() < MIN_CHAPTERS) return;
            List<ParagraphLine> remove;
            String chapterId = null;
            if (isBottomAdd) {
                remove = new ArrayList<>();
                for (ParagraphLine line : this.chapters) {
                    if (null == chapterId) {
                        chapterId = line.getChapterId();
                        if (LogUtils.enabled) LogUtils.debug(TAG, "移除章节缓存 " + chapterId);
                    }
                    // Stops at the first line of another chapter, so one trim removes exactly one
                    // chapter run.
                    if (!chapterId.equals(line.getChapterId())) break;
                    remove.add(line);
                }
                this.chapters.removeAll(remove);
                paragraphCache.reset();
                // The removed run started at position 0, so that range is reported to the
                // RecyclerView.
                this.notifyItemRangeRemoved(0, remove.size());
            } else {
                remove = new ArrayList<>();
                for (int i = this.chapters.size() - 1; i >= 0; --i) {
                    ParagraphLine line = this.chapters.get(i);
                    if (null == chapterId) {
                        chapterId = line.getChapterId();
                        if (LogUtils.enabled) LogUtils.debug(TAG, "移除章节缓存 " + chapterId);
                    }
                    if (!chapterId.equals(line.getChapterId())) break;
                    remove.add(line);
                }

                int size = this.chapters.size();
                this.chapters.removeAll(remove);
                paragraphCache.reset();
                // Example: 500 lines whose last chapter has 120 lines reports removal of positions
                // 380 to 499.
                this.notifyItemRangeRemoved(size - remove.size(), remove.size());
            }
        }

        /**
         * True when there is nothing to compare or the edge chapter is unknown to the provider;
         * otherwise the two chapter indexes must differ by exactly 1.
         */
        private boolean isContiguous(@NonNull List<ParagraphLine> list, boolean isBottomAdd) {
            if (null == this.chapters || this.chapters.size() == 0 || list.size() == 0) {
                return true;
            }
            if (isBottomAdd) {
                ParagraphLine edge = this.chapters.get(this.chapters.size() - 1);
                int index = chapterProvider.getChapterIndex(edge.getChapterId());
                if (index == -1) return true;
                int gap = chapterProvider.getChapterIndex(list.get(0).getChapterId()) - index;
                return gap == 1;
            } else {
                ParagraphLine edge = this.chapters.get(0);
                int index = chapterProvider.getChapterIndex(edge.getChapterId());
                if (index == -1) return true;
                int gap = index - chapterProvider.getChapterIndex(list.get(0).getChapterId());
                return gap == 1;
            }
        }

        /**
         * Counts runs of consecutive lines with the same chapter id; ids A A B B C count as 3.
         */
        private int countBooks() {
            if (null == this.chapters) return 0;
            String token = null;
            int count = 0;
            for (ParagraphLine line : this.chapters) {
                String t = line.getChapterId();
                if (null != token && token.equals(t)) {
                    continue;
                }
                ++count;
                token = t;
            }
            return count;
        }

        /**
         * Called after every list change, so progress and range are re-reported and a stale tip is
         * removed.
         */
        private void notifyUpdated() {
            postReportProgress();
            postReportVisibleRange();
            removeTipView();
        }
    }
}
