package com.ll.melbelix.readerv2;

import com.ll.melbelix.model.bean.BookChapterBean;

/**
 * Loads the text of one chapter for the vertical reader.
 */
public interface ChapterContentLoader {

    /**
     * The callback may run on a background thread.
     */
    void loadContent(BookChapterBean chapter, ContentCallback callback);

    interface ContentCallback {
        /**
         * Called by the loaders when the chapter could not be loaded.
         */
        void onLoadStart();

        void onLoadSuccess(ChapterContent content);
    }
}
