package com.ll.melbelix.bookdetail.response;

import com.google.gson.annotations.SerializedName;

/**
 * Title and text of one chapter, as the book detail page previews the first chapter.
 */
public class ChapterContentBean {

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
