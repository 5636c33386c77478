package com.ll.melbelix.model.cache;

/**
 * Download listener. Callers may pass null, and tasks check for null before each call.
 */
public interface CacheCallback {
    /**
     * 当前进度
     *
     * @param bookId            书id
     * @param finishedChapters  下载完成的章节数目
     * @param totalChapterCount 此书总章节数目
     */
    void onProgress(String bookId, int finishedChapters, int totalChapterCount);

    /**
     * 下载完成
     */
    void onFinish(String bookId);

    /**
     * 下载错误
     */
    void onError(String bookId, Exception e);
}
