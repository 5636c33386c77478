/*
 * Fetches the ad entries for a book chapter on an IO thread and delivers them on the main thread.
 * The chapter id is the "chapter" query parameter of the chapter link. load hands the result to a
 * callback. loadQuietly instead stores it on the chapter bean's extra data. Both paths also append
 * the result to one shared list.
 */
package com.ll.melbelix.widget.page.support;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.PageStateBean;
import com.ll.melbelix.reader.data.api.ReaderRepository;
import com.ll.melbelix.utils.DateUrlUtils;
import com.ll.melbelix.widget.page.ad.model.AdUrls;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ChapterPageLoader {
    //是否正在加载
    private boolean loading = false;
    /**
     * Set when a request subscribes and cleared when it finishes, so cancel only has something to
     * dispose while a request is running.
     */
    private Disposable requestDisposable;
    /**
     * Each successful request appends to this list, so entries from several chapters, and repeats
     * of the same chapter, pile up until an error clears it.
     */
    private List<AdUrls> chapterPages = new ArrayList<>();
    private UpdateCallback updateCallback;

    public interface UpdateCallback{
        void update(List<AdUrls> adUrls);
    }

    public ChapterPageLoader() {
    }

    /**
     * A null bean or empty link makes no request and never invokes the callback.
     */
    public void load(BookChapterBean bookChapterBean, UpdateCallback updateCallback) {
        if (bookChapterBean != null && !TextUtils.isEmpty(bookChapterBean.getLink())) {
            String url = DateUrlUtils.getQueryParam(bookChapterBean.getLink(), "chapter");
            request(url, null, updateCallback);
        }
    }

    /**
     * A null chapterBean skips caching on the bean, and a null updateCallback skips the callback;
     * the shared list is updated in either case.
     */
    private void request(String chapterId,@Nullable BookChapterBean chapterBean, UpdateCallback updateCallback) {
        ReaderRepository.getInstance().getChapterAdWords(chapterId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<AdUrls>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        requestDisposable = d;
                    }

                    @Override
                    public void onSuccess(List<AdUrls> adUrls) {
                        // Runs on the main thread, so the callback can touch views directly.
                        requestDisposable = null;
                        if (updateCallback != null) {
                            updateCallback.update(adUrls);
                        }

                        // The callback gets the list before these entries are added to the shared
                        // list.
                        if (chapterPages != null) {
                            //一次记录整个章节的广告缓存
                            chapterPages.addAll(adUrls);
                        }
                        //缓存到bean，一次性缓存整个章节广告
                        if (chapterBean != null) {
                            // Existing extra data is reused, so only its page elements are
                            // replaced with this chapter's ads.
                            PageStateBean extraData = chapterBean.getBookChapterExtraData();
                            if (extraData == null) {
                                extraData = new PageStateBean();
                            }
                            extraData.setPageElements(adUrls);
                            chapterBean.setBookChapterExtraData(extraData);
                        }
                    }

                    // After an error the shared list is emptied, so entries from earlier
                    // successful chapters are lost too, and no callback is notified.
                    @Override
                    public void onError(Throwable e) {
                        //请求完毕
                        requestDisposable = null;

                        //出现错误后置空缓存列表
                        chapterPages.clear();
                    }
                });
    }

    /**
     * Prefetch path: the result goes onto the bean and the shared list, with no callback.
     */
    public void loadQuietly(BookChapterBean chapterBean){
        if (chapterBean != null && !TextUtils.isEmpty(chapterBean.getLink())) {
            String url = DateUrlUtils.getQueryParam(chapterBean.getLink(), "chapter");
            request(url, chapterBean, null);
        }

    }

    /**
     * Requests never change this flag; it changes only through setLoading.
     */
    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Never cleared between chapters; emptied after an error.
     */
    public List<AdUrls> getChapterPages() {
        return chapterPages;
    }

    /**
     * Disposing stops the result from reaching onSuccess or onError, so neither the callback nor
     * the caches are updated.
     */
    public void cancel(){
        if(requestDisposable != null){
            requestDisposable.dispose();
        }
    }
}
