/*
 * Drives the lucky-draw layer from background data and login state. It listens for login events
 * and asks the layer to re-check and show, and it loads shelf info and the lottery page config on
 * the io scheduler. Each result is handed to the layer on the main thread. Every subscription goes
 * into one CompositeDisposable that only subscribeLoginEvent creates, so that method must run
 * before loadBookInfo, loadUserInfo or unsubscribe. After unsubscribe the composite is disposed,
 * and RxJava disposes anything later added to a disposed composite right away, so loads started
 * then are cancelled until subscribeLoginEvent runs again.
 */
package com.ll.melbelix.reader.layer.imp;

import com.ll.melbelix.RxBus;
import com.ll.melbelix.bookshelf.model.bean.BookShelfWelfareBean;
import com.ll.melbelix.bookshelf.model.remote.BookShelfRepository;
import com.ll.melbelix.login.event.LoginEvent;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.model.bean.PrizeConfigBean;
import com.ll.melbelix.network.main.exception.NetApiException;
import com.ll.melbelix.reader.layer.LayerManager;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

class ReaderOperationalLuckyDrawPresenter {

    private ReaderOperationalLuckyDrawLayer layer;
    private LayerManager callback;
    private CompositeDisposable disposables;

    ReaderOperationalLuckyDrawPresenter(ReaderOperationalLuckyDrawLayer layer, LayerManager callback) {
        this.layer = layer;
        this.callback = callback;
    }

    /**
     * Any earlier composite is disposed before it is replaced, so repeated calls do not leave an
     * older login subscription running next to the new one.
     */
    void subscribeLoginEvent() {
        if (disposables != null) {
            disposables.dispose();
        }
        disposables = new CompositeDisposable();
        Disposable adBlockEventDis = RxBus.getInstance().observe(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<LoginEvent>) this::onLoginEvent);
        disposables.add(adBlockEventDis);
    }


    /**
     * Only login events trigger a re-check. Logout events are ignored.
     */
    private void onLoginEvent(LoginEvent event) throws Exception {
        if (event.isLogin()) {
            layer.checkAndShow();
        }
    }

    void unsubscribe() {
        disposables.dispose();
    }

    /**
     * chapterIndex is captured by the success lambda and passed through with the fetched welfare
     * data to the layer.
     */
    void loadBookInfo(int chapterIndex) {
        Disposable eventObservable = BookShelfRepository.getInstance().getShelfInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<BookShelfWelfareBean>) welfare -> onBookLoaded(chapterIndex, welfare),
                        (Consumer<Throwable>) this::onBookLoadError);
        disposables.add(eventObservable);
    }

    /**
     * Progress is updated before the loading indicator is hidden. The error path below hides the
     * indicator without updating progress.
     */
    private void onBookLoaded(int chapterIndex, BookShelfWelfareBean welfare) throws Exception {
        layer.updateProgress(welfare, chapterIndex);
        layer.hideLoading();
    }

    private void onBookLoadError(Throwable throwable) throws Exception {
        layer.hideLoading();
    }

    /**
     * The SingleObserver hands its Disposable to the shared composite in onSubscribe, so
     * unsubscribe also cancels a pending lottery request.
     */
    void loadUserInfo() {
        MelbeLixRepository.getInstance()
                .getLotteryReadPage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PrizeConfigBean>() {
                    @Override
                    public void onSuccess(PrizeConfigBean prizeConfigBean) {
                        onUserInfo(prizeConfigBean);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    public void onUserInfo(PrizeConfigBean prizeConfigBean) {
                        layer.showLuckyDraw(prizeConfigBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only NetApiException closes the layer, and the exception's toString is
                        // passed as the reason. Any other error is ignored, and the layer stays as
                        // it is.
                        if (e instanceof NetApiException) {
                            NetApiException apiException = (NetApiException) e;
                            layer.onCloseRequested(apiException.toString());
                        }
                    }
                });
    }
}
