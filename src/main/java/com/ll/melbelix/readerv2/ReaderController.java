package com.ll.melbelix.readerv2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.widget.page.PageStyle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Drives the vertical reader: passes commands and setting changes to the reader views
 * (ReaderListener) and tells page and chapter listeners what the views show.
 */
public class ReaderController {

    /**
     * Told what the reader shows.
     */
    public interface ChapterLoadListener {
        /**
         * The visible range changed; the arguments are its first and last paragraphs.
         */
        void onPageChanged(ParagraphLine oldLine, ParagraphLine newLine);

        /**
         * A chapter came into view.
         */
        void onChapterLoaded(BookChapterBean chapter, List<BookChapterBean> totalChapters);
    }

    @NonNull
    protected ChapterListProvider chapterList;
    private List<ReaderListener> listeners = new CopyOnWriteArrayList<>();
    private List<ChapterLoadListener> chapterLoadListeners = new CopyOnWriteArrayList<>();
    @Nullable
    private BookChapterBean currentChapter;
    @Nullable
    private ParagraphLine pageStartLine;
    @Nullable
    private ParagraphLine pageEndLine;

    public ReaderController(@NonNull ChapterListProvider chapterList) {
        this.chapterList = chapterList;
    }

    public void addListener(ReaderListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ReaderListener listener) {
        listeners.remove(listener);
    }

    public void addChapterLoadListener(ChapterLoadListener listener) {
        if (listener != null && !chapterLoadListeners.contains(listener)) {
            chapterLoadListeners.add(listener);
        }
    }

    public void removeChapterLoadListener(ChapterLoadListener listener) {
        chapterLoadListeners.remove(listener);
    }

    public void notifyPageStyleChanged(PageStyle style) {
        for (ReaderListener listener : listeners) {
            listener.onPageStyleChanged(style);
        }
    }

    public void notifyTextSizeChanged(int textSize) {
        for (ReaderListener listener : listeners) {
            listener.onTextSizeChanged(textSize);
        }
    }

    /**
     * Opens the chapter at its start.
     */
    public void notifyChapterChanged(String chapterId) {
        for (ReaderListener listener : listeners) {
            listener.onChapterChanged(chapterId);
        }
    }

    /**
     * Scrolls one screen down.
     */
    public void notifyLoadingStart() {
        for (ReaderListener listener : listeners) {
            listener.onLoadingStart();
        }
    }

    /**
     * Scrolls one screen up.
     */
    public void notifyLoadingEnd() {
        for (ReaderListener listener : listeners) {
            listener.onLoadingEnd();
        }
    }

    public void toPrevChapter() {
        BookChapterBean prev = chapterList.getPrevChapter(currentChapter);
        if (prev != null) {
            notifyChapterChanged(prev.getChapterId());
        }
    }

    public void toNextChapter() {
        BookChapterBean next = chapterList.getNextChapter(currentChapter);
        if (next != null) {
            notifyChapterChanged(next.getChapterId());
        }
    }

    /**
     * The chapter of the last visible paragraph, once the reader reported one.
     */
    @Nullable
    public BookChapterBean getCurrentChapter() {
        return currentChapter;
    }

    @Nullable
    public ParagraphLine getPageStartLine() {
        return pageStartLine;
    }

    @Nullable
    public ParagraphLine getPageEndLine() {
        return pageEndLine;
    }

    /**
     * Called by the reader when a chapter comes into view at line.
     */
    protected void dispatchChapterLoaded(ParagraphLine line, BookChapterBean chapter, List<BookChapterBean> chapters) {
        currentChapter = chapter;
        for (ChapterLoadListener listener : chapterLoadListeners) {
            listener.onChapterLoaded(chapter, chapters);
        }
    }

    /**
     * Called by the reader with the first and last visible paragraphs.
     */
    protected void dispatchPageChanged(ParagraphLine first, ParagraphLine last) {
        pageStartLine = first;
        pageEndLine = last;
        for (ChapterLoadListener listener : chapterLoadListeners) {
            listener.onPageChanged(first, last);
        }
    }

    /**
     * Called when the reader is pulled past its top (bottom false) or bottom (bottom true).
     */
    protected void onVerticalOverScroll(boolean bottom) {
    }
}
