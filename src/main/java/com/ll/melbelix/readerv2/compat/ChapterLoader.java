/*
 * Loads one chapter's text for the reader, first from a cached file on disk and otherwise from the
 * book repository over the network. The cache lookup is keyed by book id, chapter id and the
 * source id read from the attached page view, which is null when no view is set. Both paths run on
 * the RxJava io scheduler and report through the given callback, so the callback may be invoked
 * off the main thread. Each subscription is held in one CompositeDisposable that cancel()
 * disposes.
 */
package com.ll.melbelix.readerv2.compat;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ll.melbelix.bookdetail.api.BookDetailRepository;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.ChapterBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.readerv2.ChapterContent;
import com.ll.melbelix.readerv2.ChapterContentLoader;
import com.ll.melbelix.utils.BookCacheUtils;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.widget.page.PageView;
import com.ll.melbelix.widget.page.support.ChapterPageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.List;

public class ChapterLoader implements ChapterContentLoader {
    @Nullable
    private PageView pageView;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private ChapterPageLoader contentCache;

    public void setPageView(@Nullable PageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void loadContent(final BookChapterBean bean, final ContentCallback callback) {
        // Without a page view the source id stays null, and that null is passed to both the cache
        // lookup and the save.
        final String sourceId;
        if (pageView != null) {
            sourceId = pageView.getCurChapterBookSource();
        } else {
            sourceId = null;
        }
        // Created lazily on first use; every requested chapter is passed to it before the content
        // itself is loaded.
        if (contentCache == null) {
            contentCache = new ChapterPageLoader();
        }
        contentCache.loadQuietly(bean);
        // 加载章节内容
        if (!loadFromCache(bean, sourceId, callback)) {
            loadFromNetwork(bean, sourceId, callback);
        }
    }

    private boolean loadFromCache(final BookChapterBean bean, final String sourceId, final ContentCallback callback) {
        final File file = BookCacheUtils.getBookFile(bean.getBookId(), sourceId, bean.getChapterId(), false);
        // A missing file returns false synchronously, so loadContent starts the network request
        // right away.
        if (!file.exists()) {
            return false;
        }
        // True only means the file exists; the read happens later on the io scheduler, and a read
        // failure falls back to the network inside readCacheFile.
        addDisposable(io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> readCacheFile(file, bean, callback, sourceId)));
        return true;
    }

    private void readCacheFile(File file, BookChapterBean bean, ContentCallback callback, String sourceId) {
        try (//进行章节内容的获取
             FileInputStream inputStream = new FileInputStream(file)) {
            //创建指定大小的字节数组
            byte[] buffer = new byte[inputStream.available()];
            //进行文件内容的读取
            inputStream.read(buffer);
            //将字节数组转换成String类型的数据
            String chapterCache = new String(buffer);
            // new String(byte[]) decodes with the platform default charset.
            callback.onLoadSuccess(new ChapterContent(bean.getChapterId(), chapterCache, bean));
        } catch (Throwable e) {
            // Any Throwable in the try block leads to a network load, including one thrown by
            // onLoadSuccess itself.
            loadFromNetwork(bean, sourceId, callback);
        }
    }

    private void loadFromNetwork(final BookChapterBean bean, final String sourceId, final ContentCallback callback) {
        // The repository takes a list, so the chapter is wrapped in a one-element list, and only
        // the first returned element is used.
        final List<BookChapterBean> data = Collections.singletonList(bean);
        addDisposable(BookDetailRepository.getInstance().loadChapters(data).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(list -> {
            // 请求到网络上内容,直接保存原始的
            onChapterListLoaded(callback, bean, sourceId, list);
        }, error -> {
            // Errors are logged and reported through onLoadStart, the same call used for empty
            // results.
            onChapterLoadError(bean, callback, error);
        }));
    }

    private static void onChapterListLoaded(ContentCallback callback, BookChapterBean bean, String sourceId, List<ChapterBean> list) throws Exception {
        // A null or empty result calls onLoadStart rather than onLoadSuccess.
        if (list == null || list.size() == 0) {
            callback.onLoadStart();
            return;
        }
        ChapterBean chapterBean = list.get(0);
        if (chapterBean != null && !TextUtils.isEmpty(chapterBean.getBody())) {
            // The body is saved under the same book, source and chapter ids used for the cache
            // lookup before success is reported.
            CollBookManager.getInstance().saveChapterContent(bean.getBookId(), sourceId, bean.getChapterId(), chapterBean.getBody());
            callback.onLoadSuccess(new ChapterContent(bean.getChapterId(), chapterBean.getBody(), bean));
        } else {
            LogUtils.error("ReaderV2", "章节内容为空!" + bean);
            callback.onLoadStart();
        }
    }

    private static void onChapterLoadError(BookChapterBean bean, ContentCallback callback, Throwable error) throws Exception {
        LogUtils.error("ReaderV2", "章节数据加载失败," + bean, error);
        callback.onLoadStart();
    }

    private void addDisposable(io.reactivex.disposables.Disposable disposable) {
        // A disposed CompositeDisposable disposes anything added to it at once, so after cancel()
        // a new one is created to keep later loads running.
        if (disposables == null || disposables.isDisposed()) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Cancels pending cache reads and network requests; the loader can still be used afterwards
     * because addDisposable replaces the disposed container.
     */
    public void cancel() {
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
