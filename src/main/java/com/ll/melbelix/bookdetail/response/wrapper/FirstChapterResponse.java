package com.ll.melbelix.bookdetail.response.wrapper;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.bookdetail.response.ChapterContentBean;

/**
 * Response of /Book/getBookFistChapter: a book's first chapter under "data".
 */
public class FirstChapterResponse {

    @SerializedName("data")
    ChapterContentBean chapter;

    public ChapterContentBean getChapter() {
        return chapter;
    }
}
