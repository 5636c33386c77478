/*
 * A greenDAO entity that queues reading actions until they are uploaded. The primary key is the
 * action's time in milliseconds, so two actions recorded in the same millisecond share a key.
 * @Keep stops greenDAO from rewriting the short constructor. greenDAO fills stored rows through
 * the seven-argument constructor. The no-argument constructor leaves every field at its default.
 */
package com.ll.melbelix.model.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

/**
 * One reading action (a page opened) recorded by ReadRecorder, keyed by its time in ms; the rows
 * are deleted once uploaded.
 */
@Entity
public class ReadActivityBean {
    @Id
    private Long time;
    private String bookId;
    /**
     * Where the page sits: the chapter index, the character offset, the page index within the
     * chapter and the number of characters on that page.
     */
    private int chapterPosition;
    private int charPosition;
    private int pageInChapter;
    private int pageCharCount;
    /**
     * Persisted with the row, so a row's upload state survives restarts until the row is deleted.
     */
    private boolean uploaded;

    /** A new, not yet uploaded action. */
    @Keep
    public ReadActivityBean(Long time, String bookId, int chapterPosition, int charPosition,
            int pageInChapter, int pageCharCount) {
        // Passes false for uploaded, so every action created through this constructor starts as
        // not uploaded.
        this(time, bookId, chapterPosition, charPosition, pageInChapter, pageCharCount, false);
    }

    public ReadActivityBean(Long time, String bookId, int chapterPosition, int charPosition,
            int pageInChapter, int pageCharCount, boolean uploaded) {
        this.time = time;
        this.bookId = bookId;
        this.chapterPosition = chapterPosition;
        this.charPosition = charPosition;
        this.pageInChapter = pageInChapter;
        this.pageCharCount = pageCharCount;
        this.uploaded = uploaded;
    }

    public ReadActivityBean() {
    }

    public Long getTime() {
        return this.time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getBookId() {
        return this.bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getChapterPosition() {
        return this.chapterPosition;
    }

    public void setChapterPosition(int chapterPosition) {
        this.chapterPosition = chapterPosition;
    }

    public int getCharPosition() {
        return this.charPosition;
    }

    public void setCharPosition(int charPosition) {
        this.charPosition = charPosition;
    }

    public int getPageInChapter() {
        return this.pageInChapter;
    }

    public void setPageInChapter(int pageInChapter) {
        this.pageInChapter = pageInChapter;
    }

    public int getPageCharCount() {
        return this.pageCharCount;
    }

    public void setPageCharCount(int pageCharCount) {
        this.pageCharCount = pageCharCount;
    }

    public boolean getUploaded() {
        return this.uploaded;
    }

    /**
     * The setter greenDAO and callers use to change the stored upload state.
     */
    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
