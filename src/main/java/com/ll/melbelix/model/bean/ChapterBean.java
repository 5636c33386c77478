package com.ll.melbelix.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Content of one chapter, read from the "chapter" key of a chapter link (ChapterResponse). The
 * loaders fill a missing id or title from the catalogue entry they asked for.
 */
public class ChapterBean {
    @SerializedName("chapter_id")
    private String chapterId;

    @SerializedName("title")
    private String title;

    @SerializedName("body")
    private String body;

    @SerializedName("source")
    private String chapterSource;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public String getChapterSource() {
        return chapterSource;
    }
}
