package com.ll.melbelix.model.config;

import android.util.Log;

import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.bean.ReadProgressBean;
import com.ll.melbelix.model.gen.BookChapterBeanDao;
import com.ll.melbelix.model.gen.CollBookBeanDao;
import com.ll.melbelix.model.gen.DaoSession;
import com.ll.melbelix.model.gen.ReadProgressBeanDao;
import com.ll.melbelix.utils.BookCacheUtils;

import org.greenrobot.greendao.query.QueryBuilder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Single;

/**
 * The local book store, on CacheDatabaseManager's session: the books (shelf, local and read ones),
 * their chapter lists and chapter texts, and the reading progress of each book.
 * <p>
 * Shelf books are the collected ones. Books that came from the account's server shelf
 * (synchronizeToServer) count only while the user is logged in, and clear() drops them at logout.
 * <p>
 * Callers name some operations in several ways; each extra name is kept as a one-line alias of
 * the first.
 */
public class CollBookManager {
    private static final String TAG = "CollBookManager";

    private static volatile CollBookManager instance;

    private CollBookManager() {
    }

    public static CollBookManager getInstance() {
        if (instance == null) {
            synchronized (CollBookManager.class) {
                if (instance == null) {
                    instance = new CollBookManager();
                }
            }
        }
        return instance;
    }

    private static DaoSession session() {
        return CacheDatabaseManager.getInstance().getDaoSession();
    }

    private static CollBookBeanDao bookDao() {
        return session().getCollBookBeanDao();
    }

    private static BookChapterBeanDao chapterDao() {
        return session().getBookChapterBeanDao();
    }

    private static ReadProgressBeanDao progressDao() {
        return session().getReadProgressBeanDao();
    }

    // ---------------------------------------------------------------- books

    /** The stored book, or null. */
    public CollBookBean getCollBook(String bookId) {
        return bookId == null ? null : bookDao().load(bookId);
    }

    public CollBookBean findById(String bookId) {
        return getCollBook(bookId);
    }

    public CollBookBean findBookById(String bookId) {
        return getCollBook(bookId);
    }

    /** Every stored book, on the shelf or not. */
    public List<CollBookBean> getCollBooks() {
        return bookDao().loadAll();
    }

    public List<CollBookBean> getAllBooks() {
        return getCollBooks();
    }

    /** The shelf: collected books, most recently read first. */
    public List<CollBookBean> getCollectedBooks(boolean loggedIn) {
        return shelfQuery(loggedIn).list();
    }

    public List<CollBookBean> getCollBooks(boolean loggedIn) {
        return getCollectedBooks(loggedIn);
    }

    /** The shelf without the local books (see getLocalBooks); the list may be added to. */
    public List<CollBookBean> getShelfBooks(boolean loggedIn) {
        return shelfQuery(loggedIn).where(CollBookBeanDao.Properties.Local.eq(false)).list();
    }

    /** Books that were on the device before they were added (the local flag). */
    public List<CollBookBean> getLocalBooks() {
        return bookDao().queryBuilder()
                .where(CollBookBeanDao.Properties.Local.eq(true))
                .orderDesc(CollBookBeanDao.Properties.LastRead)
                .list();
    }

    private static QueryBuilder<CollBookBean> shelfQuery(boolean loggedIn) {
        QueryBuilder<CollBookBean> query = bookDao().queryBuilder()
                .where(CollBookBeanDao.Properties.Collect.eq(true));
        if (!loggedIn) {
            query.where(CollBookBeanDao.Properties.SynchronizeToServer.eq(false));
        }
        return query.orderDesc(CollBookBeanDao.Properties.LastRead);
    }

    /** The book of the latest reading progress, or null. */
    public CollBookBean getLastReadBook() {
        ReadProgressBean progress = getLastReadProgress();
        return progress == null ? null : getCollBook(progress.getBookId());
    }

    /** Stores the book, replacing the stored one with the same id. */
    public void saveBook(CollBookBean book) {
        bookDao().insertOrReplace(book);
    }

    public void saveCollBook(CollBookBean book) {
        saveBook(book);
    }

    public void updateCollBook(CollBookBean book) {
        saveBook(book);
    }

    public void saveBooks(List<CollBookBean> books) {
        bookDao().insertOrReplaceInTx(books);
    }

    public void saveCollBooks(List<CollBookBean> books) {
        saveBooks(books);
    }

    public void updateCollBooks(List<CollBookBean> books) {
        saveBooks(books);
    }

    /** Deletes the book and its chapter list; its reading progress stays. */
    public void deleteCollBook(String bookId) {
        session().runInTx(() -> {
            deleteChapters(bookId);
            bookDao().deleteByKey(bookId);
        });
    }

    public void removeBook(String bookId) {
        deleteCollBook(bookId);
    }

    /** At logout: deletes the books that came from the account's server shelf. */
    public void clear() {
        List<CollBookBean> books = bookDao().queryBuilder()
                .where(CollBookBeanDao.Properties.SynchronizeToServer.eq(true))
                .list();
        for (CollBookBean book : books) {
            deleteCollBook(book.getBookId());
        }
    }

    // ---------------------------------------------------------------- chapters

    /** The stored chapter list of the book, in list order (empty when none is stored). */
    public Single<List<BookChapterBean>> getChapters(String bookId) {
        return Single.fromCallable(() -> chapterDao().queryBuilder()
                .where(BookChapterBeanDao.Properties.BookId.eq(bookId))
                .orderAsc(BookChapterBeanDao.Properties.Id)
                .list());
    }

    /**
     * Stores chapter lists: the chapters of each book in the list (by their bookId) replace the
     * book's stored list.
     */
    public void saveChapters(List<BookChapterBean> chapters) {
        if (chapters == null || chapters.isEmpty()) {
            return;
        }
        Set<String> bookIds = new LinkedHashSet<>();
        for (BookChapterBean chapter : chapters) {
            bookIds.add(chapter.getBookId());
        }
        session().runInTx(() -> {
            for (String bookId : bookIds) {
                deleteChapters(bookId);
            }
            chapterDao().insertInTx(chapters);
        });
        for (String bookId : bookIds) {
            CollBookBean book = getCollBook(bookId);
            if (book != null) {
                book.resetChapters();
            }
        }
    }

    public void saveBookChapters(List<BookChapterBean> chapters) {
        saveChapters(chapters);
    }

    private static void deleteChapters(String bookId) {
        chapterDao().queryBuilder()
                .where(BookChapterBeanDao.Properties.BookId.eq(bookId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Writes a chapter's text to the file the chapter loaders read,
     * BookCacheUtils.getBookFile(bookId, source, chapterId). A failed write is logged: the loaders
     * then find no text.
     */
    public void saveChapterContent(String bookId, String source, String chapterId, String content) {
        try (Writer writer = new OutputStreamWriter(
                new FileOutputStream(BookCacheUtils.getBookFile(bookId, source, chapterId)), "UTF-8")) {
            writer.write(content);
        } catch (IOException e) {
            Log.e(TAG, "saving chapter " + chapterId + " of book " + bookId + " failed", e);
        }
    }

    // ---------------------------------------------------------------- reading progress

    /** The book's stored progress, or null. */
    public ReadProgressBean getReadProgress(String bookId) {
        return bookId == null ? null : progressDao().load(bookId);
    }

    public ReadProgressBean findProgress(String bookId) {
        return getReadProgress(bookId);
    }

    /** The progress saved last (by timestamp), or null. */
    public ReadProgressBean getLastReadProgress() {
        List<ReadProgressBean> latest = progressDao().queryBuilder()
                .orderDesc(ReadProgressBeanDao.Properties.Timestamp)
                .limit(1)
                .list();
        return latest.isEmpty() ? null : latest.get(0);
    }

    public ReadProgressBean getLatestReadRecord() {
        return getLastReadProgress();
    }

    /** The read history: progress shown in history, latest first. */
    public List<ReadProgressBean> getReadProgressList() {
        return progressDao().queryBuilder()
                .where(ReadProgressBeanDao.Properties.ShowInHistory.eq(1))
                .orderDesc(ReadProgressBeanDao.Properties.Timestamp)
                .list();
    }

    /** Stores the progress as the one read last. */
    public void saveReadProgress(ReadProgressBean progress) {
        saveReadProgress(progress, true);
    }

    /**
     * Stores the progress, replacing the book's stored one. With touch, its timestamp becomes now,
     * so it counts as read last; without, it keeps the timestamp it has.
     */
    public void saveReadProgress(ReadProgressBean progress, boolean touch) {
        if (touch) {
            progress.setTimestamp(System.currentTimeMillis());
        }
        progressDao().insertOrReplace(progress);
    }

    public void saveProgress(ReadProgressBean progress) {
        saveReadProgress(progress);
    }
}
