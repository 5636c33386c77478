/*
 * Loads one chapter's text as a list of display paragraphs and tells a weakly held
 * PageLoadListener when the load ends. It reads a cached file first; if that read is empty, it
 * fetches the chapter from the book repository, saves the body through CollBookManager, and runs a
 * second read of the file. Every stored line therefore comes from the file. The status, lines
 * list, charCount and the two Disposables are shared by these callbacks, and cancel() disposes
 * whichever requests are still held. A ChapterPageLoader starts alongside the text load and fills
 * adPages through its callback.
 */
package com.ll.melbelix.widget.page;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.ll.melbelix.bookdetail.api.BookDetailRepository;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.ChapterBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.utils.BookCacheUtils;
import com.ll.melbelix.utils.IoUtils;
import com.ll.melbelix.utils.RxSchedulers;
import com.ll.melbelix.widget.page.support.ChapterPageLoader;
import com.ll.melbelix.widget.page.ad.model.AdUrls;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 本地或者网络加载章节数据内容. 以段落的文本切分为数据源
 */

public class ChapterLoader {

    /**
     * Passed with the book and chapter ids to locate the cache file, both when reading and when
     * saving fetched content.
     */
    private String bookKey;

    private BookChapterBean chapter;

    /**
     * Total length of the title plus every formatted line from the last read that found the file,
     * including the indent and newline added to each line; a missing file leaves it unchanged.
     */
    private int charCount;

    /**
     * Weak, so the loader does not keep the listener alive; once the listener has been collected,
     * each notification is skipped.
     */
    private WeakReference<PageLoadListener> listenerRef;

    /**
     * Replaced as a whole by each reported read; when the file existed its first entry is the
     * chapter title.
     */
    private List<String> lines;
    private ChapterPageLoader pageLoader;
    /**
     * Replaced by whatever list the page loader's callback hands back in load().
     */
    private List<AdUrls> adPages;

    /**
     * Held so cancel() can dispose the local read; cleared once its result is handled.
     */
    private Disposable loadDisposable;

    /**
     * Held so cancel() can dispose the network fetch; cleared when the fetch succeeds or fails.
     */
    private Disposable netDisposable;

    /**
     * Values of status, read by the listener through getStatus().
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOADED = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_EMPTY = 4;

    /**
     * load() sets this to LOADING and the callbacks below move it to LOADED, EMPTY or ERROR,
     * except that an empty read with cancelLoad leaves it at LOADING.
     */
    private int status = STATUS_IDLE;

    /**
     * lines starts empty, so getLines() returns a non-null list before the first load.
     */
    public ChapterLoader(@NonNull BookChapterBean chapter, String bookKey, @NonNull PageLoadListener listener) {
        this.chapter = chapter;
        this.bookKey = bookKey;
        this.listenerRef = new WeakReference<>(listener);
        this.lines = new ArrayList<>();
        pageLoader = new ChapterPageLoader();
        adPages = new ArrayList<>();
    }

    /**
     * 加载章节内容
     */
    public void load(boolean cancelLoad) {
        // The flag is set before any async work starts, so a second call made while a read is in
        // flight returns here.
        if (status == STATUS_LOADING) {
            return;
        }
        status = STATUS_LOADING;
        // cancelLoad only suppresses the network fallback: with it, an empty local read is
        // reported at once instead of starting a fetch.
        loadContent(cancelLoad, false);
        // Runs independently of the text load; its ad id list replaces adPages whenever the
        // callback fires.
        pageLoader.load(chapter, adIds -> {
            setAdPages(adIds);
        });
    }


    private void setAdPages(List adPages) {
        this.adPages = adPages;
    }

    /**
     * fromNet marks the second read after a fetch has written the file, so an empty result there
     * is reported as EMPTY instead of starting another fetch.
     */
    private void loadContent(boolean cancelLoad, boolean fromNet) {
        Single.create(new SingleOnSubscribe<List<String>>() {
            @Override
            public void subscribe(SingleEmitter<List<String>> e) throws Exception {
                // loadFromLocal returns an empty list, never null, when the cache file is absent
                // or the title is missing.
                List<String> newLines = loadFromLocal();
                if (newLines == null || newLines.size() == 0) {
                    if (!cancelLoad && !fromNet) {
                        // Starts the fetch without waiting for it; the empty list is still emitted
                        // below, and handleLoaded ignores it, so the listener hears only the fetch
                        // outcome.
                        loadFromNet();
                    }
                }
                // 直接结束加载
                e.onSuccess(newLines);
            }

        }).compose(RxSchedulers::applySchedulers).subscribe(new SingleObserver<List<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                loadDisposable = d;
            }

            @Override
            public void onSuccess(List<String> strings) {
                handleLoaded(strings);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("LoadRequest", "something wrong while loading chapter from local!! . chapter is " + chapter.getTitle(), e);

            }

            // Outcome by case: an empty first read without cancelLoad returns silently because a
            // fetch is pending; empty with cancelLoad keeps LOADING; empty after a fetch gives
            // EMPTY; any lines give LOADED. Only the reporting cases store lines and notify.
            public void handleLoaded(List<String> strings) {
                if ((strings == null || strings.size() <= 0) && !cancelLoad && !fromNet) {
                    return;
                }
                if (strings == null || strings.size() == 0) {
                    if (cancelLoad) {
                        ChapterLoader.this.status = STATUS_LOADING;
                    } else {
                        ChapterLoader.this.status = STATUS_EMPTY;
                    }
                } else {
                    ChapterLoader.this.status = STATUS_LOADED;
                }
                // An empty result also replaces earlier lines, so getLines() always reflects the
                // latest reported read.
                ChapterLoader.this.lines = strings;
                loadDisposable = null;
                if (ChapterLoader.this.listenerRef != null && ChapterLoader.this.listenerRef.get() != null) {
                    ((PageLoadListener) listenerRef.get()).onChapterLoaded(ChapterLoader.this);
                }
            }

        });
    }

    /**
     * 从网络去读取文件
     */
    private void loadFromNet() {
        // Requests just this chapter; the subscription runs on the io scheduler and results arrive
        // on the Android main thread.
        BookDetailRepository.getInstance().loadChapters(Collections.singletonList(chapter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<ChapterBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                netDisposable = d;
            }

            @Override
            public void onSuccess(List<ChapterBean> beans) {
                handleChapters(beans);
            }

            @Override
            public void onError(Throwable e) {
                netDisposable = null;
                Log.e("LoadRequest", "something wrong while loading chapter from net . chapter is " + chapter.getTitle(), e);
                // A failed fetch is reported as ERROR and the previous lines are kept.
                status = ChapterLoader.this.STATUS_ERROR;
                if (ChapterLoader.this.listenerRef != null && ChapterLoader.this.listenerRef.get() != null) {
                    ((PageLoadListener) listenerRef.get()).onChapterLoaded(ChapterLoader.this);
                }
            }

            public void handleChapters(List<ChapterBean> beans) {
                netDisposable = null;
                ChapterBean bean = null;
                if (beans != null && beans.size() > 0) {
                    // Only the first returned bean is used, matching the single chapter requested.
                    bean = beans.get(0);
                }
                // A missing bean or a blank body counts as EMPTY and nothing is written to the
                // cache.
                if (bean == null || TextUtils.isEmpty(bean.getBody())) {
                    status = ChapterLoader.this.STATUS_EMPTY;
                    if (ChapterLoader.this.listenerRef != null && ChapterLoader.this.listenerRef.get() != null) {
                        ((PageLoadListener) listenerRef.get()).onChapterLoaded(ChapterLoader.this);
                    }
                    return;
                }
                // Writes the body to the chapter's cache file so the following read can parse it
                // like any local chapter.
                CollBookManager.getInstance().saveChapterContent(chapter.getBookId(), bookKey, chapter
                        .getChapterId(), bean.getBody());
                // With cancelLoad false and fromNet true, the second read reports its result even
                // when empty and cannot start another fetch.
                loadContent(false, true);
            }
        });
    }

    /**
     * 从本地文件读取章节内容
     */
    private List<String> loadFromLocal() {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = null;
        String title = null;
        // Local counter, copied to the field only after a read that found the file.
        int charCount = 0;
        try {
            reader = openLocalFile();
            if (reader != null) {
                title = chapter.getTitle();
                if (TextUtils.isEmpty(title)) {
                    // Caught below, so the read ends with an empty list and charCount 0.
                    throw new RuntimeException("LoadingChapter does not have title!!!");
                }
                charCount += title.length();
                lines.add(title);
                String line;
                while (true) {
                    line = readFormattedLine(reader);
                    // readFormattedLine skips blank lines, so an empty value here only means end
                    // of file.
                    if (TextUtils.isEmpty(line)) {
                        break;
                    }
                    charCount += line.length();
                    lines.add(line);
                }
            } else {
                // 本地文件不存在时保留原有的字数
                return lines;
            }
        } catch (Exception e) {
            // For any other read error, the lines gathered so far are returned and charCount is
            // still set to their total.
            Log.e("LoadRequest", "something wrong while loading chapter from local . chapter is " + chapter.getTitle(), e);
        } finally {
            IoUtils.close(reader);

        }
        this.charCount = charCount;
        return lines;
    }

    /**
     * Removes every character matched by \s anywhere in the line, not just at its ends, then adds
     * an indent of two ideographic spaces and a newline; lines that become empty are skipped by
     * reading the next one.
     */
    private String readFormattedLine(BufferedReader reader) throws IOException {
        String line = readRawLine(reader);
        if (line == null) {
            return null;
        }
        line = line.replaceAll("\\s", "");
        if (TextUtils.isEmpty(line)) {
            return readFormattedLine(reader);
        }
        // The trailing newline counts toward the line length, and PageSplitter keeps it attached
        // to the paragraph's last laid-out line.
        line = "　　" + line + "\n";
        return line;
    }

    private String readRawLine(BufferedReader reader) throws IOException {
        return reader.readLine();
    }

    /**
     * Returns null rather than throwing when no cache file exists; loadFromLocal answers that with
     * an empty list and an unchanged charCount.
     */
    private BufferedReader openLocalFile() throws FileNotFoundException {
        File file = BookCacheUtils.getBookFile(chapter.getBookId(), bookKey, chapter.getChapterId(), false);
        if (!file.exists()) {
            return null;
        }
        FileReader reader = new FileReader(file);
        return new BufferedReader(reader);
    }

    public int getStatus() {
        return status;
    }

    /**
     * Holds the last reported list; it stays empty until the first load is reported.
     */
    @Nullable
    public List<String> getLines() {
        return lines;
    }

    public int getCharCount() {
        return this.charCount;
    }

    /**
     * Disposing stops whichever callbacks have not run yet, so the listener may not be notified
     * for the pending load.
     */
    public void cancel() {
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        if (netDisposable != null) {
            netDisposable.dispose();
        }
    }

    public ChapterPageLoader getPageLoader() {
        return pageLoader;
    }

}
