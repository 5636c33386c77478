/*
 * Exposes book chapter caching to the rest of the app. Start and update requests go to
 * DownloadDispatcher, while the progress, completion and source queries read the single
 * BookChapterCacheBean record kept for each book id. EventBusCallback turns task callbacks into
 * CacheProgressEvent posts on RxBus. checkCacheAllowed gates a new cache start on three checks in
 * order: storage permission, then a task already running, then a finished cache.
 */
package com.ll.melbelix.model.cache;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ll.melbelix.RxBus;
import com.ll.melbelix.event.CacheProgressEvent;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.BookChapterCacheBean;
import com.ll.melbelix.model.config.CacheDatabaseManager;
import com.ll.melbelix.model.gen.BookChapterCacheBeanDao;
import com.ll.melbelix.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BookChapterCacheManager {
    private static final String TAG = "BookChapterCacheManager";
    private static volatile BookChapterCacheManager instance;
    private BookChapterCacheBeanDao cacheDao;

    private BookChapterCacheManager() {
        cacheDao = CacheDatabaseManager.getInstance().getDaoSession().getBookChapterCacheBeanDao();
    }

    public static BookChapterCacheManager getInstance() {
        if (instance == null) {
            synchronized (BookChapterCacheManager.class) {
                if (instance == null) {
                    instance = new BookChapterCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null chapterId becomes an empty string. The dispatcher stores this argument as the
     * record's source id only when it creates a new record; an existing record keeps its value.
     */
    public void startCache(String bookId, String chapterId, CacheCallback callback) {
        DownloadDispatcher.getInstance().enqueue(bookId, chapterId == null ? "" : chapterId, callback);
    }

    /**
     * Same as the three-argument form with an empty source id, which only matters when no record
     * exists yet for the book.
     */
    public void startCache(String bookId, CacheCallback callback) {
        DownloadDispatcher.getInstance().enqueue(bookId, "", callback);
    }

    public void updateChapters(String bookId, List<BookChapterBean> chapterBeans) {
        DownloadDispatcher.getInstance().updateChapters(bookId, chapterBeans);
    }

    /**
     * True as soon as a record exists for the book, whatever its progress. An empty id gives false
     * without a query.
     */
    public boolean isCached(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return false;
        }
        BookChapterCacheBean cacheBean = cacheDao.queryBuilder()
                .where(BookChapterCacheBeanDao.Properties.BookId.eq(bookId))
                .unique();
        return cacheBean != null;
    }

    public void removeCache(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        // Deletes the matching rows in the database without detaching entities already loaded into
        // the DAO's identity scope.
        cacheDao.queryBuilder().where(BookChapterCacheBeanDao.Properties.BookId.eq(bookId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Integer percent of the stored end index over the stored total, e.g. end index 30 with total
     * 120 gives 30*100/120 = 25. Returns -1 for an empty id, a missing record or a total of zero
     * or less, so callers can tell "unknown" from 0%.
     */
    public int getCacheProgress(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return -1;
        }
        BookChapterCacheBean cacheBean = cacheDao.queryBuilder()
                .where(BookChapterCacheBeanDao.Properties.BookId.eq(bookId))
                .unique();
        if (cacheBean == null) {
            return -1;
        }
        int totalSize = cacheBean.getNeedDownloadTotalChapterSize();
        if (totalSize <= 0) {
            return -1;
        }
        return cacheBean.getEndDownloadChapterIndex() * 100 / totalSize;
    }

    public boolean isDownloading(String bookId) {
        return DownloadDispatcher.getInstance().isDownloading(bookId);
    }

    public String getCacheInfo(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return null;
        }
        BookChapterCacheBean cacheBean = cacheDao.queryBuilder()
                .where(BookChapterCacheBeanDao.Properties.BookId.eq(bookId))
                .unique();
        if (cacheBean != null) {
            return cacheBean.getSourceId();
        }
        return null;
    }

    //判断是否缓存完毕
    public boolean isCacheComplete(String bookId) {
        // A result of -1 counts as not complete. Completion is reached when the stored end index
        // is at least the stored total.
        return getInstance().getCacheProgress(bookId) >= 100;
    }

    public void cancelAll() {
        DownloadDispatcher.getInstance().shutdown();
    }

    /**
     * CacheCallback that publishes task progress as CacheProgressEvent on RxBus, so any
     * subscriber, not just the caller, can follow a book's cache state.
     */
    public static class EventBusCallback implements CacheCallback {
        @Override
        public void onProgress(String bookId, int downloadChapterSize, int totalChapterSize) {
            int progress = 0;
            if (totalChapterSize > 0) {
                // Integer percent from the callback counts, e.g. 3 of 12 gives 25. A total of zero
                // leaves progress at 0 instead of dividing by zero.
                progress = downloadChapterSize * 100 / totalChapterSize;
            }
            RxBus.getInstance().post(new CacheProgressEvent(bookId,
                    CacheStates.STATE_RUNNING, progress));
        }

        @Override
        public void onFinish(String bookId) {
            RxBus.getInstance().post(new CacheProgressEvent(bookId,
                    CacheStates.STATE_FINISHED, 100));
        }

        @Override
        public void onError(String bookId, Exception e) {
            // Reads the saved progress so a failure event carries the last stored percent. This
            // can be -1 when the record or its total is missing.
            int progress = BookChapterCacheManager.getInstance().getCacheProgress(bookId);
            RxBus.getInstance().post(new CacheProgressEvent(bookId,
                    CacheStates.STATE_FAILED, progress));
            ToastUtils.showToastAsync("缓存失败,请检查网络");
        }
    }


    public boolean checkCacheAllowed(Context context, String bookId) {
        // When the permission is denied, context must be an Activity for the cast below. The
        // method asks for the permission and returns false, so the caller has to call again once
        // the grant arrives, matching request code 100 in its result handler.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            //申请WRITE_EXTERNAL_STORAGE权限
            final int REQUEST_CODE_STORAGE_PERMISSION = 100;
            List<String> needPermissions = new ArrayList<String>();
            needPermissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            String[] permissions = needPermissions.toArray(new String[needPermissions.size()]);
            ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_CODE_STORAGE_PERMISSION);
            return false;
        }
        // Checked after the permission so that a running task or a finished cache is reported with
        // a toast and no second task is started.
        if (getInstance().isDownloading(bookId)) {
            ToastUtils.showToastAsync("正在缓存中");
            return false;
        }
        if (isCacheComplete(bookId)) {
            ToastUtils.showToastAsync("缓存已完成");
            return false;
        }
        return true;
    }

}
