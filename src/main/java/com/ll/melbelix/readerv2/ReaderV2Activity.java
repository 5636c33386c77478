/*
 * Shows one fixed book in the second-generation reader by wiring a ReaderViewV2 to three helpers:
 * a chapter-list provider, a chapter-content fetcher and a controller built on that provider.
 * initWidget hands all three to the view. processLogic then loads the catalog on an IO thread and
 * returns the result to the main thread. There each chapter is stamped with the book id, the list
 * is stored, and readerView.showContent binds the page view. Chapter bodies are later requested
 * one chapter at a time through ChapterFetcher, which reports to the view's callback.
 */
package com.ll.melbelix.readerv2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import butterknife.BindView;

import com.ll.melbelix.bookdetail.api.BookDetailRepository;
import com.ll.melbelix.bookdetail.response.BookChapterResponse;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.ChapterBean;
import com.ll.melbelix.model.bean.ReadProgressBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.ui.base.BaseMVPActivity;
import com.ll.melbelix.ui.base.MvpContract;
import com.qihoo.ftreade.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

public class ReaderV2Activity extends BaseMVPActivity implements ReaderContract.ReaderView {
    /**
     * Every catalog request, progress lookup and chapter stamp in this class uses this single id.
     */
    private static final String bookId = "rw6z79za4gzo";
    @BindView(R.id.readerv2_readview)
    ReaderViewV2 readerView;

    private DataProvider dataProvider = new DataProvider();
    private ChapterFetcher chapterFetcher = new ChapterFetcher();
    /**
     * Field initializers run in declaration order, so dataProvider must stay declared above this
     * line or the controller would receive null.
     */
    private ReaderController viewController = new ReaderController(dataProvider);

    @Override
    protected int getContentId() {
        return R.layout.activity_readerv2;
    }

    @Override
    protected MvpContract.Presenter bindPresenter() {
        return createPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // These setters must run before showContent, which passes the same three objects to the
        // page view once the catalog arrives.
        readerView.setReaderChapterFetcher(chapterFetcher);
        readerView.setReaderDataProvider(dataProvider);
        readerView.setReaderViewController(viewController);
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        dataProvider.loadCatalog();
    }

    protected ReaderContract.ReaderPresenter createPresenter() {
        return null;
    }

    @Override
    public void showError() {

    }

    @Override
    public void complete() {

    }

    class DataProvider extends ChapterListProvider {

        void loadCatalog() {
            // The request runs on the IO scheduler, and the result is observed on the main thread
            // because onCatalogLoaded touches readerView.
            BookDetailRepository.getInstance()
                    .getChapterBundle(bookId, null, null, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onCatalogLoaded, this::onCatalogError);
        }

        private void onCatalogLoaded(BookChapterResponse bookChapterResponse) throws Exception {
            List<BookChapterBean> chapters = bookChapterResponse.getChapters();

            // Each chapter gets the book id before it is stored, so chapters handed to the fetcher
            // later carry it.
            for (BookChapterBean bean : chapters) {
                bean.setBookId(bookId);
            }

            setChapters(chapters);

            Log.e("jdoe", "目录加载成功");
            // Runs only after setChapters, so the provider already holds the catalog when the page
            // view is bound.
            readerView.showContent();
        }

        private void onCatalogError(Throwable throwable) throws Exception {
            // A failed catalog load is only logged, so the content container stays hidden as set
            // up by the view.
            Log.e("jdoe", "目录加载失败", throwable);
        }

        @NonNull
        @Override
        public ReadProgressBean getBook() {
            return CollBookManager.getInstance().getReadProgress(bookId);
        }
    }

    class ChapterFetcher implements ChapterContentLoader {

        @Override
        public void loadContent(BookChapterBean bookChapter, ContentCallback callback) {
            // The single chapter is wrapped in a one-element list for the batch API. There is no
            // observeOn, so the callback is not switched to the main thread.
            BookDetailRepository.getInstance()
                    .loadChapters(Collections.singletonList(bookChapter))
                    .subscribeOn(Schedulers.io())
                    .subscribe(chapters -> sendChapter(bookChapter, callback, chapters),
                            throwable -> onChapterLoadError(callback, throwable));
        }

        private void sendChapter(BookChapterBean bookChapter, ContentCallback callback, List chapters) throws Exception {
            // Only the first result is used. If the list is empty, get(0) throws, and RxJava
            // passes that throw to the error consumer.
            ChapterBean bean = (ChapterBean) chapters.get(0);
            ChapterContent content = new ChapterContent(bean.getChapterId(), bean.getBody(), bookChapter);
            callback.onLoadSuccess(content);
        }

        private void onChapterLoadError(ContentCallback callback, Throwable throwable) throws Exception {
            Log.e("jdoe", "章节数据加载失败", throwable);
            callback.onLoadStart();
        }
    }
}
