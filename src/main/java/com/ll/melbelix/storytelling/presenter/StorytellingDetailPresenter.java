/*
 * Fetches a book's detail from BookDetailRepository by id and passes it to the attached view. The
 * request runs on the IO scheduler and its result is delivered on the main thread. The request's
 * Disposable is registered with the base presenter along with the presenter's other subscriptions.
 */
package com.ll.melbelix.storytelling.presenter;

import com.ll.melbelix.bookdetail.api.BookDetailRepository;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.storytelling.contract.BookDetailContract;
import com.ll.melbelix.ui.base.BasePresenter;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class StorytellingDetailPresenter extends BasePresenter<BookDetailContract.BookDetailView> implements BookDetailContract.BookDetailPresenter {

    @Override
    public void loadBookDetail(String bookId) {
        BookDetailRepository.getInstance()
                .getBookDetail(bookId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BookDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracked through addDisposable so this request is grouped with the
                        // presenter's other subscriptions.
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(BookDetailBean value) {
                        handleBookDetail(value);
                    }

                    // Failures are not forwarded, so the view gets no call when the load fails.
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    private void handleBookDetail(BookDetailBean value) {
        // Runs on the main thread because of the observeOn above.
        mView.showBookDetail(value);
    }
}
