/*
 * Callback ChapterLoader invokes when a load ends, whatever its status.
 */
package com.ll.melbelix.widget.page;

/**
 * 文章章节加载监听
 */

public interface PageLoadListener {

    void onChapterLoaded(ChapterLoader loader);

}
