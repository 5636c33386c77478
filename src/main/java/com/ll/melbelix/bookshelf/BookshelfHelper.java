/*
 * Static helpers that keep the local bookshelf store, the channel records and the server shelf in
 * step. Adding books saves them locally, reports success through the callback, and then, only when
 * a user is logged in, sends the book ids to the server in the background. Server shelf lists are
 * handled by parseFirstBookId, then saveReadRecords, then addBooksFromDetail: reading progress is
 * stored, book details are fetched and merged through MergedBook, and a ShelfChangedEvent is
 * posted. Network work runs on the io scheduler with results on the main thread, and each
 * subscription joins the caller's CompositeDisposable when one is given.
 */
package com.ll.melbelix.bookshelf;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ll.melbelix.App;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.bookdetail.api.BookDetailRepository;
import com.ll.melbelix.bookshelf.model.remote.BookShelfRepository;
import com.ll.melbelix.bookshelf.model.bean.BookShelfCollectBean;
import com.ll.melbelix.bookshelf.model.bean.response.BookListResponse;
import com.ll.melbelix.event.ShelfChangedEvent;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.bean.ReadProgressBean;
import com.ll.melbelix.model.config.ChannelManager;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.DateUrlUtils;
import com.ll.melbelix.utils.DeviceIds;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ServerUrls;
import com.melbelix.webview.MelbeLixWebViewActivity;

import io.reactivex.CompletableObserver;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BookshelfHelper {

    public static void addBookToShelf(CollBookBean book, CompositeDisposable disposableObserver, ShelfCallback callback) {
        List<CollBookBean> books = new ArrayList<>();
        books.add(book);
        addBooksToShelf(books, disposableObserver, callback);
    }

    /**
     * Each book is marked collected and unsynced, and stamped with the current time as its
     * last-read value, before the batch is saved. The callback's onSuccess fires right after the
     * local save, whatever the server call later does.
     */
    public static void addBooksToShelf(List<CollBookBean> books, CompositeDisposable disposableObserver, ShelfCallback callback) {
        for (CollBookBean book : books) {
            book.setLastRead(DateUrlUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss"));
            book.setCollect(true);
            book.setSynchronizeToServer(false);
            ChannelManager.getInstance().saveBookChannel(book.getBookId(), book.getCpId(), book.getOpCpId());
        }
        CollBookManager.getInstance().saveCollBooks(books);
        PrefsHelper.getInstance().putBoolean("add_book_to_shelf", true);
        if (callback != null) {
            callback.onSuccess();
        }
        if (LoginManager.getInstance().isLoggedIn()) {
            List<String> bookIds = new ArrayList<>();
            for (CollBookBean book : books) {
                bookIds.add(book.getBookId());
            }
            String turtleAccount = LoginManager.getInstance().getUser().getAccount();
            // The server gets only the ids, plus the device IMEI and account; onComplete and
            // onError leave the local records as they are.
            BookShelfRepository.getInstance().addBooks(DeviceIds.getImei(App.getContext()), turtleAccount, bookIds)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if (disposableObserver != null) {
                                disposableObserver.add(d);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Returns at once for null or empty input. Ids are joined with a trailing comma, skipping
     * empty ones: ids "a" and "b" give "a,b,".
     */
    public static void addBooksFromDetail(List<BookShelfCollectBean> collectBeans, CompositeDisposable disposableObserver) {
        if (collectBeans == null || collectBeans.size() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (BookShelfCollectBean collectBean : collectBeans) {
            if (!TextUtils.isEmpty(collectBean.getBookId())) {
                sb.append(collectBean.getBookId()).append(",");
            }
        }

        BookDetailRepository
                .getInstance()
                .getBooksInfo(sb.toString())
                .map(v -> {
                    return mergeBookDetails(collectBeans, v);
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposableObserver != null) {
                            disposableObserver.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        List<CollBookBean> mergedList = (List<CollBookBean>) o;
                        notifyShelfChanged(mergedList);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    // The event carries no data; subscribers must reload the shelf themselves.
                    private void notifyShelfChanged(List<CollBookBean> mergedList) {
                        ShelfChangedEvent shelfChangedEvent = new ShelfChangedEvent();
                        RxBus.getInstance().post(shelfChangedEvent);
                    }
                });
    }

    /**
     * Builds one CollBookBean per fetched detail, in the detail list's order, and writes them all
     * back to storage. A book not yet stored gets its sync, recommend and off-shelf flags cleared
     * and its channel saved. The collected flag is copied from the first collect bean whose id
     * matches; with no match, it keeps the value MergedBook gave it.
     */
    private static ArrayList mergeBookDetails(List collectBeans, List detailBeans) throws Exception {
        ArrayList<CollBookBean> mergedList = new ArrayList<>();
        int index;
        for (Object detailBean : detailBeans) {
            BookDetailBean detail = (BookDetailBean) detailBean;
            MergedBook mergedBook = new MergedBook(detail);
            if (!mergedBook.isInShelf()) {
                mergedBook.getCollBook().setSynchronizeToServer(false);
                mergedBook.getCollBook().setRecommend(false);
                mergedBook.getCollBook().setRemoveOffShelves(false);
                ChannelManager.getInstance().saveBookChannel(
                        mergedBook.getCollBook().getBookId(),
                        mergedBook.getCollBook().getCpId(),
                        mergedBook.getCollBook().getOpCpId());
            }
            index = -1;
            for (int i = 0; i < collectBeans.size(); i++) {
                if (detail.getBookId().equals(((BookShelfCollectBean) collectBeans.get(i)).getBookId())) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                mergedBook.getCollBook().setCollect(
                        ((BookShelfCollectBean) collectBeans.get(index)).isCollected());
            }
            mergedList.add(mergedBook.getCollBook());
        }

        CollBookManager.getInstance().updateCollBooks(mergedList);
        return mergedList;
    }

    /**
     * Returns the id of the first listed book, or null if the list is empty or any exception is
     * thrown while parsing or saving. The read progress of the whole list is saved as a side
     * effect.
     */
    public static String parseFirstBookId(String response) {
        String id = null;
        try {
            Gson gson = new Gson();
            BookListResponse list = gson.fromJson(response, BookListResponse.class);

            BookshelfHelper.saveReadRecords(list.getData());

            if (list != null && list.getData() != null && list.getData().size() > 0) {
                id = list.getData().get(0).getBookId();
            }
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * 保存书架书籍的阅读进度
     */
    public static void saveReadRecords(List<BookShelfCollectBean> list) {
        // Returns without fetching details when the list is null or empty.
        if (list == null || list.size() == 0) {
            return;
        }

        // The loop runs from the last entry to the first, so the first entry's progress is written
        // last. Entries at chapter 0, paragraph 0 are skipped.
        for (int i = list.size() - 1; i >= 0; i--) {
            BookShelfCollectBean collectBean = list.get(i);
            if (collectBean.getChapterIndex() != 0 || collectBean.getParagraphIndex() != 0) {
                ReadProgressBean bean = new ReadProgressBean();
                bean.setReadIndex(0);
                bean.setBookId(collectBean.getBookId());
                bean.setChapterIndex(collectBean.getChapterIndex());
                bean.setParagraphIndex(collectBean.getParagraphIndex());
                bean.setShowInHistory(1);
                CollBookManager.getInstance().saveReadProgress(bean, true);
            }
        }
        // Passing null means this fetch is not tied to any caller's lifecycle.
        addBooksFromDetail(list, null);
    }

    /**
     * Does nothing when logged out. It sends the ids of the books returned by getCollBooks(true)
     * and only logs success.
     */
    public static void syncShelf(CompositeDisposable disposableObserver) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            return;
        }
        List<CollBookBean> books = CollBookManager.getInstance().getCollBooks(true);
        List<String> bookIds = new ArrayList<>();
        for (CollBookBean book : books) {
            bookIds.add(book.getBookId());
        }
        String turtleAccount = LoginManager.getInstance().getUser().getAccount();
        BookShelfRepository.getInstance().addBooks(DeviceIds.getImei(App.getContext()), turtleAccount, bookIds)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposableObserver != null) {
                            disposableObserver.add(d);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        LogUtils.info("书架同步成功");
                    }
                });
    }

    /**
     * Books flagged as removed from shelves open a web page with the book id, the URL-encoded
     * cover and curpage=dropbook; all other books open in the reader.
     */
    public static void openBook(Context context, CollBookBean book) {
        if (book.isRemoveOffShelves()) {
            String url = ServerUrls.getOffShelfUrl();
            url += ("?bookId=" + book.getBookId());
            String coverUrl = book.getCover();
            url += "&bookCover=" + URLEncoder.encode(coverUrl);
            url += "&curpage=dropbook";
            MelbeLixWebViewActivity.start(context, url);
        } else {
            ReadActivity.start(context, book, true, book.getCpId(), null);
        }
    }

    /**
     * An empty id, a failed query or a stored book whose collect flag is false all give false.
     */
    public static boolean isInShelf(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return false;
        }
        CollBookBean collBookBean = null;
        try {
            collBookBean = CollBookManager.getInstance().getCollBook(bookId);
        } catch (Exception e) {
            LogUtils.error("Failed to query collbook!", e);
        }

        return collBookBean != null && collBookBean.isCollect();
    }

    /**
     * Merges fetched details with the stored copy of a book. Nothing is saved here; callers
     * persist getCollBook().
     */
    public static class MergedBook {
        private CollBookBean collBook;
        private BookDetailBean bookDetail;
        private boolean existsInShelf;
        private boolean changed = false;

        public MergedBook(BookDetailBean bookDetail) {
            this.bookDetail = bookDetail;

            CollBookBean existed = CollBookManager.getInstance().getCollBook(bookDetail.getBookId());
            CollBookBean latest = bookDetail.toCollBook();
            if (existed != null) {
                existsInShelf = true;
                // The update flag stays on once set. It is also turned on when the stored last
                // chapter differs from the fetched one: stored "Ch 10" and fetched "Ch 11" set
                // both the flag and changed. A stored last chapter of null never sets it.
                if (existed.isUpdateFlag() || (existed.getLastChapter() != null && !existed.getLastChapter().equals(latest.getLastChapter()))) {
                    existed.setUpdateFlag(true);
                    changed = true;
                } else {
                    existed.setUpdateFlag(false);
                }
                existed.setLastChapter(latest.getLastChapter());
                existed.setCover(latest.getCover());
                collBook = existed;
            } else {
                existsInShelf = false;
                collBook = latest;
            }
            // The provider ids always come from the fetched details, for stored and new books
            // alike.
            collBook.setCpId(bookDetail.getCpId());
            collBook.setOpCpId(bookDetail.getOpCpId());
        }

        public boolean isInShelf() {
            return existsInShelf;
        }

        public boolean hasChanged() {
            return changed;
        }

        public CollBookBean getCollBook() {
            return collBook;
        }

        public BookDetailBean getBookDetail() {
            return bookDetail;
        }
    }

    /**
     * addBooksToShelf calls onSuccess after the local save.
     */
    public interface ShelfCallback {
        void onStart();

        void onSuccess();

        void onError();
    }
}
