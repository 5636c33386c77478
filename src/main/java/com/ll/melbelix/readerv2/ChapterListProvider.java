/*
 * Answers index and neighbour lookups over a chapter list set from outside. A null list, an empty
 * id or an unknown id each count as no chapter. Each lookup searches by chapter id, so a chapter
 * bean passed in need not be the same object as the list's entry.
 */
package com.ll.melbelix.readerv2;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.ReadProgressBean;

import java.util.List;

/**
 * The book's chapter list for the vertical reader, plus the reading record to open it at.
 */
public abstract class ChapterListProvider {
    @Nullable
    private List<BookChapterBean> chapters;

    /**
     * The record the reader opens at.
     */
    public abstract ReadProgressBean getBook();

    public void setChapters(@Nullable List<BookChapterBean> chapters) {
        this.chapters = chapters;
    }

    @Nullable
    public List<BookChapterBean> getChapters() {
        return chapters;
    }

    @Nullable
    public BookChapterBean getChapterAt(int index) {
        if (chapters == null || index < 0 || index >= chapters.size()) {
            return null;
        }
        return chapters.get(index);
    }

    /**
     * Index of the chapter with this id, or -1.
     */
    public int getChapterIndex(String chapterId) {
        if (chapters == null || TextUtils.isEmpty(chapterId)) {
            return -1;
        }
        // This is a linear scan, and with duplicate ids the first one wins.
        for (int i = 0; i < chapters.size(); i++) {
            if (chapterId.equals(chapters.get(i).getChapterId())) {
                return i;
            }
        }
        return -1;
    }

    @Nullable
    public BookChapterBean getChapterById(String chapterId) {
        return getChapterAt(getChapterIndex(chapterId));
    }

    @Nullable
    public BookChapterBean getNextChapter(@Nullable BookChapterBean chapter) {
        if (chapter == null) {
            return null;
        }
        int index = getChapterIndex(chapter.getChapterId());
        // The index check matters: an unknown chapter gives -1, and without the check -1 + 1 would
        // return chapter 0. On the last of 3 chapters, index 3 is out of range and gives null.
        return index < 0 ? null : getChapterAt(index + 1);
    }

    @Nullable
    public BookChapterBean getPrevChapter(@Nullable BookChapterBean chapter) {
        if (chapter == null) {
            return null;
        }
        int index = getChapterIndex(chapter.getChapterId());
        // On the first chapter, index -1 fails the bounds test in getChapterAt and gives null.
        return index < 0 ? null : getChapterAt(index - 1);
    }
}
