/*
 * Drives a paginated book reader: it tracks the reading position as a chapter index plus start and
 * end character offsets, loads chapter text in the background, lays out the current page and draws
 * it into the page view's bitmaps. Chapter text lands in an LRU cache keyed by chapter index,
 * filled by ChapterLoader tasks started for the current chapter and its two neighbours, and
 * onChapterLoaded builds the page once the current chapter arrives. Page turns record the previous
 * state so revertLastTurn can undo a cancelled turn. Nothing is drawn until open() runs
 * initChapters, and navigation stays inert until setChapters supplies a non-empty chapter list.
 * Progress is saved to CollBookManager on an IO thread, and layout errors are reported on the main
 * thread.
 */
package com.ll.melbelix.widget.page;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.view.MotionEvent;
import android.view.View;

import com.ll.melbelix.RxBus;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.bean.ReadProgressBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.model.config.ReadRecorder;
import com.ll.melbelix.pangolin.AdManager;
import com.ll.melbelix.reader.base.ReaderBase;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.DateUrlUtils;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.ToastUtils;
import com.ll.melbelix.utils.collection.CircularFifoQueue;
import com.ll.melbelix.widget.animation.PageAnimation;
import com.ll.melbelix.widget.page.support.ChapterPageLoader;
import com.ll.melbelix.widget.page.templates.view.TemplateViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageLoader implements PageLoadListener {
    private static final String TAG = "PageLoader1";
    /**
     * Upper bound on how many chapters' text the LRU cache holds at once, counted in entries
     * rather than bytes.
     */
    private static final int CACHE_SIZE = 10;

    /**
     * Kind of the last page turn; ACTION_NONE means there is nothing for revertLastTurn to undo.
     */
    private static final int ACTION_NONE = 0;
    private static final int ACTION_PREV = 1;
    private static final int ACTION_NEXT = 2;

    private String bookId;
    private PageRenderer pageConfig;
    private PageSplitter pageBuilder;
    private PageView pageView;

    private boolean opened = false;

    // Book data
    private String bookSource;
    private List<BookChapterBean> chapters = new ArrayList<>();
    private boolean needsInit = false;           // set by loadRecord(); consumed by applySavedPosition()
    private boolean contentReady = false;        // set once the current chapter has finished loading
    private int chapterIndex = 0;
    private int chapterLength = 0;
    /**
     * Character offset where the current page begins; -1 means unknown and is filled from the page
     * that buildPage returns.
     */
    private int startPos = 0;
    /**
     * Character offset where the current page ends; -1 means unknown, as after jumping to a
     * chapter start, until a page is built.
     */
    private int endPos = -1;

    private TxtPage currentPage;
    private PageMode pageMode;
    private boolean chaptersReady = false;
    private AdManager featureFlags = AdManager.getInstance();

    private PageAnimation.BitmapHolder prevAnim;
    private PageAnimation.BitmapHolder nextAnim;

    private ReadProgressBean readRecord;
    private PageView.MenuCallback loadListener;
    private PageView.ChapterEndListener chapterEndListener;

    /**
     * Loads in progress by chapter index; an entry's presence is what isLoading checks, so a
     * chapter is never requested twice at once.
     */
    private Map<Integer, ChapterLoader> loadingTasks;
    /**
     * Per-chapter page loaders whose pages are attached to the built TxtPage as ad templates;
     * cancelled on replacement and in releaseAll.
     */
    private Map<Integer, ChapterPageLoader> pageBitmaps;
    private LruCache<Integer, PageData> pageCache;
    /**
     * Last values sent by reportProgress, so identical consecutive reports are skipped.
     */
    private int lastPercent = -1;
    private int lastChapter = -1;

    /**
     * Holds at most three recently turned-away pages; when one is pushed out, its ad template is
     * released through recyclePage.
     */
    private CircularFifoQueue<TxtPage> recycleQueue = new CircularFifoQueue<TxtPage>(3) {
        @Override
        protected void onItemRemoved(TxtPage item) {
            super.onItemRemoved(item);
            recyclePage(item);
        }
    };
    // Revert state: saved before each page turn, applied on cancel
    private int lastAction = ACTION_NONE;
    /**
     * Snapshot of the position and bitmaps before the last page turn, written only after the turn
     * has been laid out.
     */
    private TxtPage savedPage;
    private int savedPos, savedEnd, savedChapter, savedLength;
    private PageAnimation.BitmapHolder savedPrevAnim;
    private PageAnimation.BitmapHolder savedNextAnim;

    /**
     * Sets up the renderer (the value passed as firstConfig becomes the battery level) and a
     * splitter sized to its content area, then reads the saved progress; nothing is drawn until
     * open().
     */
    PageLoader(@NonNull String bookId, @NonNull PageView pageView,
               int w, int h, PageStyle style, boolean isNightMode, int textSize,
               int firstConfig, PageView.MenuCallback listener, PageView.ChapterEndListener chapterEndListener) {
        this.bookId = bookId;
        pageConfig = new PageRenderer(w, h);
        pageConfig.setTextSize(textSize);
        pageConfig.applyStyle(style);
        pageConfig.setNightMode(isNightMode);
        pageConfig.setBatteryLevel(firstConfig);
        pageConfig.setListener(this);
        // The splitter uses the renderer's content size, so setViewSize must resize both together.
        pageBuilder = new PageSplitter(pageConfig.getContentWidth(), pageConfig.getContentHeight(), pageConfig);
        loadingTasks = new HashMap<>();
        pageBitmaps = new HashMap<>();
        pageCache = new LruCache<>(CACHE_SIZE);
        this.pageView = pageView;
        this.loadListener = listener;
        this.chapterEndListener = chapterEndListener;

        TemplateViewManager.getInstance().setPageConfig(pageConfig);
        // Loading the record here fixes chapterIndex and arms needsInit before any chapter can
        // load.
        loadRecord();
    }

    /**
     * Shows the saved chapter before the real chapter list exists, by building a list whose only
     * real entry is the record's chapter and starting its load.
     */
    void initChapters() {
        chapters.clear();

        // A blank page with lineCount 1 is what gets drawn while the chapter text is still
        // loading.
        currentPage = new TxtPage();
        currentPage.lineCount = 1;

        BookChapterBean rec = new BookChapterBean();
        rec.setBookId(bookId);
        rec.setTitle(readRecord.getChapterTitle() == null ? "" : readRecord.getChapterTitle());
        rec.setChapterId(readRecord.getChapterId());

        // Pad list with empty chapters so that index N maps to chapter N
        for (int i = 0; i < readRecord.getChapterIndex(); i++) {
            // Example: a saved index of 3 adds three empty placeholders, so the record's chapter
            // lands at index 3 and matches chapterIndex.
            chapters.add(new BookChapterBean());
        }
        chapters.add(rec);

        // The view's own bitmaps are used because prevAnim and nextAnim are still null on the
        // first draw.
        drawPages(pageView.getNextBitmap(), pageView.getBgBitmap(), false);

        ChapterLoader task = new ChapterLoader(rec, bookSource, this);
        // Any load already running for this index is replaced and cancelled, which matters when
        // initChapters runs again from a style change.
        ChapterLoader oldTask = loadingTasks.put(readRecord.getChapterIndex(), task);
        if (oldTask != null) oldTask.cancel();
        ChapterPageLoader oldLoader = pageBitmaps.put(readRecord.getChapterIndex(), task.getPageLoader());
        if (oldLoader != null) oldLoader.cancel();
        task.load(true);
    }

    /**
     * Installs the real chapter list; an empty list is ignored and leaves the placeholder state in
     * place.
     */
    void setChapters(@NonNull List<BookChapterBean> chapters, String bookSource) {
        if (chapters.size() == 0) return;
        boolean wasNotReady = !chaptersReady;
        chaptersReady = true;
        // Loads started on the placeholder chapters of initChapters are dropped, so the first real
        // list loads its chapters (with their links) instead of waiting on a placeholder.
        if (wasNotReady) {
            for (ChapterLoader task : loadingTasks.values()) {
                task.cancel();
            }
            loadingTasks.clear();
        }
        this.chapters = chapters;
        this.bookSource = bookSource;

        // Clamps the saved index into the new list; e.g. index 12 with 10 chapters becomes 9.
        if (chapterIndex >= this.chapters.size()) {
            chapterIndex = this.chapters.size() - 1;
        } else if (chapterIndex < 0) {
            chapterIndex = 0;
        }

        // The page is rebuilt the first time a list arrives or while the current chapter has not
        // loaded; later list refreshes leave the shown page alone.
        if (!contentReady || wasNotReady) {
            updatePages(false);
        }
    }

    private boolean isChaptersReady() {
        return chaptersReady;
    }

    /**
     * Reads the stored progress for this book (or starts blank) and sets chapterIndex from it; the
     * paragraph position is applied later by applySavedPosition.
     */
    void loadRecord() {
        needsInit = true;
        readRecord = CollBookManager.getInstance().findProgress(bookId);
        if (readRecord == null) {
            readRecord = new ReadProgressBean();
        }
        // Records with version 1 have their paragraph index raised by one; saveReadProgress writes
        // version 0, so a record saved here is not shifted again.
        if (readRecord.getRecordVersion() == 1) {
            readRecord.setParagraphIndex(readRecord.getParagraphIndex() + 1);
        }
        // A negative saved chapter index falls back to the first chapter.
        chapterIndex = readRecord.getChapterIndex() >= 0
                ? readRecord.getChapterIndex()
                : 0;
        startPos = 0;
        bookSource = readRecord.getSourceId();
    }

    /**
     * Runs initChapters only on the first call, so repeated opens do not restart the load.
     */
    public void open() {
        if (!opened) {
            opened = true;
            initChapters();
        }
    }

    /**
     * Moves the position back one page, possibly into the end of the previous chapter, and returns
     * false when nothing moved.
     */
    boolean prevPage() {
        if (!isChaptersReady()) return false;
        // With an unknown bound the page is only rebuilt, not turned, and no revert state is
        // recorded.
        if (endPos == -1 || startPos == -1) {
            updatePages(false);
            return false;
        }

        int oldPageStart = startPos;
        int oldPageEnd = endPos;
        TxtPage oldPage = currentPage;
        int oldChapterIndex = chapterIndex;
        int oldChapterLength = chapterLength;
        PageAnimation.BitmapHolder tempPrev = prevAnim;
        PageAnimation.BitmapHolder tempNext = nextAnim;

        // At a chapter's first character the turn crosses into the previous chapter.
        if (startPos == 0) {
            chapterIndex--;
            PageData data = pageCache.get(chapterIndex);
            // Already in the first chapter: the index is restored and the turn is refused.
            if (chapterIndex < 0) {
                chapterIndex = 0;
                return false;
            }
            if (data == null) {
                // Previous chapter not cached yet: both bounds are unknown and onChapterLoaded
                // places the position at that chapter's end when the text arrives.
                startPos = -1;
                endPos = -1;
            } else {
                chapterLength = data.charCount;
                // Both bounds sit at the chapter end; when shouldShowAd("1") is false, startPos
                // becomes -1 so the start is taken from the page built to end there.
                startPos = chapterLength;
                endPos = chapterLength;
                if (!featureFlags.shouldShowAd("1")) {
                    startPos = -1;
                }
            }
        } else {
            // Within a chapter, the new page ends where the current one began.
            endPos = startPos;
            startPos = -1;
        }

        updatePages(true);

        // Saving after updatePages lets a cancelled animation restore the exact prior page via
        // revertLastTurn.
        lastAction = ACTION_PREV;
        savedPos = oldPageStart;
        savedEnd = oldPageEnd;
        savedChapter = oldChapterIndex;
        savedPage = oldPage;
        savedPrevAnim = tempPrev;
        savedNextAnim = tempNext;
        savedLength = oldChapterLength;
        return true;
    }

    /**
     * Moves the position forward one page, possibly into the next chapter; returns false when
     * nothing moved or the book has ended.
     */
    boolean nextPage() {
        if (!isChaptersReady()) return false;
        if (endPos == -1 || startPos == -1) {
            updatePages(false);
            return false;
        }

        int oldPageStart = startPos;
        int oldPageEnd = endPos;
        TxtPage oldPage = currentPage;
        int oldChapterIndex = chapterIndex;
        int oldChapterLength = chapterLength;
        PageAnimation.BitmapHolder tempPrev = prevAnim;
        PageAnimation.BitmapHolder tempNext = nextAnim;

        // The current page reaches the chapter end; depending on the ad check, the next page is
        // either the next chapter or an end-of-chapter page.
        if (endPos >= chapterLength) {
            // The chapter is left when the current page is already ad-only or the ad check says
            // no; otherwise one more page starting at the chapter end is built first.
            if ((oldPage != null && oldPage.getType() == TxtPage.PageType.TYPE_AD_ONLY)
                    || !featureFlags.shouldShowAd("1")) {
                chapterIndex++;
                PageData data = pageCache.get(chapterIndex);
                // Past the last chapter: the index is restored and the chapter-end listener is
                // told on the main thread.
                if (chapterIndex >= chapters.size()) {
                    chapterIndex--;
                    io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(this::notifyChapterEnd);
                    return false;
                }
                if (data != null) {
                    int len = 0;
                    // Chapter length is recomputed as the sum of the cached line lengths, e.g.
                    // lines of 120 and 80 characters give 200.
                    for (String line : data.lines) len += line.length();
                    chapterLength = len;
                }
                startPos = 0;
                endPos = -1;
            } else {
                // endPos is kept, so the page is built with start equal to end at the chapter end.
                startPos = endPos;
            }
        } else {
            // Within a chapter, the next page starts at the previous page's end and its end is
            // computed by the builder.
            startPos = endPos;
            endPos = -1;
        }

        updatePages(true);

        lastAction = ACTION_NEXT;
        savedPos = oldPageStart;
        savedEnd = oldPageEnd;
        savedChapter = oldChapterIndex;
        savedPage = oldPage;
        savedPrevAnim = tempPrev;
        savedNextAnim = tempNext;
        savedLength = oldChapterLength;
        return true;
    }

    /**
     * Called on the main thread when nextPage runs past the last chapter.
     */
    private void notifyChapterEnd() {
        if (chapterEndListener != null) {
            chapterEndListener.onChapterEnd();
        }
    }

    /**
     * Restores the position and page saved by the last turn; does nothing if no turn is pending.
     */
    void revertLastTurn() {
        if (lastAction != ACTION_NONE) {
            // The restored page is taken out of the recycle queue so its ad template is not
            // released while it is shown again.
            recycleQueue.remove(savedPage);
            // Recycle the page being discarded so its ad template can be released
            recyclePage(currentPage);

            chapterIndex = savedChapter;
            startPos = savedPos;
            endPos = savedEnd;
            currentPage = savedPage;
            nextAnim = savedNextAnim;
            prevAnim = savedPrevAnim;
            chapterLength = savedLength;

            clearSaved();
        }
    }

    /**
     * Keeps the page left behind by a completed turn in the recycle queue, once, so its resources
     * are released only after it falls out.
     */
    void cacheSavedPage() {
        if (!recycleQueue.contains(savedPage)) {
            recycleQueue.add(savedPage);
        }
    }

    private void clearSaved() {
        lastAction = ACTION_NONE;
        savedPos = 0;
        savedEnd = 0;
        savedChapter = 0;
        savedLength = 0;
    }

    /**
     * Releases the ad template of a page leaving use; null pages are ignored.
     */
    private void recyclePage(TxtPage page) {
        if (page == null) return;
        recycleQueue.remove(page);
        if (page.getPageAd() != null && page.getPageAd().getTemplate() != null) {
            page.getPageAd().getTemplate().release();
        }
    }

    /**
     * Moves to the start of the previous chapter; refused at the first chapter or before the
     * chapter list arrives.
     */
    boolean prevChapter() {
        if (!isChaptersReady()) return false;
        chapterIndex--;
        if (chapterIndex < 0) {
            chapterIndex = 0;
            return false;
        }
        startPos = 0;
        endPos = -1;
        recyclePage(currentPage);
        updatePages(true);
        // chapterLength is set only when the chapter is already cached; otherwise onChapterLoaded
        // sets it.
        if (pageCache.get(chapterIndex) != null) {
            int len = 0;
            for (String line : pageCache.get(chapterIndex).lines) len += line.length();
            chapterLength = len;
        }
        return true;
    }

    /**
     * Moves to the start of the next chapter, refused at the last chapter; otherwise mirrors
     * prevChapter.
     */
    boolean nextChapter() {
        if (!isChaptersReady()) return false;
        chapterIndex++;
        if (chapterIndex >= chapters.size()) {
            chapterIndex = chapters.size() - 1;
            return false;
        }
        startPos = 0;
        endPos = -1;
        recyclePage(currentPage);
        updatePages(true);
        if (pageCache.get(chapterIndex) != null) {
            int len = 0;
            for (String line : pageCache.get(chapterIndex).lines) len += line.length();
            chapterLength = len;
        }
        return true;
    }

    /**
     * Jumps to the start of a chapter, clamping out-of-range indices to the first or last chapter.
     */
    void jumpToChapter(int index) {
        if (!isChaptersReady()) return;
        chapterIndex = index;
        if (chapterIndex >= chapters.size()) {
            chapterIndex = chapters.size() - 1;
        } else if (chapterIndex < 0) {
            chapterIndex = 0;
        }
        startPos = 0;
        endPos = -1;
        recyclePage(currentPage);
        updatePages(true);
        if (pageCache.get(chapterIndex) != null) {
            int len = 0;
            for (String line : pageCache.get(chapterIndex).lines) len += line.length();
            chapterLength = len;
        }
    }

    /**
     * Rebuilds the current page from cached text and starts loads for any uncached chapter in the
     * window of the current chapter and its neighbours; resetNavigation picks the view's fresh
     * bitmaps for a page turn.
     */
    void updatePages(boolean resetNavigation) {
        int prevIndex = Math.max(chapterIndex - 1, 0);
        // Window at the list ends: with 5 chapters and index 4 it covers 3 to 4; with an empty
        // list nextIndex is -1 and the loop does not run.
        int nextIndex = chapterIndex + 1 < chapters.size() ? chapterIndex + 1 : chapters.size() - 1;

        for (int i = prevIndex; i <= nextIndex; i++) {
            if (pageCache.get(i) == null) {
                if (i == chapterIndex) {
                    // A turn keeps the old page alive as savedPage for revertLastTurn, so only a
                    // non-turn rebuild recycles it here.
                    if (!resetNavigation) recyclePage(currentPage);
                    currentPage = new TxtPage();
                    currentPage.lineCount = 1;
                    if (resetNavigation) {
                        drawPages(pageView.getNextBitmap(), pageView.getBgBitmap(), false);
                    }
                }

                // A chapter already loading is not requested again; onChapterLoaded removes the
                // entry when it finishes.
                if (!isLoading(i)) {
                    ChapterLoader task = new ChapterLoader(chapters.get(i), bookSource, this);
                    loadingTasks.put(i, task);
                    task.load(false);
                    pageBitmaps.put(i, task.getPageLoader());
                }
            } else if (i == chapterIndex) {
                // Applies the saved paragraph only the first time the saved chapter is built from
                // cache.
                applySavedPosition();
                if (!resetNavigation) recyclePage(currentPage);

                try {
                    currentPage = pageBuilder.buildPage(chapters.get(i),
                            pageCache.get(i).lines, startPos, endPos, pageCache.get(i).charCount);
                } catch (Exception e) {
                    postError(e);
                }

                // The built page's bounds replace any -1 placeholders, so later turns start from
                // known offsets.
                startPos = currentPage.startPos;
                endPos = currentPage.endPos;
                currentPage.setLineCount(2);

                if (pageBitmaps.get(i) != null) {
                    ChapterPageLoader bitmapLoader = pageBitmaps.get(i);
                    if (bitmapLoader != null && bitmapLoader.getChapterPages() != null) {
                        currentPage.setAdTemplates(bitmapLoader.getChapterPages());
                    }
                }

                // A non-turn rebuild redraws into the bitmaps already in use; a turn draws into
                // the view's next and background bitmaps.
                if (!resetNavigation) {
                    drawPages(prevAnim, nextAnim, false);
                } else {
                    drawPages(pageView.getNextBitmap(), pageView.getBgBitmap(), false);
                }

                if (loadListener != null) {
                    loadListener.onProgressChanged(chapterIndex, chapters.size());
                }
                reportProgress();
            }
        }
    }

    /**
     * True while a load task for that chapter index is registered.
     */
    private boolean isLoading(int index) {
        return loadingTasks.get(index) != null;
    }

    /**
     * Sends a reading report for the current page, skipping it when the value and chapter match
     * the last report.
     */
    private void reportProgress() {
        if (currentPage == null) return;
        // The reported value is the page's line spacing divided by 10, truncated to an int.
        int progressPercent = (int) (currentPage.getLineSpacing() / 10.0f);
        int chapter = chapterIndex;

        if (progressPercent == lastPercent && chapter == lastChapter) return;
        lastPercent = progressPercent;
        lastChapter = chapter;

        // charOffset is the total length of all cached lines of the current chapter, or 0 when it
        // is not cached.
        int charOffset = 0;
        PageData cached = pageCache.get(chapterIndex);
        if (cached != null && cached.lines != null) {
            for (String line : cached.lines) charOffset += line.length();
        }
        ReadRecorder.getInstance().openPage(
                ReadActivity.currentBookId, chapter,
                progressPercent, currentPage.getTitleHeight(), charOffset);
    }

    /**
     * Updates the battery level and force-redraws the current page; ignored before open().
     */
    void updateBattery(int size) {
        if (!opened) return;
        pageConfig.setBatteryLevel(size);
        drawPages(prevAnim, nextAnim, true);
    }

    void refreshPage() {
        if (!opened) return;
        drawPages(prevAnim, nextAnim, true);
    }

    /**
     * Draws currentPage with its chapter title into the given bitmaps and remembers them for later
     * redraws; requires a valid chapterIndex and non-null holders.
     */
    private void drawPages(PageAnimation.BitmapHolder prev, PageAnimation.BitmapHolder next, boolean force) {
        currentPage.setTitle(chapters.get(chapterIndex).getTitle());
        pageConfig.drawPage(currentPage, next.getBitmap(), prev.getBitmap(), force);
        prevAnim = prev;
        nextAnim = next;
        pageView.invalidate();

        // Forced redraws (battery, refresh) skip attaching the ad template again.
        if (!force && currentPage != null && currentPage.pageAd != null && currentPage.pageAd.template != null) {
            currentPage.pageAd.template.attach(pageView);
        }
    }

    /**
     * Called when a chapter load finishes; caches its text and, if it is the current chapter,
     * builds and draws the page or shows the failure state.
     */
    @Override
    public void onChapterLoaded(ChapterLoader task) {
        int index = -1;
        // Finds the task's index by identity; tasks no longer registered (cancelled or replaced)
        // are ignored.
        for (Map.Entry<Integer, ChapterLoader> entry : loadingTasks.entrySet()) {
            if (entry.getValue() == task) {
                index = entry.getKey();
                break;
            }
        }

        if (index != -1) {
            loadingTasks.remove(index);

            // Empty results are not cached, so updatePages will start the chapter's load again.
            if (task.getLines() != null && task.getLines().size() > 0) {
                pageCache.put(index, new PageData(task.getLines(), task.getCharCount()));
                if (loadListener != null) {
                    loadListener.onMenuHide();
                }
            }

            if (index == chapterIndex) {
                // Status 2 makes the content ready; statuses 3 and 4 draw a blank page carrying
                // that status number as its lineCount.
                if (task.getStatus() == 2) {
                    contentReady = true;
                    applySavedPosition();
                    // A saved offset beyond the loaded text restarts at the chapter's beginning,
                    // e.g. offset 5000 in a 3000-character chapter becomes 0.
                    if (startPos >= task.getCharCount()) {
                        startPos = 0;
                    }
                    // Both bounds unknown means prevPage stepped into this chapter before it
                    // loaded, so the position goes to its end under the same ad rule.
                    if (startPos == -1 && endPos == -1) {
                        startPos = task.getCharCount();
                        endPos = startPos;
                        if (!featureFlags.shouldShowAd("1")) {
                            startPos = -1;
                        }
                    }
                    chapterLength = task.getCharCount();

                    try {
                        currentPage = pageBuilder.buildPage(chapters.get(chapterIndex),
                                pageCache.get(chapterIndex).lines, startPos, endPos, pageCache.get(chapterIndex).charCount);
                    } catch (Exception e) {
                        postError(e);
                    }

                    startPos = currentPage.startPos;
                    endPos = currentPage.endPos;
                    currentPage.setLineCount(2);

                    drawPages(prevAnim, nextAnim, false);
                    if (loadListener != null) loadListener.onProgressChanged(chapterIndex, chapters.size());
                    reportProgress();
                } else if (task.getStatus() == 4) {
                    currentPage = new TxtPage();
                    currentPage.lineCount = 4;
                    drawPages(prevAnim, nextAnim, false);
                } else if (task.getStatus() == 3) {
                    currentPage = new TxtPage();
                    currentPage.lineCount = 3;
                    drawPages(prevAnim, nextAnim, false);
                }
            }
        }
    }

    @Deprecated
    void reserved(int unused) {
    }

    /**
     * Restore saved scroll position from read record on first chapter load.
     * Paragraph index maps to the character offset of that paragraph within the cached chapter.
     */
    private void applySavedPosition() {
        // Runs once per loadRecord, and only for the saved chapter once its text is cached.
        if (!needsInit) return;
        needsInit = false;

        int savedChapter = readRecord.getChapterIndex();
        if (savedChapter != chapterIndex) return;

        int lineOffset = -1;
        int paragraphIndex = 0;
        PageData pageData = pageCache.get(chapterIndex);
        if (pageData == null) return;

        // Each line's start offset is the sum of the preceding line lengths: with lines "ab",
        // "cde", "f" and paragraph index 2, startPos becomes 2 + 3 = 5.
        for (String line : pageData.lines) {
            lineOffset++;
            int charCount = line.length() - 1;
            charCount += lineOffset;

            if (paragraphIndex == readRecord.getParagraphIndex()) {
                startPos = lineOffset;
                return;
            }
            lineOffset = charCount;
            paragraphIndex++;
        }
    }

    /**
     * Drops all cached text and cancels every load and page loader.
     */
    private void releaseAll() {
        pageCache.evictAll();

        for (ChapterLoader task : loadingTasks.values()) {
            task.cancel();
        }
        loadingTasks.clear();

        for (ChapterPageLoader loader : pageBitmaps.values()) {
            loader.cancel();
        }
        pageBitmaps.clear();
    }

    /**
     * Resizes the renderer and splitter, then reflows from the current offsets.
     */
    void setViewSize(int w, int h, PageMode pageMode) {
        pageConfig.setViewSize(w, h);
        this.pageMode = pageMode;
        pageBuilder.setSize(pageConfig.getContentWidth(), pageConfig.getContentHeight());
        updatePages(false);
    }

    /**
     * Before the chapter list arrives, initChapters runs again to redraw the placeholder, which
     * restarts the saved chapter's load.
     */
    void setNightMode(boolean isNightMode) {
        pageConfig.setNightMode(isNightMode);
        if (!isChaptersReady()) {
            initChapters();
            return;
        }
        updatePages(false);
    }

    /**
     * Applying a style also switches night mode off.
     */
    void setPageStyle(PageStyle style) {
        pageConfig.applyStyle(style);
        pageConfig.setNightMode(false);
        if (!isChaptersReady()) {
            initChapters();
            return;
        }
        updatePages(false);
    }

    /**
     * Changes the renderer's text size and reflows; always returns true.
     */
    public boolean setLineSpacing(int size) {
        pageConfig.setTextSize(size);
        if (!isChaptersReady()) {
            initChapters();
            return true;
        }
        updatePages(false);
        return true;
    }

    /**
     * Returns the renderer's vertical padding.
     */
    public int getTextSize() {
        return pageConfig.getVerticalPadding();
    }

    /**
     * Copies the current position into the read record and saves it on an IO thread; synchronized
     * with persistRecord so the record is not changed mid-save.
     */
    public synchronized void saveReadProgress(CollBookBean collBook, boolean inShelf) {
        if (chapters.isEmpty()) return;

        readRecord.setBookId(bookId);
        readRecord.setChapterIndex(chapterIndex);
        // Version 0 keeps loadRecord from shifting the paragraph index again.
        readRecord.setRecordVersion(0);

        boolean isLastChapter = chapters.size() - 1 == chapterIndex;
        boolean isChapterEnd = false;

        // Paragraph data is written only when the page has a known end past 0.
        if (endPos > 0 && currentPage != null) {
            // The book counts as finished when the last chapter's page ends exactly at the chapter
            // length.
            isChapterEnd = isLastChapter && endPos == chapterLength;
            readRecord.setParagraphIndex(currentPage.titleHeight);
            List<String> lines = currentPage.getLines();
            if (lines != null && currentPage.titleHeight >= 0 && currentPage.titleHeight < lines.size()) {
                readRecord.setFirstParagraphContent(lines.get(currentPage.titleHeight));
            }
        }

        readRecord.setChapterTitle(currentPage.title);
        readRecord.setSourceId(bookSource);
        readRecord.setChapterId(chapters.get(chapterIndex).getChapterId());

        if (isChapterEnd) {
            readRecord.setReadIndex(1);
        } else if (isLastChapter && currentPage == null) {
            readRecord.setReadIndex(1);
        } else {
            readRecord.setReadIndex(0);
        }
        readRecord.setShowInHistory(1);

        // Saved off the calling thread; persistRecord locks the same instance as this method.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(this::persistRecord);

        if (collBook == null) return;
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> updateBookShelf(collBook, inShelf));
    }

    private synchronized void persistRecord() {
        CollBookManager.getInstance().saveProgress(readRecord);
    }

    /**
     * Marks the book as read now and stores it; it is collected only if a local copy exists and
     * either inShelf is true or that copy is already collected.
     */
    private static void updateBookShelf(CollBookBean bean, boolean inShelf) {
        bean.setUpdate(false);
        bean.setLastRead(DateUrlUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss"));
        CollBookBean local = CollBookManager.getInstance().findById(bean.getBookId());
        boolean isCollected = false;
        if (local != null) {
            isCollected = inShelf | local.isCollect();
        }
        if (isCollected) {
            bean.setCollect(true);
        } else {
            bean.setCollect(false);
        }
        CollBookManager.getInstance().saveBook(bean);
    }

    /**
     * Frees caches, loads, and the ad templates of the current, saved and queued pages.
     */
    public void release() {
        releaseAll();
        recyclePage(currentPage);
        recyclePage(savedPage);
        recycleQueue.clear();
    }

    int getChapterIndex() {
        return chapterIndex;
    }

    /**
     * Returns an empty string when the index is outside the chapter list.
     */
    String getChapterTitle() {
        if (chapterIndex >= 0 && chapterIndex < chapters.size()) {
            return chapters.get(chapterIndex).getTitle();
        }
        return "";
    }

    String getChapterSource() {
        if (chapterIndex >= 0 && chapterIndex < chapters.size()) {
            return chapters.get(chapterIndex).getBookSource();
        }
        return "";
    }

    public PageMode getPageMode() {
        return pageMode;
    }

    @Nullable
    public TxtPage getCurrentPage() {
        return currentPage;
    }

    /**
     * Forwards touches to the current page's ad template; false when there is none.
     */
    boolean dispatchTouch(Context context, View view, MotionEvent event) {
        if (currentPage != null && currentPage.pageAd != null && currentPage.pageAd.template != null) {
            return currentPage.pageAd.template.dispatchTouch(context, view, event, 0);
        }
        return false;
    }

    /**
     * Handles touches only when the page shows its header and has a chapter-end area.
     */
    boolean dispatchTouchEvent(Context context, MotionEvent event) {
        if (currentPage == null || !currentPage.isHeaderShown || currentPage.chapterEndArea == null) {
            return false;
        }
        return currentPage.handleTouch(context, event);
    }

    /**
     * True when the current page's ad template reports shouldTriggerAd.
     */
    boolean isAnimating() {
        return currentPage != null && currentPage.pageAd != null
                && currentPage.pageAd.template != null && currentPage.pageAd.template.shouldTriggerAd();
    }

    /**
     * Errors from page building are handled on the main thread whichever thread raised them.
     */
    private void postError(Exception e) {
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> handleError(e));
    }

    /**
     * Logs and shows the message when logging is on, reports the error with the last turn kind,
     * saves progress, shows a toast and posts a ReaderBase event on RxBus.
     */
    private void handleError(Exception e) {
        if (LogUtils.enabled) {
            LogUtils.error("PageLoader1", "Parser exception! LastAction=" + lastAction, e);
            ToastUtils.showToastAsync("Parser exception!" + e.getMessage());
        }

        ShowReporter.ofClick("bperr")
                .page("reader")
                .put("msg", e.getMessage())
                .put("lastact", String.valueOf(lastAction))
                .report();

        if (pageView != null && pageView.getCollBook() != null) {
            saveReadProgress(pageView.getCollBook(), false);
        }

        ToastUtils.showToastAsync("阅读器发生异常！正在重启...");
        RxBus.getInstance().post(new ReaderBase());
    }

    /**
     * Cached chapter text: its lines and the character count reported by the loader.
     */
    private static class PageData {
        List<String> lines;
        int charCount;

        PageData(List<String> lines, int charCount) {
            this.lines = lines;
            this.charCount = charCount;
        }
    }
}
