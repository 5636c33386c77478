/*
 * Extends the reader controller to track reading position and time. On chapter loads it reports
 * chapter index and total to an optional menu callback and adds an estimate to readDuration. On
 * page changes it records the page being left with ReadRecorder, and at the bottom of the last
 * chapter it fires the page view's chapter-end callback. saveRecordAsync persists the current
 * page's start line as a ReadProgressBean on the io scheduler and updates the book's collection
 * state. takeReadDuration reads the accumulated duration and can reset it.
 */
package com.ll.melbelix.readerv2.compat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.bean.ReadProgressBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.model.config.ReadRecorder;
import com.ll.melbelix.readerv2.ChapterListProvider;
import com.ll.melbelix.readerv2.ParagraphLine;
import com.ll.melbelix.readerv2.ReaderController;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.DateUrlUtils;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.widget.page.PageView;

import java.util.List;

public class ReadProgressRecorder extends ReaderController {
    private static final String TAG = "ReaderV2";
    @NonNull
    private PageView pageView;
    @Nullable
    private PageView.MenuCallback pageCallback;
    private long readDuration;
    /**
     * Starting at -1 means the first reportProgress call always records, since a computed percent
     * is never negative for a non-negative line index.
     */
    private int lastPercent = -1;
    private int lastChapterIndex = -1;

    public ReadProgressRecorder(@NonNull ChapterListProvider chapterProvider, @NonNull PageView pageView) {
        super(chapterProvider);
        this.pageView = pageView;
    }

    /**
     * Clamps the index into range, so with 10 chapters 12 becomes 9 and -3 becomes 0; an empty or
     * null list does nothing.
     */
    public void jumpToChapter(final int chapterIndex) {
        List<BookChapterBean> chapters = chapterList.getChapters();
        if (chapters == null || chapters.isEmpty()) {
            return;
        }
        int safeChapterIndex = chapterIndex;
        if (safeChapterIndex < 0) {
            safeChapterIndex = 0;
        } else if (safeChapterIndex >= chapters.size()) {
            safeChapterIndex = chapters.size() - 1;
        }

        notifyChapterChanged(chapters.get(safeChapterIndex).getChapterId());
    }

    @Override
    protected void dispatchChapterLoaded(ParagraphLine line, BookChapterBean beforeChanged, List<BookChapterBean> chapters) {
        super.dispatchChapterLoaded(line, beforeChanged, chapters);
        if (pageCallback != null && chapterList.getChapters() != null) {
            // The index comes from the chapter before the change; if it is not found, the method
            // returns early and the duration below is not added either.
            int index = chapterList.getChapters().indexOf(beforeChanged);
            if (index < 0) {
                return;
            }
            pageCallback.onProgressChanged(index, chapterList.getChapters().size());
        }
        // Integer division: a chapter of 23 lines adds 23 / 5 + 1 = 5 to readDuration.
        long minutes = line.getLineCount() / 5 + 1;
        readDuration += minutes;
    }

    @Override
    protected void dispatchPageChanged(ParagraphLine old, ParagraphLine current) {
        super.dispatchPageChanged(old, current);
        // Progress is recorded for the old line, that is, the page being left.
        reportProgress(old);
    }

    private void reportProgress(ParagraphLine line) {
        int chapterIndex = chapterList.getChapterIndex(line.getChapterId());
        int percent;
        int totalLine = line.getLineCount();
        if (totalLine != 0) {
            // The value is in tenths rather than hundredths: line index 7 of 20 gives 70 / 20 =
            // 3.5, truncated to 3.
            float bookPercent = line.getIndex() * 10f / totalLine;
            percent = (int) bookPercent;
        } else {
            percent = 0;
        }
        // Recording happens only when the tenth bucket or the chapter changes, so several pages
        // inside one bucket produce a single openPage call.
        if (percent != lastPercent || chapterIndex != lastChapterIndex) {
            lastChapterIndex = chapterIndex;
            lastPercent = percent;
            ReadRecorder.getInstance().openPage(ReadActivity.currentBookId, chapterIndex, percent, line.getIndex(),
                    line.getContent().getContentLength());
        }
    }

    @Override
    protected void onVerticalOverScroll(boolean bottom) {
        super.onVerticalOverScroll(bottom);
        List<BookChapterBean> chapters = chapterList.getChapters();
        ParagraphLine endLine = getPageEndLine();
        if (chapters == null || endLine == null || !bottom) {
            return;
        }
        int curChapterIndex = chapters.indexOf(endLine.getChapterBean());
        // Fires only when the page ends on the last line of the last chapter and the overscroll is
        // at the bottom.
        if (curChapterIndex == chapters.size() - 1 && endLine.getIndex() == endLine.getLineCount() - 1) {
            if (pageView.getChapterEndCallBack() != null) {
                pageView.getChapterEndCallBack().onChapterEnd();
            }
        }
    }

    public void setPageCallback(@Nullable PageView.MenuCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

    /**
     * Package-private; ReaderViewV2Compat calls it, and with reset true the next call starts
     * counting from zero.
     */
    long takeReadDuration(boolean reset) {
        long duration = readDuration;
        if (reset) {
            readDuration = 0;
        }
        return duration;
    }

    public void saveRecordAsync(CollBookBean source, boolean isCollected, String bookSource) {
        // The save runs on the io scheduler and reads the page start and end lines from that
        // thread.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> doSaveRecord(source, isCollected, bookSource));
    }

    private void doSaveRecord(CollBookBean source, boolean isCollected, String bookSource) {
        saveRecord(source, isCollected, bookSource);
    }

    private void saveRecord(CollBookBean source, boolean isCollected, String coverBookSource) {
        final ParagraphLine start = getPageStartLine();
        ParagraphLine end = getPageEndLine();
        // Without both page lines and a chapter on the start line, the failure is logged and
        // nothing is stored.
        if (start == null || end == null || start.getChapterBean() == null) {
            LogUtils.error(TAG, "阅读记录存储失败!");
            return;
        }
        BookChapterBean chapter = start.getChapterBean();
        final CollBookManager collBookManager = CollBookManager.getInstance();
        ReadProgressBean bookRecord = collBookManager.getReadProgress(source.getBookId());

        if (bookRecord == null) {
            bookRecord = new ReadProgressBean();
            // The source id is set only on a newly created record; an existing record keeps its
            // stored source.
            bookRecord.setSourceId(coverBookSource);
        }
        bookRecord.setBookId(source.getBookId());
        // Version 1 tells ReadRecordProvider not to shift the paragraph index down by one when the
        // record is read back.
        bookRecord.setRecordVersion(1);
        bookRecord.setTimestamp(System.currentTimeMillis());
        bookRecord.setChapterId(start.getChapterId());
        bookRecord.setParagraphIndex(start.getIndex());
        bookRecord.setFirstParagraphContent(start.getText());
        bookRecord.setChapterTitle(chapter.getTitle());
        bookRecord.setShowInHistory(1);
        int chapterIndex = chapterList.getChapterIndex(chapter.getChapterId());
        bookRecord.setChapterIndex(chapterIndex);
        final List<BookChapterBean> chapters = chapterList.getChapters();
        // readIndex becomes 1 only when the page ends on the last line of the last chapter, and 0
        // in any chapter but the last; otherwise the stored value is kept.
        if (chapters != null && chapters.size() > 0 && chapterIndex == chapters.size() - 1) {
            if (end.getIndex() == end.getLineCount() - 1) {
                bookRecord.setReadIndex(1);
            }
        } else {
            bookRecord.setReadIndex(0);
        }
        collBookManager.saveReadProgress(bookRecord);
        // 已收藏的书保持收藏状态
        if (source != null) {
            source.setUpdate(false);
            source.setLastRead(DateUrlUtils.formatDate(System.currentTimeMillis(),"yyyy-MM-dd'T'HH:mm:ss"));
            CollBookBean book = collBookManager.getCollBook(source.getBookId());
            if (book != null) {
                // A book already stored as collected stays collected even when the caller passes
                // false.
                isCollected |= book.isCollect();
            }
            if (isCollected) {
                source.setCollect(true);
            } else {
                source.setCollect(false);
            }
            collBookManager.updateCollBook(source);
        }
    }
}
