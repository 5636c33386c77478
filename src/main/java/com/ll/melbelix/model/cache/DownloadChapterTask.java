/*
 * Caches one book's chapters in the background for DownloadDispatcher. run fetches the chapter
 * list and onChaptersLoaded saves it, recording the last index as the total. downloadChapters then
 * streams fixed-size batches from the stored end index through the repository, saving each chapter
 * body and advancing the record's end index. Progress, finish and error go to the optional
 * CacheCallback. Failure and stream completion both remove the task from the dispatcher's map, so
 * the book can be queued again.
 */
package com.ll.melbelix.model.cache;

import android.text.TextUtils;

import com.ll.melbelix.bookdetail.api.BookDetailRepository;
import com.ll.melbelix.bookdetail.response.BookChapterResponse;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.BookChapterCacheBean;
import com.ll.melbelix.model.bean.ChapterBean;
import com.ll.melbelix.model.config.CacheDatabaseManager;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.model.gen.BookChapterCacheBeanDao;
import com.ll.melbelix.utils.LogUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadChapterTask implements Runnable {
    private static final String TAG = "DownloadChapterRunnable";
    private static final int MAX_BATCH = 4;
    /**
     * Snapshot of the book's cache record taken when the dispatcher built this task. Its end index
     * is the download start point.
     */
    private BookChapterCacheBean task;
    private CacheCallback callback;
    private BookChapterCacheBeanDao cacheDao;
    /**
     * Moves from IDLE to RUNNING in run, then to FAILED in onFail or FINISHED in onBatchesDone.
     */
    private int state = CacheStates.STATE_IDLE;

    private int batchSize = MAX_BATCH;
    /**
     * Last percent reported to the callback, so onProgress fires only when the integer percent
     * rises.
     */
    private int lastProgress = 0;
    /**
     * Threads are created on demand up to 32, and idle ones exit after 60 seconds. Because a
     * SynchronousQueue holds nothing, a submission made while 32 threads are busy is rejected.
     */
    private static Executor executor = new ThreadPoolExecutor(0,
            32, 60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());

    public DownloadChapterTask(BookChapterCacheBean task, CacheCallback callback) {
        this.task = task;
        this.callback = callback;
        cacheDao = CacheDatabaseManager.getInstance().getDaoSession().getBookChapterCacheBeanDao();
    }


    public DownloadChapterTask(BookChapterCacheBean task, CacheCallback callback, int batchSize) {
        this.task = task;
        this.callback = callback;
        cacheDao = CacheDatabaseManager.getInstance().getDaoSession().getBookChapterCacheBeanDao();
        // Keeps the batch size in 2..MAX_BATCH, otherwise falls back to MAX_BATCH, e.g. 1 gives 4,
        // 3 stays 3, 10 gives 4.
        if (batchSize < 2 || batchSize > MAX_BATCH) {
            this.batchSize = MAX_BATCH;
        } else {
            this.batchSize = batchSize;
        }
    }

    @Override
    public void run() {
        state = CacheStates.STATE_RUNNING;


        // Loads the chapter list for the record's book and source. A successful result continues
        // in onChaptersLoaded, and any error ends the task through onFail.
        BookDetailRepository.getInstance()
                .getChapterBundle(task.getBookId(), task.getSourceId(), null, null)
                .subscribe(new SingleObserver<BookChapterResponse>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    }

                    @Override
                    public void onSuccess(BookChapterResponse response) {
                        onChaptersLoaded(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onFail();
                    }
                });
    }

    /**
     * Removing the task from the dispatcher map lets a later startDownload for the same book
     * create a fresh task.
     */
    private void onFail() {
        state = CacheStates.STATE_FAILED;
        if (callback != null) {
            callback.onError(task.getBookId(), new Exception("下载失败"));
        }
        DownloadDispatcher.getInstance().removeTask(task.getBookId());
    }

    public void onChaptersLoaded(BookChapterResponse chapterBundle) {
        // An empty or missing chapter list counts as a failure.
        if (chapterBundle == null || chapterBundle.getChapters() == null
                || chapterBundle.getChapters().size() == 0) {
            onFail();
            return;
        }
        List<BookChapterBean> bookChapters = chapterBundle.getChapters();
        BookChapterCacheBean cacheBean = cacheDao.queryBuilder()
                .where(BookChapterCacheBeanDao.Properties.BookId.eq(task.getBookId()))
                .unique();

        if (cacheBean != null) {
            // Stores the last index rather than the count, e.g. 120 chapters gives a total of 119.
            // Progress math divides by this value.
            cacheBean.setNeedDownloadTotalChapterSize(bookChapters.size() - 1);
            cacheDao.update(cacheBean);
        }
        for (BookChapterBean chapter : bookChapters) {
            // Each chapter is tagged with the book id before saving so the stored list can be
            // looked up by book.
            chapter.setBookId(task.getBookId());
        }

        CollBookManager.getInstance().saveBookChapters(bookChapters);


        // The start point comes from the snapshot record, not from the total just written. If it
        // is already at or past the last index, nothing is downloaded and the task ends through
        // onFail.
        int startIndex = task.getEndDownloadChapterIndex();
        if (startIndex < bookChapters.size() - 1) {
            downloadChapters(copyChapters(bookChapters, task.getBookId(), task.getSourceId()),
                    task.getBookId(), task.getSourceId(), task.getEndDownloadChapterIndex());
        } else {
            // 没有待下载章节
            onFail();
        }
    }

    public void downloadChapters(List<BookChapterBean> bookChapters,
                                 String bookId, String sourceId, int startIndex) {
        if (bookChapters != null && bookChapters.size() > 0) {
            // emitBatches pushes every batch up front into a BUFFER stream. flatMapSingle loads
            // batches without a concurrency limit, so their results can arrive out of order.
            Flowable.<List<BookChapterBean>>create(emitter -> DownloadChapterTask.this.emitBatches(startIndex, bookChapters, emitter),
                            BackpressureStrategy.BUFFER)
                    .flatMapSingle(new Function<List<BookChapterBean>, SingleSource<List<ChapterBean>>>() {
                        @Override
                        public SingleSource<List<ChapterBean>> apply(List<BookChapterBean> bookChapterBeans) throws Exception {
                            return BookDetailRepository.getInstance().loadChapters(bookChapterBeans);
                        }
                    })
                    .doOnError(err -> this.onStreamError(err))
                    .doOnNext(new Consumer<List<ChapterBean>>() {
                        @Override
                        public void accept(List<ChapterBean> chapterBeans) throws Exception {
                            if (chapterBeans != null) {
                                // 存储到数据库中
                                for (ChapterBean chapterBean : chapterBeans) {
                                    // Chapters with an empty body are skipped rather than saved.
                                    if (chapterBean != null && !TextUtils.isEmpty(chapterBean.getBody())) {
                                        CollBookManager.getInstance().saveChapterContent(bookId, sourceId, chapterBean.getChapterId(),
                                                chapterBean.getBody());
                                    }
                                }
                                // 更新cacheBean
                                try {
                                    BookChapterCacheBean cacheBeans = cacheDao.queryBuilder()
                                            .where(BookChapterCacheBeanDao.Properties.BookId.eq(bookId))
                                            .unique();
                                    if (cacheBeans != null) {
                                        // Takes the last chapter of the batch and parses its
                                        // chapter id as an integer to serve as the new end index.
                                        // A non-numeric id throws and is logged by the catch
                                        // below, leaving the record unchanged.
                                        int chapterId = Integer.valueOf(chapterBeans.
                                                get(chapterBeans.size() - 1).getChapterId());
                                        // Only a larger id is written, which keeps the end index
                                        // from moving backwards when batches finish out of order.
                                        if (chapterId > cacheBeans.getEndDownloadChapterIndex()) {
                                            cacheBeans.setEndDownloadChapterIndex(chapterId);
                                            cacheDao.update(cacheBeans);

                                            // For example, end index 60 with total 119 gives
                                            // 6000/119 = 50. Any exception here is caught and
                                            // logged, so one bad batch does not end the stream.
                                            int progress = cacheBeans.getEndDownloadChapterIndex() * 100 / cacheBeans.getNeedDownloadTotalChapterSize();
                                            if (callback != null && progress > lastProgress) {
                                                lastProgress = progress;
                                                callback.onProgress(bookId, cacheBeans.getEndDownloadChapterIndex(),
                                                        cacheBeans.getNeedDownloadTotalChapterSize());
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtils.error(e.getMessage());
                                }
                            }
                        }
                    })
                    .doOnComplete(this::onBatchesDone)
                    .doFinally(this::cleanup)
                    .subscribe(chapterBeans -> {
                    }, err -> {
                        // Already handled by onStreamError in doOnError.
                    });

        } else {
            this.onFail();
        }
    }

    private void emitBatches(int startIndex, List<BookChapterBean> chapters,
                             io.reactivex.FlowableEmitter<List<BookChapterBean>> emitter) throws Exception {
        int chapterCount = chapters.size();
        int batchSize = this.batchSize;
        // Groups chapters from startIndex onward into lists of at most batchSize, e.g. startIndex
        // 2, 10 chapters and batch size 4 give [2..5] then [6..9]. A start at index 9 gives a
        // single batch [9].
        for (int i = startIndex; i < chapterCount; i += batchSize) {
            List<BookChapterBean> batch = new ArrayList<>();
            for (int j = 0; j < batchSize; j++) {
                int idx = i + j;

                if (idx < chapterCount) {
                    BookChapterBean curChapter = chapters.get(idx);
                    batch.add(curChapter);
                } else {
                    break;
                }
            }
            emitter.onNext(batch);
        }
        emitter.onComplete();
    }

    private void onStreamError(Throwable err) throws Exception {
        this.onFail();
    }


    /**
     * The callback is told before state becomes FINISHED.
     */
    private void onBatchesDone() throws Exception {
        if (callback != null) {
            callback.onFinish(task.getBookId());
        }
        state = CacheStates.STATE_FINISHED;
    }

    private void cleanup() throws Exception {
        DownloadDispatcher.getInstance().removeTask(task.getBookId());
    }


    /**
     * Builds new beans carrying only the book id, title, link, chapter id and source. The list
     * passed to loading is therefore separate from the list just saved.
     */
    private List<BookChapterBean> copyChapters(List<BookChapterBean> chapters,
                                               String bookId, String bookSource) {
        List<BookChapterBean> shell = new ArrayList<>(chapters.size());
        for (BookChapterBean oldBean : chapters) {
            BookChapterBean newBean = new BookChapterBean();
            newBean.setBookId(bookId);
            newBean.setTitle(oldBean.getTitle());
            newBean.setLink(oldBean.getLink());
            newBean.setChapterId(oldBean.getChapterId());
            newBean.setBookSource(bookSource);
            shell.add(newBean);
        }
        return shell;
    }

    public BookChapterCacheBean getTask() {
        return task;
    }

    public String getBookId() {
        return task.getBookId();
    }

    /**
     * Runs a single chapter fetch on the shared static executor.
     */
    private Single<ChapterBean> fetchChapter(BookChapterBean chapterBean) {
        return BookDetailRepository.getInstance()
                .getChapterContent(chapterBean)
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(executor));
    }

    public boolean isPending() {
        return state == CacheStates.STATE_IDLE;
    }

    public boolean isRunning() {
        return state == CacheStates.STATE_RUNNING;
    }

    public boolean isFailed() {
        return state == CacheStates.STATE_FAILED;
    }

    public boolean isFinished() {
        return state == CacheStates.STATE_FINISHED;
    }

    /**
     * True while the task has not yet reached FINISHED or FAILED.
     */
    public boolean isNotFinished() {
        return isPending() || isRunning();
    }
}
