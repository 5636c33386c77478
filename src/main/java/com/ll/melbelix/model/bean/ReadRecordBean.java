package com.ll.melbelix.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Latest reading position of one book in the current upload period, sent by ReadRecorder in the
 * "book_record" map (keyed by book id), with the fields of the server's read records.
 */
public class ReadRecordBean {
    @SerializedName("book_id")
    private String bookId;
    @SerializedName("chapter")
    private String chapter;
    @SerializedName("paragraph")
    private int paragraph;
    @SerializedName("page")
    private int page;
    @SerializedName("words")
    private int words;

    public ReadRecordBean(String bookId, String chapter, int paragraph, int page, int words) {
        this.bookId = bookId;
        this.chapter = chapter;
        this.paragraph = paragraph;
        this.page = page;
        this.words = words;
    }

    public String getBookId() {
        return bookId;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setParagraph(int paragraph) {
        this.paragraph = paragraph;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
