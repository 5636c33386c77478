/*
 * Holds the parsed chapter-list payload and hands out its chapters with the book source set on
 * each one. getChapters turns a missing list into an empty one. It copies source into every
 * chapter only on its first call, guarded by chaptersSourceApplied, so later calls return the same
 * list untouched.
 */
package com.ll.melbelix.bookdetail.response;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.BookChapterBean;

import java.util.ArrayList;
import java.util.List;

public class BookChapterResponse {

    @SerializedName("from")
    String source;

    @SerializedName("chapter_id")
    String chapterId;

    @SerializedName("_id")
    String bookId;

    @SerializedName("user_lost_rec")
    List<ChapterExtra> userLostRec;

    @SerializedName("chapters")
    private List<BookChapterBean> chapters;
    //保证只设置一次
    private boolean chaptersSourceApplied = false;

    public String getSource() {
        return source;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getBookId() {
        return bookId;
    }

    @NonNull
    public List<BookChapterBean> getChapters() {
        if(chapters == null){
            chapters = new ArrayList<>();
        }
        // Chapters added to the list after the first call do not get the source.
        if(!chaptersSourceApplied){
            for(BookChapterBean chapter:chapters){
                chapter.setBookSource(source);
            }
            chaptersSourceApplied = true;
        }

        return chapters;
    }

    public List<ChapterExtra> getUserLostRec() {
        return userLostRec;
    }

}
