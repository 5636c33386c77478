package com.ll.melbelix.widget.common.book;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.bean.ReadProgressBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.qihoo.ftreade.R;

/**
 * "Recently read" row in the bookshelf header: the book read last with its chapter; tapping it
 * opens the book in the reader. loadRecentBook picks the book, refreshView shows its current
 * progress.
 */
public class RecentBookView extends LinearLayout {

    private TextView mTitleTv;
    private TextView mChapterTv;
    private CollBookBean mBook;

    public RecentBookView(Context context) {
        this(context, null);
    }

    public RecentBookView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentBookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.widget_recent_book, this);
        mTitleTv = findViewById(R.id.recent_book_title_tv);
        mChapterTv = findViewById(R.id.recent_book_chapter_tv);
        setOnClickListener(this::onRecentBookClick);
    }

    /**
     * Takes the book of the latest reading progress and shows it.
     */
    public void loadRecentBook() {
        mBook = CollBookManager.getInstance().getLastReadBook();
        refreshView();
    }

    /**
     * Shows the loaded book and the chapter its saved progress is in; without a book the texts
     * are cleared.
     */
    public void refreshView() {
        if (mBook == null) {
            mTitleTv.setText("");
            mChapterTv.setText("");
            return;
        }
        mTitleTv.setText(mBook.getTitle());
        ReadProgressBean progress = CollBookManager.getInstance().getReadProgress(mBook.getBookId());
        String chapterTitle = progress == null ? null : progress.getChapterTitle();
        mChapterTv.setText(TextUtils.isEmpty(chapterTitle) ? "" : chapterTitle);
    }

    private void onRecentBookClick(View view) {
        if (mBook == null) {
            return;
        }
        ReadActivity.start(getContext(), mBook, mBook.isCollect(), mBook.getCpId(), mBook.getOpCpId());
    }
}
