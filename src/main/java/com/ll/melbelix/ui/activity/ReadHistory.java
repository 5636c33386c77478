/*
 * Shows the reading history as a list built from stored read-progress records joined with
 * collected books, with per-row add-to-shelf, open and delete actions plus a clear-all button.
 * Each onResume rebuilds the list on a new thread and posts the result back to the UI thread.
 * Until a preference flag records success, building the list also runs a one-time pass that
 * fetches each book's detail, then rewrites or deletes the stored book, behind a blocking progress
 * dialog. Deletions go through a dialog: the chosen items wait in pendingDeleteItems and are acted
 * on when a HistoryEvent arrives on the RxBus.
 */
package com.ll.melbelix.ui.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ll.melbelix.RxBus;
import com.ll.melbelix.bookdetail.api.BookDetailRepository;
import com.ll.melbelix.bookshelf.BookshelfHelper;
import com.ll.melbelix.event.HistoryEvent;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.bean.CollBookWrapper;
import com.ll.melbelix.model.bean.ReadProgressBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.push.autostart.NotificationGuide;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.ui.holder.BookReadHistoryHolder;
import com.ll.melbelix.ui.base.BaseReportActivity;
import com.ll.melbelix.ui.base.adapter.AbsViewHolder;
import com.ll.melbelix.ui.base.adapter.BaseListAdapter;
import com.ll.melbelix.ui.dialog.DeleteReadHistoryDialog;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ToastUtils;
import com.qihoo.ftreade.R;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import retrofit2.HttpException;

/**
 * Lifecycle order: onCreate binds views and subscribes to HistoryEvent, onResume refreshes the
 * list, and onDestroy unbinds views and disposes every subscription added through addDisposable.
 */
public class ReadHistory extends BaseReportActivity {
    @BindView(R.id.activity_title_text)
    protected TextView mTitle;
    @BindView(R.id.activity_back_img)
    protected ImageView mBack;
    @BindView(R.id.activity_read_history_content_layout)
    protected RecyclerView mRvContent;
    @BindView(R.id.activity_read_history_no_data_text)
    protected TextView mNoDataTv;
    @BindView(R.id.clear_read_history_tv)
    TextView mClearHistoryTv;
    private Unbinder unbinder;
    private HistoryAdapter adapter;
    private CompositeDisposable disposables;
    private ProgressDialog progressDialog;
    /**
     * Items waiting for the user's choice in DeleteReadHistoryDialog; onClearClick and
     * onDeleteClick fill it and handleHistoryEvent empties it.
     */
    private List<CollBookWrapper> pendingDeleteItems = new ArrayList<>();

    //升级过程中是否出现了网络错误
    private boolean updateFailed = false;
    /**
     * Cached copy of the read_history_transaction_success preference; once true, buildHistoryList
     * stops reading the preference and skips the detail pass for the rest of this activity's life.
     */
    private boolean transactionDone = false;
    /**
     * Ids of books whose detail load failed with a non-IO error; those books are deleted locally.
     * A non-empty queue triggers the "removed" toast when a refresh ends, which then clears
     * it.
     */
    private ConcurrentLinkedQueue<String> removedBookIds = new ConcurrentLinkedQueue<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_history);

        // Must come right after setContentView so the views exist, and before the init methods
        // that use the bound fields.
        unbinder = ButterKnife.bind(this);

        getIntent();

        initStatusBar();
        initToolbar();

        initRecyclerView();

        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound view fields, so UI work posted later by background threads finds null
        // views; showHistory and showNoDataView check for that.
        unbinder.unbind();
        if (disposables != null) {
            // Cancels the HistoryEvent subscription, any unfinished detail pass and anything else
            // added to this composite.
            disposables.dispose();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // buildHistoryList calls CollBookManager and may start the detail pass, so it runs off the
        // main thread; reloadHistory posts its view changes back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                reloadHistory();
            }
        }).start();
    }

    private void initStatusBar() {
        //让状态栏透明
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            attributes.flags |= bits;
        }
        //设置状态栏字体颜色为深色
        if (Build.VERSION.SDK_INT >= 23) {
            int flag = getWindow().getDecorView().getSystemUiVisibility();
            // OR-ing keeps the existing visibility flags while adding the light-status-bar flag.
            getWindow().getDecorView().setSystemUiVisibility(flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void initToolbar() {
        mTitle.setText(R.string.read_history_label);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                ClickReporter.of("return").report();
            }
        });
    }

    private void initRecyclerView() {
        adapter = new HistoryAdapter();

        mRvContent.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        mRvContent.setLayoutManager(layoutManager);
    }

    /**
     * Runs on a worker thread; a null or empty list from buildHistoryList shows the no-data view
     * instead of the list.
     */
    private void reloadHistory() {
        final List<CollBookWrapper> items = buildHistoryList();
        if (items != null && items.size() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showHistory(items);
                }
            });
        } else {
            runOnUiThread(() -> showEmptyHistory());
        }
    }

    private void showEmptyHistory() {
        showNoDataView();
    }

    /**
     * Errors from this Single are mapped to a LoadResult in buildHistoryList, so they never reach
     * the subscriber.
     */
    private Single<BookDetailBean> loadBookDetail(String bookId) {
        return BookDetailRepository.getInstance().getBookDetail(bookId);
    }

    private void showToast(String hint) {
        ToastUtils.showToastAsync(hint);
    }

    /**
     * Joins progress records to collected books by book id in progress-list order, dropping
     * records whose book is not collected; for example progress [A, B, C] with books [B, A] gives
     * [A, B]. Returns null when either list is null or empty. The returned list is the same object
     * the detail pass later edits.
     */
    private List<CollBookWrapper> buildHistoryList() {
        List<ReadProgressBean> progressList = CollBookManager.getInstance().getReadProgressList();
        if (progressList != null && progressList.size() > 0) {
            List<CollBookBean> collBookList = CollBookManager.getInstance().getCollBooks();
            if (collBookList != null && collBookList.size() > 0) {
                List<CollBookWrapper> items = new ArrayList<>();
                for (int i = 0; i < progressList.size(); i++) {
                    CollBookBean book = findCollBook(collBookList, progressList.get(i).getBookId());
                    if (book != null) {
                        items.add(new CollBookWrapper(progressList.get(i), book));
                    }
                }

                // The preference is read only while the cached flag is false; once either says
                // true, the pass below is skipped.
                if (!transactionDone) {
                    transactionDone = PrefsHelper.getInstance().getBoolean("read_history_transaction_success", false);
                }

                //尚未升级成功时，逐本拉取书籍详情并更新本地记录
                if (!transactionDone) {
                    showUpdateProgress();
                    // Reset for each pass so an IO failure from an earlier pass cannot stop this
                    // one from recording success.
                    updateFailed = false;

                    final List<CollBookWrapper> itemsToUpdate = items;
                    // Captures the shared queue; doFinally drains it, so ids from this pass are
                    // toasted once.
                    final ConcurrentLinkedQueue<String> noSourceBookIds = removedBookIds;
                    // No subscribeOn is set, so emission starts on the calling worker thread;
                    // where the later callbacks run depends on the repository's Singles. The
                    // Disposable goes into the composite so onDestroy can cancel an unfinished
                    // pass.
                    addDisposable(Flowable.create(new FlowableOnSubscribe<CollBookWrapper>() {
                                public void subscribe(FlowableEmitter<CollBookWrapper> emitter) throws Exception {
                                    // Iterates a copy because doOnNext removes entries from
                                    // itemsToUpdate, which may happen while this loop is still
                                    // emitting.
                                    for (CollBookWrapper item : new ArrayList<>(itemsToUpdate)) {
                                        emitter.onNext(item);
                                    }
                                    emitter.onComplete();
                                }
                            }, BackpressureStrategy.BUFFER)
                            .flatMapSingle(new Function() {
                                public Object apply(Object itemObj) throws Exception {
                                    // A failed detail load is turned into a LoadResult instead of
                                    // an error. IOException or an HTTP error status gives
                                    // STATUS_IO_ERROR and the book is kept. Any other error gives
                                    // STATUS_ERROR and the book is treated as removed.
                                    final CollBookWrapper historyItem = (CollBookWrapper) itemObj;
                                    // flatMapSingle subscribes to each detail request without
                                    // waiting for the previous one, so results can arrive in any
                                    // order; each LoadResult carries its own history item so it
                                    // can be matched back.
                                    return loadBookDetail(historyItem.getBook().getBookId()).flatMap(new Function() {
                                        public Object apply(Object bookDetailObj) throws Exception {
                                            BookDetailBean bookDetailBean = (BookDetailBean) bookDetailObj;
                                            return Single.just(new LoadResult(bookDetailBean, historyItem, LoadResult.STATUS_OK));
                                        }
                                    }).onErrorReturn(new Function() {
                                        @Override
                                        public Object apply(Object o) throws Exception {
                                            Throwable error = (Throwable) o;
                                            if (error instanceof IOException || error instanceof HttpException) {
                                                return new LoadResult(null, historyItem, LoadResult.STATUS_IO_ERROR);
                                            } else {
                                                return new LoadResult(null, historyItem, LoadResult.STATUS_ERROR);
                                            }
                                        }
                                    });
                                }
                            }).doOnNext(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            LoadResult item = (LoadResult) o;
                            BookDetailBean data = item.bookDetail;
                            item.historyItem.getRecord();
                            CollBookBean collBookBean = item.historyItem.getBook();

                            CollBookWrapper item2update = item.historyItem;

                            // A detail with a non-empty id replaces the stored book. lastRead and
                            // the shelf flag are copied from the old bean so the history keeps its
                            // reading position and a shelf book stays on the shelf.
                            // The wrapper with the same id gets the new bean.
                            if (data != null && !TextUtils.isEmpty(data.getId())) {
                                // The lookup uses the detail's own id: the wrapper whose stored
                                // book id equals it gets the new bean, and if none matches no
                                // wrapper changes but the bean is still saved.
                                String oldId = data.getId();
                                final CollBookBean cb = data.toCollBookBean();
                                cb.setLastRead(collBookBean.getLastRead());
                                cb.setCollect(collBookBean.isCollect());
                                for (CollBookWrapper item2 : itemsToUpdate) {
                                    if (oldId.equals(item2.getBook().getBookId())) {
                                        item2.setBook(cb);
                                        break;
                                    }
                                }
                                CollBookManager.getInstance().saveCollBook(cb);
                            } else {
                                // Any status other than IO error deletes the book: STATUS_ERROR,
                                // or STATUS_OK whose detail has an empty id. The id is queued for
                                // the toast, the stored book is deleted and its wrapper leaves the
                                // list.
                                if (item.status != LoadResult.STATUS_IO_ERROR) {
                                    noSourceBookIds.add(collBookBean.getBookId());
                                    CollBookManager.getInstance().deleteCollBook(collBookBean.getBookId());
                                    itemsToUpdate.remove(item2update);
                                } else {
                                    // The book is kept and the pass is marked failed, so
                                    // doOnComplete will not save the success flag and the next
                                    // reload retries every book.
                                    updateFailed = true;
                                }
                            }
                        }
                    })
                            .doOnComplete(new Action() {
                                @Override
                                public void run() throws Exception {
                                    // Success is recorded only when no IO error happened. Example:
                                    // three books, one fails with an HttpException; the other two
                                    // are saved, the flag stays unset, the list is emptied and a
                                    // toast asks for a working network.
                                    if (!updateFailed) {
                                        transactionDone = true;
                                        PrefsHelper.getInstance().putBoolean("read_history_transaction_success", true);
                                    } else {
                                        // Empties the same list object that buildHistoryList
                                        // returned.
                                        itemsToUpdate.clear();
                                        showToast("最近阅读升级失败，请保证网络畅通！");
                                    }
                                }
                            })
                            .doFinally(new Action() {
                                @Override
                                public void run() throws Exception {
                                    // doFinally runs after completion, an error or disposal, so
                                    // the dialog also closes when onDestroy cancels the pass.
                                    dismissUpdateProgress();
                                    if (!noSourceBookIds.isEmpty()) {
                                        showToast("一些书籍已经下架！");
                                        noSourceBookIds.clear();
                                    }
                                }
                            })
                            .subscribe());
                }
                // Returned while the detail pass may still be running, so the caller can show the
                // list as it was before the pass.
                return items;
            }
        }
        return null;
    }

    private void showUpdateProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is reused while it exists; dismissUpdateProgress nulls it, so the
                // next pass builds a new one.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(ReadHistory.this);
                    progressDialog.setTitle("更新中，请稍等");
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.show();
            }
        });
    }

    /**
     * Posted to the UI thread because doFinally may run on any thread.
     */
    private void dismissUpdateProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * Linear search that returns the first book whose id equals bookId, or null; buildHistoryList
     * calls it once per progress record, so cost grows with both list sizes.
     */
    private CollBookBean findCollBook(List<CollBookBean> list, String bookId) {
        CollBookBean book = null;
        for (CollBookBean collBook : list) {
            if (bookId.equals(collBook.getBookId())) {
                book = collBook;
                break;
            }
        }
        return book;
    }


    /**
     * The null checks cover calls posted after onDestroy has unbound the views.
     */
    private void showHistory(List<CollBookWrapper> items) {
        if (mRvContent != null) {
            mRvContent.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.setHistoryItems(items);
        }
        if (mNoDataTv != null) {
            mNoDataTv.setVisibility(View.GONE);
        }
    }

    private void showNoDataView() {
        if (mNoDataTv != null) {
            mNoDataTv.setVisibility(View.VISIBLE);
        }
        if (mRvContent != null) {
            mRvContent.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        mClearHistoryTv.setOnClickListener((view) -> {
            onClearClick(view);
        });

        // observeOn moves HistoryEvent handling to the main thread, where the adapter and
        // pendingDeleteItems are changed.
        addDisposable(
                RxBus.getInstance()
                        .observe(HistoryEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                (Consumer<HistoryEvent>) (event) -> {
                                    handleHistoryEvent(event);
                                }));
    }

    /**
     * Queues every shown item and opens the dialog in clear-all mode; handleHistoryEvent then acts
     * on the queue. Nothing happens when the list is empty.
     */
    private void onClearClick(View v) {
        if (adapter.getHistoryItems() != null &&
                adapter.getItemCount() > 0) {
            pendingDeleteItems.addAll(adapter.getHistoryItems());
            DeleteReadHistoryDialog dlg = new DeleteReadHistoryDialog(this, true);
            dlg.show();
        }
    }

    /**
     * With nothing queued, the event is ignored. On confirm, each record is hidden rather than
     * deleted: its row leaves the adapter at once, showInHistory is set to 0 and saved, and a
     * background reload rebuilds the list. The single-delete report uses the first queued item's
     * id.
     */
    private void handleHistoryEvent(HistoryEvent event) throws Exception {
        List<CollBookWrapper> currentCollBooks = pendingDeleteItems;
        if (currentCollBooks == null || currentCollBooks.size() <= 0) {
            return;
        }
        if (event.cancelled) {
            pendingDeleteItems.clear();
        } else {
            if (event.clearAll) {
                ClickReporter.of("clearall").report();
            } else {
                ClickReporter.of("delete").put("attr", pendingDeleteItems.get(0).getBook().getBookId()).report();
            }
            for (CollBookWrapper wrapper : pendingDeleteItems) {
                adapter.removeItem(wrapper);
                wrapper.getRecord().setShowInHistory(0);
                CollBookManager.getInstance().saveReadProgress(wrapper.getRecord());
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    reloadHistory();
                }
            }).start();

            pendingDeleteItems.clear();
        }
    }

    /**
     * Creates the composite lazily; onDestroy skips disposal when it was never created.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Inner class so it can reach pendingDeleteItems, disposables and the activity as a context.
     */
    public class HistoryAdapter extends BaseListAdapter<CollBookWrapper> implements View.OnClickListener {

        public void setHistoryItems(List<CollBookWrapper> items) {
            refreshItems(items);
        }

        public List<CollBookWrapper> getHistoryItems() {
            return getItems();
        }

        @Override
        protected AbsViewHolder<CollBookWrapper> createViewHolder(int viewType) {
            return new BookReadHistoryHolder();
        }

        @Override
        public void onBindViewHolder(@NonNull AbsViewHolder<CollBookWrapper> holder, int position) {
            super.onBindViewHolder(holder, position);
            BookReadHistoryHolder bookReadHistoryHolder = (BookReadHistoryHolder) holder;
            // Listeners are replaced on every bind, so a recycled row never keeps its previous
            // item's handlers; the captured position is the one at bind time.
            bookReadHistoryHolder.getAddShelfButton().setOnClickListener((view) -> {
                onAddToBookshelfClick(position, view);
            });
            bookReadHistoryHolder.getTrashView().setOnClickListener((view) -> {
                onDeleteClick(position, view);
            });
        }

        private void onAddToBookshelfClick(int position, View view) {
            ClickReporter.of("jrsj").put("attr", getItem(position).getBook().getBookId()).report();
            // Passes the activity's composite along; on success, notifyDataSetChanged rebinds
            // every row so the shelf state is redrawn.
            BookshelfHelper.addBookToShelf(getItem(position).getBook(), disposables, new BookshelfHelper.ShelfCallback() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {
                    ToastUtils.showToastAsync("加入书架成功");
                    notifyDataSetChanged();
                }

                @Override
                public void onError() {

                }
            });

            NotificationGuide.notifyOnAddShelf(ReadHistory.this, null, getCurPageName());
        }

        private void onDeleteClick(int position, View view) {
            // Queues one item and opens the dialog in single-item mode; handleHistoryEvent removes
            // it once the choice arrives.
            pendingDeleteItems.add(getItem(position));
            DeleteReadHistoryDialog dlg = new DeleteReadHistoryDialog(ReadHistory.this, false);
            dlg.show();
        }

        @Override
        protected void onItemClick(View view, int position) {
            CollBookBean selected = getItem(position).getBook();
            if (view.getContext() != null) {
                BookshelfHelper.openBook(view.getContext(), selected);
            }
            // p2 is the 1-based row number, for example position 0 reports 1.
            ClickReporter.of("lb").put("attr", selected.getBookId()).putInt("p2", position + 1).report();
        }
    }

    /**
     * Pairs one detail load outcome with its history item; bookDetail is null whenever status is
     * an error.
     */
    private static class LoadResult {
        private static final int STATUS_OK = 0;
        private static final int STATUS_IO_ERROR = 1;
        private static final int STATUS_ERROR = 2;
        BookDetailBean bookDetail;
        CollBookWrapper historyItem;
        int status;

        LoadResult(BookDetailBean bookDetail, CollBookWrapper wrapper, int status) {
            this.bookDetail = bookDetail;
            this.historyItem = wrapper;
            this.status = status;
        }
    }
}
