package com.ll.melbelix.model.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Where the reader stands in one book: chapter (index, id, title, source), paragraph and page,
 * whether the book was read to its end (readIndex 1), whether it shows in the read history
 * (showInHistory 1) and when it was last saved (timestamp, ms). recordVersion tells which reader
 * wrote it: 0 the page reader, 1 the scroll reader, whose paragraph index is one lower.
 * Its table is still named after the entity's earlier name, BookRecordBean (DbOpenHelper's older
 * migrations work on it), so the rows of earlier databases stay readable.
 */
@Entity(nameInDb = "BOOK_RECORD_BEAN")
public class ReadProgressBean {
    @Id
    private String bookId;
    private String chapterId;
    private int chapterIndex;
    private String chapterTitle;
    private String sourceId;
    private int paragraphIndex;
    private int pagePosition;
    private String firstParagraphContent;
    private int readIndex;
    private int recordVersion;
    private int showInHistory;
    private long timestamp;

    public ReadProgressBean(String bookId, String chapterId, int chapterIndex, String chapterTitle,
            String sourceId, int paragraphIndex, int pagePosition, String firstParagraphContent,
            int readIndex, int recordVersion, int showInHistory, long timestamp) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterIndex = chapterIndex;
        this.chapterTitle = chapterTitle;
        this.sourceId = sourceId;
        this.paragraphIndex = paragraphIndex;
        this.pagePosition = pagePosition;
        this.firstParagraphContent = firstParagraphContent;
        this.readIndex = readIndex;
        this.recordVersion = recordVersion;
        this.showInHistory = showInHistory;
        this.timestamp = timestamp;
    }

    public ReadProgressBean() {
    }

    public String getBookId() {
        return this.bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return this.chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getChapterIndex() {
        return this.chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public String getChapterTitle() {
        return this.chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public int getParagraphIndex() {
        return this.paragraphIndex;
    }

    public void setParagraphIndex(int paragraphIndex) {
        this.paragraphIndex = paragraphIndex;
    }

    public int getPagePosition() {
        return this.pagePosition;
    }

    public void setPagePosition(int pagePosition) {
        this.pagePosition = pagePosition;
    }

    public String getFirstParagraphContent() {
        return this.firstParagraphContent;
    }

    public void setFirstParagraphContent(String firstParagraphContent) {
        this.firstParagraphContent = firstParagraphContent;
    }

    public int getReadIndex() {
        return this.readIndex;
    }

    public void setReadIndex(int readIndex) {
        this.readIndex = readIndex;
    }

    public int getRecordVersion() {
        return this.recordVersion;
    }

    public void setRecordVersion(int recordVersion) {
        this.recordVersion = recordVersion;
    }

    public int getShowInHistory() {
        return this.showInHistory;
    }

    public void setShowInHistory(int showInHistory) {
        this.showInHistory = showInHistory;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
