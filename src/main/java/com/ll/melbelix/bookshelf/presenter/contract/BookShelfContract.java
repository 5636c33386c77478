/*
 * Declares the MVP pair for the shelf: the view shows a list of collected books, and the presenter
 * loads them and receives shelf items to upload.
 */
package com.ll.melbelix.bookshelf.presenter.contract;

import com.ll.melbelix.bookshelf.model.bean.BookShelfItem;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.ui.base.MvpContract;

import java.util.List;

public interface BookShelfContract {

    interface View2 extends MvpContract.ViewCallback {
        void showBooks(List<CollBookBean> books);
    }

    interface Presenter extends MvpContract.Presenter<BookShelfContract.View2> {
        void loadBooks();

        void uploadBooks(List<BookShelfItem> collBooks);
    }

}
