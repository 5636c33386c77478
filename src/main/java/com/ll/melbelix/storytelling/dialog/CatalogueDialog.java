/*
 * Shows the chapter list of the book being read aloud as a bottom sheet and lets the user jump to
 * a chapter. The caller passes the chapters to the constructor and may call setCurrentChapter
 * before or after showing; the index is kept in a field so that onCreate can scroll to it once the
 * RecyclerView exists. A tap asks the player service held by StorytellingStateManager to jump to
 * the tapped position, then closes the dialog whether or not a service was found.
 */
package com.ll.melbelix.storytelling.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ll.melbelix.bookdetail.adapter.CatalogueAdapter;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.storytelling.StorytellingStateManager;
import com.ll.melbelix.storytelling.service.PlayerService;
import com.qihoo.ftreade.R;

import java.util.List;

/**
 * Description:听书目录弹窗. Lists the chapters of the book being read aloud, scrolled to the one
 * playing; a tapped chapter is played from its start and the dialog closes.
 */
public class CatalogueDialog extends Dialog {

    private final List<BookChapterBean> chapters;
    /**
     * Stays 0 until setCurrentChapter is called, so without that call the list opens at the top.
     */
    private int currentChapter;
    private RecyclerView mRv;

    public CatalogueDialog(Context context, List<BookChapterBean> chapters) {
        super(context, R.style.StorytellingDialogs);
        this.chapters = chapters;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_storytelling);
        ((TextView) findViewById(R.id.storytelling_dialog_title)).setText("目录");
        findViewById(R.id.storytelling_dialog_bottom_tv).setOnClickListener(v -> dismiss());
        mRv = findViewById(R.id.storytelling_dialog_rv);

        setupWindow();

        CatalogueAdapter adapter = new CatalogueAdapter();
        mRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRv.setAdapter(adapter);
        adapter.refreshItems(chapters);
        // The row position goes straight to jumpToChapter, so the adapter's rows must keep the
        // same order as chapters.
        adapter.setOnItemClickListener((view, position) -> {
            PlayerService.PlayerBinder playerService = StorytellingStateManager.getInstance().getPlayerService();
            // With no player service bound the tap changes nothing but still closes the dialog.
            if (playerService != null) {
                playerService.jumpToChapter(position);
            }
            dismiss();
        });
        mRv.scrollToPosition(currentChapter);
    }

    /**
     * The chapter now playing; the list scrolls to it.
     */
    public void setCurrentChapter(int chapterIndex) {
        this.currentChapter = chapterIndex;
        // Before onCreate mRv is still null, so only the field is set and onCreate does the
        // scrolling.
        if (mRv != null) {
            mRv.scrollToPosition(chapterIndex);
        }
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.gravity = Gravity.BOTTOM;
        window.setAttributes(windowParams);
    }
}
