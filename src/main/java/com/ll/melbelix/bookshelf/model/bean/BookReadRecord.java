/*
 * Maps one book's read position from JSON: the chapter as text, page, paragraph and word counters,
 * and an update time, each with a getter and setter. Fields missing from the JSON leave the
 * numbers at zero and the chapter null.
 */
package com.ll.melbelix.bookshelf.model.bean;

import com.google.gson.annotations.SerializedName;

public class BookReadRecord {
    @SerializedName("chapter")
    private String chapter;
    @SerializedName("page")
    private int page;
    @SerializedName("paragraph")
    private int paragraph;
    @SerializedName("words")
    private int words;
    /**
     * Kept as a long, so values beyond the int range still fit.
     */
    @SerializedName("update_time")
    private long updateTime;

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getParagraph() {
        return paragraph;
    }

    public void setParagraph(int paragraph) {
        this.paragraph = paragraph;
    }

    public int getWords() {
        return words;
    }

    public void setWords(int words) {
        this.words = words;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
