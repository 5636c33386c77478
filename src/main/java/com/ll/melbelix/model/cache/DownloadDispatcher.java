/*
 * Runs book cache tasks and keeps at most one task per book id in a concurrent map. enqueue makes
 * sure a cache record exists before startDownload builds a DownloadChapterTask from that record
 * and hands it to the thread pool. A task removes its own entry through removeTask when it fails
 * or its stream ends, which is what isDownloading reads. updateChapters restarts a book when a
 * longer chapter list arrives.
 */
package com.ll.melbelix.model.cache;

import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.BookChapterCacheBean;
import com.ll.melbelix.model.config.CacheDatabaseManager;
import com.ll.melbelix.model.gen.BookChapterCacheBeanDao;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadDispatcher {
    private static final String TAG = "DownloadChapterDispatcher";
    private static volatile DownloadDispatcher instance;
    private final ConcurrentMap<String, DownloadChapterTask> taskMap = new ConcurrentHashMap<>();
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Clamps cpuCount - 1 into 3..5, e.g. 8 processors give min(7, 5) = 5, and 2 processors give
     * min(1, 5) = 1, raised to 3.
     */
    private static final int maxThreads = Math.max(3, Math.min(cpuCount - 1, 5));
    private static final int corePoolSize = maxThreads;
    private ExecutorService executor;
    private BookChapterCacheBeanDao cacheDao;

    private DownloadDispatcher() {
        getExecutor();
        initDao();
    }

    public static DownloadDispatcher getInstance() {
        if (instance == null) {
            synchronized (DownloadDispatcher.class) {
                if (instance == null) {
                    instance = new DownloadDispatcher();
                }
            }
        }
        return instance;
    }

    public synchronized ExecutorService getExecutor() {
        if (executor == null) {
            // The core threads stay alive, and with a SynchronousQueue and no real upper bound
            // each submission beyond the idle threads starts a new thread. Extra threads exit
            // after 15 seconds idle.
            executor = new ThreadPoolExecutor(corePoolSize, Integer.MAX_VALUE,
                    15L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), DownloadDispatcher::newThread);
        }
        return executor;
    }

    private static Thread newThread(Runnable runnable) {
        Thread result = new Thread(runnable);
        // Non-daemon, so a running download keeps its thread alive until it finishes.
        result.setDaemon(false);
        return result;
    }

    private void initDao() {
        cacheDao = CacheDatabaseManager.getInstance().getDaoSession().getBookChapterCacheBeanDao();
    }


    public void enqueue(String bookId, String chapterTitle, CacheCallback callback) {
        // insert db
        BookChapterCacheBean cacheBean = cacheDao.queryBuilder()
                .where(BookChapterCacheBeanDao.Properties.BookId.eq(bookId))
                .unique();
        // A new record starts at index 0 with the second argument as its source id. An existing
        // record is written back unchanged, so the argument is not applied to it.
        if (cacheBean == null) {
            cacheBean = new BookChapterCacheBean();
            cacheBean.setBookId(bookId);
            cacheBean.setSourceId(chapterTitle);
            cacheBean.setStartDownloadChapterIndex(0);
            cacheBean.setEndDownloadChapterIndex(0);
            cacheDao.insert(cacheBean);
        } else {
            cacheDao.update(cacheBean);
        }

        startDownload(bookId, callback);
    }

    public void updateChapters(String bookId, List<BookChapterBean> beans) {
        BookChapterCacheBean cache = cacheDao.queryBuilder()
                .where(BookChapterCacheBeanDao.Properties.BookId.eq(bookId))
                .unique();

        if (cache != null) {
            int size = cache.getNeedDownloadTotalChapterSize();
            // 有更新
            if (beans.size() > size) {
                cache.setNeedDownloadTotalChapterSize(beans.size() - 1);
                cacheDao.updateInTx(new BookChapterCacheBean[]{cache});

                // Restarts with no callback, so this run reports no progress to anyone.
                startDownload(bookId, null);
            }
        }
    }

    public void startDownload(String bookId, CacheCallback callback) {
        BookChapterCacheBean bookBean = cacheDao.queryBuilder().where(BookChapterCacheBeanDao.Properties.BookId.eq(bookId)).unique();

        // Needs an existing record. The isDownloading check skips most duplicates, and putIfAbsent
        // settles a race between two callers so only the winner executes its task.
        if (bookBean != null && !isDownloading(bookId)) {
            DownloadChapterTask downloadTask = new DownloadChapterTask(bookBean, callback);
            if (taskMap.putIfAbsent(bookId, downloadTask) == null) {
                executor.execute(downloadTask);
            }
        }
    }

    public boolean isDownloading(String bookId) {
        if (taskMap.containsKey(bookId)) {
            return true;
        }
        return false;
    }

    public void removeTask(String bookId) {
        taskMap.remove(bookId);
    }

    /**
     * Clears the map before interrupting the pool's threads, so isDownloading reports false for
     * every book right away.
     */
    public void shutdown() {
        taskMap.clear();
        executor.shutdownNow();
    }

}
