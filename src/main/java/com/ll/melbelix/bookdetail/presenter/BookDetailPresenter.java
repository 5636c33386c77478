/*
 * Loads a book's detail and then its chapter list, one after the other. The detail goes to the
 * view inside flatMap, which runs on the main thread because getBookDetail observes there. A
 * failure in either request, or an empty chapter list, ends in showError. complete is called only
 * after the chapters are shown.
 */
package com.ll.melbelix.bookdetail.presenter;

import com.ll.melbelix.bookdetail.api.BookDetailRepository;
import com.ll.melbelix.bookdetail.response.BookChapterResponse;
import com.ll.melbelix.bookdetail.contract.BookDetailContract;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.ui.base.BasePresenter;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class BookDetailPresenter extends BasePresenter<BookDetailContract.BookDetailView>
    implements BookDetailContract.BookDetailPresenter{
    @Override
    public void loadBookDetail(String bookId) {
        getBookDetail(bookId)
                .flatMap(new Function<BookDetailBean, SingleSource<BookChapterResponse>>() {
                    @Override
                    public SingleSource<BookChapterResponse> apply(BookDetailBean detail) throws Exception {

                        // The detail is shown before the chapter request starts, so the view can
                        // display it even if the chapter list later fails.
                        mView.showBookDetail(detail);

                        return getChapterListObservable(detail);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BookChapterResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered as soon as the chain subscribes, before either request has
                        // finished.
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(BookChapterResponse response) {
                        showChapters(response);
                    }

                    public void showChapters(BookChapterResponse response) {

                        // An empty chapter list is treated as a failed load. For example, a book
                        // with zero chapters shows the error view instead of an empty list.
                        if(response.getChapters() == null || response.getChapters().size() <= 0){
                            mView.showError();
                            return;
                        }
                        mView.showChapterList(response.getChapters());

                        mView.complete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showError();
                    }
                });
    }

    private Single<BookDetailBean> getBookDetail(String bookId){
        return BookDetailRepository.getInstance()
                .getBookDetail(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only the book id is sent, because the three null arguments make Retrofit drop from, uu_from
     * and uu_chapter_id.
     */
    private Single<BookChapterResponse> getChapterListObservable(BookDetailBean detail) {
        return BookDetailRepository
                .getInstance()
                .getChapterBundle(detail.getBookId(),null,null,null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
