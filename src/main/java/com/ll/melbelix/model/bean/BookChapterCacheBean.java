/*
 * A greenDAO entity with at most one row per book, because bookId is the @Id key. Each row records
 * the source, the chapter range already downloaded and the number of chapters to download.
 * greenDAO builds the rows it loads through the full constructor. The no-argument one gives an
 * empty entity that is filled in through the setters.
 */
package com.ll.melbelix.model.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Offline-cache state of one book: the source the chapters come from, the chapter range
 * downloaded so far and the number of chapters to download.
 */
@Entity
public class BookChapterCacheBean {
    @Id
    private String bookId;
    /**
     * The source whose chapter list the stored indexes count into.
     */
    private String sourceId;
    /**
     * The start and end indexes are stored exactly as given. Nothing here checks them against each
     * other or against needDownloadTotalChapterSize.
     */
    private int startDownloadChapterIndex;
    private int endDownloadChapterIndex;
    /**
     * The number of chapters to download, kept apart from the start and end indexes.
     */
    private int needDownloadTotalChapterSize;

    public BookChapterCacheBean(String bookId, String sourceId, int startDownloadChapterIndex,
            int endDownloadChapterIndex, int needDownloadTotalChapterSize) {
        this.bookId = bookId;
        this.sourceId = sourceId;
        this.startDownloadChapterIndex = startDownloadChapterIndex;
        this.endDownloadChapterIndex = endDownloadChapterIndex;
        this.needDownloadTotalChapterSize = needDownloadTotalChapterSize;
    }

    /**
     * Leaves bookId and sourceId null and every index and count at 0 until the setters run.
     */
    public BookChapterCacheBean() {
    }

    public String getBookId() {
        return this.bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public int getStartDownloadChapterIndex() {
        return this.startDownloadChapterIndex;
    }

    public void setStartDownloadChapterIndex(int startDownloadChapterIndex) {
        this.startDownloadChapterIndex = startDownloadChapterIndex;
    }

    public int getEndDownloadChapterIndex() {
        return this.endDownloadChapterIndex;
    }

    public void setEndDownloadChapterIndex(int endDownloadChapterIndex) {
        this.endDownloadChapterIndex = endDownloadChapterIndex;
    }

    public int getNeedDownloadTotalChapterSize() {
        return this.needDownloadTotalChapterSize;
    }

    public void setNeedDownloadTotalChapterSize(int needDownloadTotalChapterSize) {
        this.needDownloadTotalChapterSize = needDownloadTotalChapterSize;
    }
}
