/*
 * Presenter for the shelf screen. loadBooks reads the collected books from CollBookManager,
 * passing the login state, and hands them straight to the view. uploadBooks works only for a
 * logged-in user: it collects the book ids of the given shelf items and sends them to the server's
 * remove endpoint. The request runs on an IO thread and its result is observed on the main thread.
 */
package com.ll.melbelix.bookshelf.presenter;

import com.ll.melbelix.App;
import com.ll.melbelix.bookshelf.model.bean.BookShelfItem;
import com.ll.melbelix.bookshelf.model.remote.BookShelfRepository;
import com.ll.melbelix.bookshelf.presenter.contract.BookShelfContract;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.ui.base.BasePresenter;
import com.ll.melbelix.utils.DeviceIds;
import com.ll.melbelix.utils.LogUtils;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BookShelfPresenter extends BasePresenter<BookShelfContract.View2>
        implements BookShelfContract.Presenter {

    @Override
    public void loadBooks() {
        List<CollBookBean> collBooks = CollBookManager.getInstance().getCollBooks(LoginManager.getInstance().isLogin());
        mView.showBooks(collBooks);
    }

    @Override
    public void uploadBooks(List<BookShelfItem> books) {
        // Without a login the call returns at once and no request is made.
        if (!LoginManager.getInstance().isLogin()) {
            return;
        }
        List<String> bookIds = new ArrayList<>();
        for (int i = 0; i < books.size(); i++) {
            bookIds.add(books.get(i).book.getBookId());
        }
        String uid = LoginManager.getInstance().getUserInfo().getUserId();
        // Completion needs no action and a failure is only logged, so the view never learns
        // whether the server request succeeded.
        BookShelfRepository.getInstance()
                .removeBooks(DeviceIds.getImei2(App.getContext()), uid, bookIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.error("BookShelfPresenter", "Removing books from the server shelf failed", e);
                    }
                });
    }
}
