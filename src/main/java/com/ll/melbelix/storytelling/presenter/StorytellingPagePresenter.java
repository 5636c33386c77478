/*
 * Drives storytelling playback state for the view from the page info returned by
 * MelbeLixRepository.getActivityList. play fetches the page info, stores its keyword and page
 * index, and compares the index with the version TtsSdkManager reports to decide the flag passed
 * to showPlaying. pause uses the stored keyword and index to start a TtsSdkManager download, and
 * fetches page info first when no keyword is stored yet. stop cancels that loader. keyword and
 * pageIndex are the state that play and pause share.
 */
package com.ll.melbelix.storytelling.presenter;

import android.text.TextUtils;

import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.storytelling.model.bean.PageInfo;
import com.ll.melbelix.storytelling.contract.StorytellingContract;
import com.ll.melbelix.storytelling.tts.TtsSdkManager;
import com.ll.melbelix.ui.base.BasePresenter;
import com.ll.melbelix.utils.RxSchedulers;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class StorytellingPagePresenter extends BasePresenter<StorytellingContract.StorytellingView> implements StorytellingContract.StorytellingPresenter {
    /**
     * An empty value means no page info is stored yet; pause checks this to decide whether to
     * fetch first.
     */
    private String keyword = "";
    private int pageIndex = 0;
    /**
     * One loader per presenter, so stop cancels whatever download pause started on this instance.
     */
    private TtsSdkManager dataLoader = new TtsSdkManager();

    @Override
    public void play() {
        getPageObservable()
                .flatMap(new Function<PageInfo, SingleSource<Boolean>>() {
                    @Override
                    public SingleSource<Boolean> apply(PageInfo datas) throws Exception {
                        pageIndex = datas.getPageIndex();
                        // Version 0 is its own case: the result is true and the manifest is not
                        // checked.
                        final int version = dataLoader.readVersion();
                        keyword = datas.getKeyword();

                        if (version == 0) {
                            return Single.create(new SingleOnSubscribe<Boolean>() {
                                @Override
                                public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                                    emitter.onSuccess(true);
                                }
                            });
                        }

                        // The manifest is checked only when the stored version equals this page's
                        // index, and the flag is the negation of that check. For example, version
                        // 3 and page 3 with a manifest that verifies gives false, while page 4
                        // gives true with no check.
                        if (pageIndex == version) {
                            return Single.create(new SingleOnSubscribe<Boolean>() {
                                @Override
                                public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                                    // verifyManifest runs when this Single is subscribed, not
                                    // inside apply.
                                    emitter.onSuccess(!dataLoader.verifyManifest());
                                }
                            });
                        } else {
                            return Single.create(new SingleOnSubscribe<Boolean>() {
                                @Override
                                public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                                    emitter.onSuccess(true);
                                }
                            });
                        }
                    }
                })
                .compose(RxSchedulers::applySchedulers)
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(Boolean value) {
                        onResult(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed page fetch, or an exception thrown by readVersion or
                        // verifyManifest, arrives here.
                        mView.showError();
                    }

                    public void onResult(Boolean datas) {
                        mView.showPlaying(datas);
                    }
                });
    }

    @Override
    public void pause() {
        // The fetched info is stored and pause re-entered; if the fetched keyword is itself empty,
        // an error is shown instead.
        if (TextUtils.isEmpty(keyword)) {
            // Page info not loaded yet: fetch it, then run again
            getPageObservable().compose(RxSchedulers::applySchedulers)
                    .subscribe(new SingleObserver<PageInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onSuccess(PageInfo value) {
                            onPageInfo(value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.showError();
                        }

                        // Re-entering pause with a non-empty keyword takes the download branch, so
                        // this recursion goes at most one level deep.
                        public void onPageInfo(PageInfo datas) {
                            keyword = datas.getKeyword();
                            pageIndex = datas.getPageIndex();
                            if (TextUtils.isEmpty(keyword)) {
                                mView.showError();
                            } else {
                                pause();
                            }
                        }
                    });
        } else {
            // Each callback checks mView for null because the view may be gone by the time the
            // download reports.
            dataLoader.download(keyword, pageIndex, new TtsSdkManager.DownloadCallback() {
                @Override
                public void onSuccess() {
                    if (mView != null) {
                        mView.showLoading();
                    }
                }

                @Override
                public void onProgress(int progress) {
                    if (mView != null) {
                        mView.showProgress(progress);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    if (mView != null) {
                        mView.showError(ex);
                    }
                }

                @Override
                public void onFailure() {
                    if (mView != null) {
                        mView.showStopped();
                    }
                }
            });
        }
    }

    @Override
    public void stop() {
        // Cancels only the loader's work; Rx subscriptions started by play or pause stay
        // registered through addDisposable.
        dataLoader.cancel();
    }

    private Single<PageInfo> getPageObservable() {
        // Each call issues a new repository request; beyond the keyword and pageIndex fields,
        // nothing is cached here.
        return MelbeLixRepository.getInstance()
                .getActivityList();
    }
}
