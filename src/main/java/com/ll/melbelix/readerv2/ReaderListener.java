package com.ll.melbelix.readerv2;

import android.support.annotation.Dimension;
import android.support.annotation.NonNull;

import com.ll.melbelix.widget.page.PageStyle;

/**
 * Commands and setting changes a ReaderController passes to the vertical reader views.
 */
public interface ReaderListener {
    void onPageStyleChanged(@NonNull PageStyle style);

    void onTextSizeChanged(@Dimension int textSize);

    /**
     * Scrolls one screen down.
     */
    void onLoadingStart();

    /**
     * Scrolls one screen up.
     */
    void onLoadingEnd();

    void onChapterChanged(String chapterId);

    void onChapterPositionChanged(String chapterId, int paragraphIndex);
}
