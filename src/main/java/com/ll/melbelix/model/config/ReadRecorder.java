/*
 * Records reading activity for the whole process through one lazily created instance. Each
 * openPage call updates the per-book ReadRecordBean in records and extends or opens a ReadTimeBean
 * span on timeStack. It also inserts a ReadActivityBean row asynchronously, adding the row's time
 * key to pendingIds once stored. Construction replays unuploaded rows from the last seven days
 * through the same path to rebuild this state. uploadRecords swaps out spans, records and pending
 * keys, sends them through the repository and deletes those rows on success, while pauseSession,
 * resumeSession and stopSession mark session boundaries.
 */
package com.ll.melbelix.model.config;

import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.model.bean.ReadActivityBean;
import com.ll.melbelix.model.bean.ReadRecordBean;
import com.ll.melbelix.model.bean.ReadTimeBean;
import com.ll.melbelix.model.gen.ReadActivityBeanDao;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.widget.page.TxtPage;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.greenrobot.greendao.query.CloseableListIterator;

/**
 * 阅读活动记录仪：
 *
 * <ul>
 * <li>记录每次阅读活动并写入数据库</li>
 * <li>记录单本的阅读情况</li>
 * <li>记录一次连续阅读记录, aka: reading session；支持session的暂停与恢复</li>
 * </ul>
 */
public class ReadRecorder {
    private static final String TAG = "";

    private static ReadRecorder instance;

    private ReadActivityBeanDao activityDao;

    // 已写入数据库、尚未上传的阅读活动
    private List<Long> pendingIds = new ArrayList<>();

    /**
     * Together with currentChapter, currentParagraph and currentPage, this is the last recorded
     * position; flushSession reuses it to close a session, and a reset sets it back to null.
     */
    private String currentBookId;

    /**
     * 当前会话的阅读时间段
     */
    private Stack<ReadTimeBean> timeStack = new Stack<>();

    /**
     * 连续会话间隔时间
     * <p>
     * 默认 6分40秒 ，如果超过这个时间没有发生阅读行为，则认为是新的一次会话
     */
    private int sessionGap = 400000;

    /**
     * 上传阈值
     * <p>
     * 默认 15
     */
    private int uploadThreshold = 15;

    /**
     * Holds at most one record per non-null book id, found by findRecord; it is replaced with an
     * empty list only when uploadRecords restarts.
     */
    private List<ReadRecordBean> records = new ArrayList<>();


    /**
     * A negative currentParagraph means no current position and makes trackTime open a new span; a
     * reset also clears it, so the next openPage starts fresh.
     */
    private int currentChapter = -1, currentParagraph = -1, currentPage = 0;


    private ReadRecorder() {
        try {
            activityDao = CacheDatabaseManager.getInstance().getSession().getReadActivityBeanDao();
            ReadActivityBeanDao.createTable(activityDao.getDatabase(), true);


            // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which still fits in an int before it
            // widens to long.
            long seven_days_ago = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000;

            CloseableListIterator<ReadActivityBean> iterator = activityDao.queryBuilder()
                    .where(ReadActivityBeanDao.Properties.Time.ge(seven_days_ago),
                            ReadActivityBeanDao.Properties.Uploaded.eq(false)).listIterator();

            while (iterator.hasNext()) {
                ReadActivityBean activity = iterator.next();
                try {

                    recordPage(activity.getTime(), activity.getBookId(), activity.getChapterPosition(),
                            activity.getCharPosition(), activity.getPageInChapter(), activity.getPageCharCount());
                    // The time doubles as the row key: pendingIds is later passed to
                    // deleteByKeyInTx.
                    pendingIds.add(activity.getTime());

                } catch (Exception e) {
                    LogUtils.error(TAG, e);
                    // Stopping here leaves the remaining rows unreplayed and out of pendingIds;
                    // they stay in the table.
                    break;
                }

            }
            iterator.close();


        } catch (Exception e) {

        }

    }

    public static synchronized ReadRecorder getInstance() {
        if (instance == null) {
            instance = new ReadRecorder();
        }
        return instance;
    }

    /**
     * 设置本次连续阅读的间隔时长（秒）
     */
    public void setSessionGap(int interval) {
        // Seconds become milliseconds: 400 gives the default 400000. Zero or negative values are
        // ignored.
        if (interval > 0) {
            sessionGap = interval * 1000;
        }
    }

    /**
     * 设置上传阅读记录的阈值
     */
    public void setUploadThreshold(int threshold) {
        if (threshold > 0) {
            uploadThreshold = threshold;
        }
    }


    public int getUploadThreshold() {
        return uploadThreshold;
    }


    /**
     * Closes the open span by recording the current position once more, without resetting or
     * uploading.
     */
    public void pauseSession() {
        if (hasValidPage()) {
            flushSession(false, false);
        }
    }


    public void resumeSession() {
        if (hasValidPage()) {
            // Starts a fresh span now, so time spent paused is not counted.
            timeStack.add(new ReadTimeBean(System.currentTimeMillis()));
        }
    }

    /**
     * 终止当前Session
     */
    public void stopSession() {
        flushSession(true, false);
    }

    /**
     * @param reset         : 此Session 是否终止
     * @param dropUncertain : 是否取消不可靠的阅读记录
     */
    private void flushSession(boolean reset, boolean dropUncertain) {
        // Re-recording the last position with a page char count of -1 extends or splits the top
        // span up to now and stores one more activity row.
        if (!dropUncertain && hasValidPage() && !timeStack.empty()) {
            //收尾一次无人值守的activity 情况
            openPage(currentBookId, currentChapter, currentParagraph, currentPage, -1);
        }
        if (reset) {
            currentBookId = null;
            currentChapter = -1;
            currentParagraph = -1;
            currentPage = 0;

            // Dropping deletes the stored pending rows without uploading them.
            if (dropUncertain) {
                if (pendingIds.size() > 0) {
                    activityDao.deleteByKeyInTx(pendingIds);
                }
            } else {
                uploadRecords(true);
            }
        }
    }


    /**
     * 上传阅读时间与单本阅读记录，完成后删除已上传的阅读活动
     */
    public void uploadRecords(boolean restart) {
        // With no spans there is nothing to send; records and pending rows wait for a later call.
        if (timeStack.empty()) {
            return;
        }
        // The batch keeps the current lists while fresh ones take new reads, so pages opened
        // during the upload land in the next batch.
        final List<ReadTimeBean> timeBeans = timeStack;
        final List<ReadRecordBean> uncertainRecord = records;
        final List<Long> uncertainActs = pendingIds;

        timeStack = new Stack<>();
        pendingIds = new ArrayList<>();

        // Without restart the session goes on: the bean from the last span's getContineTime is
        // pushed and records are kept. With restart, records start empty too.
        if (!restart) {
            final ReadTimeBean last = timeBeans.get(timeBeans.size() - 1);
            timeStack.push(last.getContineTime());
        } else {
            records = new ArrayList<>();
        }

        // Pairs the spans with a map from book id to record and passes both to uploadReadRecord.
        // flatMapCompletable subscribes to the Completable it returns, and the batch's activity
        // rows are deleted only after it completes. On error the rows are not deleted and stay in
        // the table.
        Single.zip(Single.just(timeBeans),
                Observable.fromIterable(uncertainRecord).toMap((ReadRecordBean bean) -> bean.getBookId()),
                (tb, rb) -> MelbeLixRepository.getInstance().uploadReadRecord(tb, rb)
        ).flatMapCompletable((Completable source) -> source)
                .andThen(Single.just(uncertainActs))
                .map((List<Long> activityIds) -> {
                    activityDao.deleteByKeyInTx(activityIds);
                    return activityIds;
                }).ignoreElement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        LogUtils.debug(TAG, "upload read record finished");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debug(TAG, e);
                    }
                });

    }


    /**
     * 记录阅读行为到本地，用于打开页面，以及滑动阅读记录
     *
     * @param bookId          小说id
     * @param chapterPosition 章节
     * @param charPosition    内部段落
     * @param pageInChapter   章内页码
     * @param pageCharCount   页内字数
     */
    public void openPage(String bookId, int chapterPosition, int charPosition, int pageInChapter, int pageCharCount) {
        if (LogUtils.enabled) {
            LogUtils.info(TAG, String.format(Locale.getDefault(),
                    "OpenPage,bid=%s,cpos=%d,ppos=%d,pinx=%d,wdc=%d", bookId, chapterPosition, charPosition, pageInChapter, pageCharCount));
        }
        long now = System.currentTimeMillis();

        try {
            // Runs synchronously first. An IllegalStateException from trackTime skips the insert
            // and ends the session, dropping pending rows.
            recordPage(now, bookId, chapterPosition, charPosition, pageInChapter, pageCharCount);

            // Inserts run one at a time on the single scheduler; the key is added to pendingIds on
            // an io thread once the row is stored.
            Single.just(new ReadActivityBean(now, bookId, chapterPosition, charPosition, pageInChapter, pageCharCount))
                    .map((ReadActivityBean bean) -> {
                        activityDao.insert(bean);
                        return bean;
                    }).subscribeOn(Schedulers.single())
                    .observeOn(Schedulers.io())
                    .subscribe(new SingleObserver<ReadActivityBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(ReadActivityBean bean) {
                            pendingIds.add(bean.getTime());
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.error(TAG, e);
                        }
                    });

        } catch (IllegalStateException e) {
            flushSession(true, true);
        }

    }


    /**
     * pageCharCount is used only when a book's record is first created; later calls update just
     * chapter, page and paragraph.
     */
    private void recordPage(long now, String bookId, int chapterPosition, int charPosition, int pageInChapter, int pageCharCount) throws IllegalStateException {
        ReadRecordBean rc = findRecord(bookId);
        if (rc == null) {
            rc = new ReadRecordBean(bookId,
                    String.valueOf(chapterPosition),
                    charPosition,
                    pageInChapter,
                    pageCharCount
            );
            records.add(rc);

        } else {
            rc.setChapter(String.valueOf(chapterPosition));
            rc.setPage(pageInChapter);
            rc.setParagraph(charPosition);
        }
        trackTime(now, bookId, chapterPosition, charPosition, pageInChapter);

    }


    /**
     * No current position opens a span. A position with an empty stack resets and drops the
     * session, returning before the position is stored. A top span valid for now is split when
     * shouldEnd reports the sessionGap exceeded, and extended to now otherwise. An invalid top
     * span throws.
     */
    private void trackTime(long now, String bookId, int chapterPosition, int charPosition, int pageInChapter) throws IllegalStateException {
        if (currentParagraph < 0) {
            timeStack.push(new ReadTimeBean(now));
        } else if (timeStack.empty()) {
            flushSession(true, true);
            return;
        } else if (timeStack.peek().isValid(now)) {

            if (timeStack.peek().shouldEnd(now, sessionGap)) {
                timeStack.push(new ReadTimeBean(now));
            } else {
                timeStack.peek().update(now);
            }
        } else {
            throw new IllegalStateException();
        }
        currentBookId = bookId;
        currentChapter = chapterPosition;
        currentParagraph = charPosition;
        currentPage = pageInChapter;
    }


    private int countPageChars(TxtPage page) {
        List<String> lines = page.getLines();
        int result = 0;
        if (lines != null) {
            for (String line : page.getLines()) {
                result += line.length();
            }
        }
        return result;
    }

    private boolean hasValidPage() {
        return currentBookId != null && currentChapter >= 0 && currentParagraph >= 0;
    }


    /**
     * A linear scan; a null bookId never matches, so each page with a null id adds another record.
     */
    private ReadRecordBean findRecord(String bookId) {
        for (ReadRecordBean rc : records) {
            if (bookId != null && bookId.equals(rc.getBookId())) {
                return rc;
            }
        }
        return null;
    }

}
