package com.ll.melbelix.model.bean;

import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * One entry of a book's chapter list, as the server sends it in "chapters" and as it is stored
 * (the chapters of CollBookBean, joined by bookId). bookId and bookSource are stamped on by the
 * code, not sent per chapter.
 */
@Entity
public class BookChapterBean {
    @Id(autoincrement = true)
    private Long id;

    @SerializedName("link")
    private String link;

    @SerializedName("title")
    private String title;

    @SerializedName("chapter_id")
    private String chapterId;

    @Index
    private String bookId;

    private String bookSource;

    /** Reader-side extras of this chapter; not stored and not sent. */
    private transient PageStateBean bookChapterExtraData;

    public BookChapterBean(Long id, String link, String title, String chapterId, String bookId,
            String bookSource) {
        this.id = id;
        this.link = link;
        this.title = title;
        this.chapterId = chapterId;
        this.bookId = bookId;
        this.bookSource = bookSource;
    }

    public BookChapterBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLink() {
        return this.link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChapterId() {
        return this.chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getBookId() {
        return this.bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookSource() {
        return this.bookSource;
    }

    public void setBookSource(String bookSource) {
        this.bookSource = bookSource;
    }

    public PageStateBean getBookChapterExtraData() {
        return bookChapterExtraData;
    }

    public void setBookChapterExtraData(PageStateBean bookChapterExtraData) {
        this.bookChapterExtraData = bookChapterExtraData;
    }
}
