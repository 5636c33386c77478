package com.ll.melbelix.readerv2.compat;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.ReadProgressBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.readerv2.ChapterListProvider;
import com.ll.melbelix.ui.activity.ReadActivity;

/**
 * Supplies the saved reading position for the book currently open in ReadActivity, or a new record
 * at paragraph 0 of the first chapter when nothing is stored.
 */
public class ReadRecordProvider extends ChapterListProvider {
    @NonNull
    @Override
    public ReadProgressBean getBook() {
        String id = ReadActivity.currentBookId;
        ReadProgressBean bean = CollBookManager.getInstance().getReadProgress(id);
        if (bean == null) {
            ReadProgressBean bookRecord = new ReadProgressBean();
            BookChapterBean chapter = getChapterAt(0);
            if (chapter != null) {
                bookRecord.setChapterId(chapter.getChapterId());
                bookRecord.setChapterTitle(chapter.getTitle());
            }
            bookRecord.setBookId(ReadActivity.currentBookId);
            bookRecord.setParagraphIndex(0);
            bean = bookRecord;
        }
        // A record with no chapter id but a non-negative chapter index gets that index as its id,
        // so index 4 becomes "4".
        if (TextUtils.isEmpty(bean.getChapterId()) && bean.getChapterIndex() >= 0) {
            bean.setChapterId(String.valueOf(bean.getChapterIndex()));
        }
        // Records with version 0 have their paragraph index lowered by one; records written by
        // ReadProgressRecorder carry version 1 and are left as stored.
        if (bean.getRecordVersion() == 0) {
            bean.setParagraphIndex(bean.getParagraphIndex() - 1);
        }
        return bean;
    }

}
