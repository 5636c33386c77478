/*
 * Declares the bookshelf view and presenter. The view receives the collected book list, a count, a
 * view, a welfare item, a recommend list, messages, loading and errors, while the presenter loads,
 * removes, opens and syncs books, refreshes the shelf and enters edit mode.
 */
package com.ll.melbelix.presenter.contract;

import android.content.Context;
import android.view.View;

import com.ll.melbelix.bookshelf.model.bean.BookShelfWelfareBean;
import com.ll.melbelix.bookshelf.model.bean.RecommendListBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.ui.base.MvpContract;

import java.util.List;

/**
 * 书架页契约
 */
public interface BookshelfContract {
    interface View2 extends MvpContract.ViewCallback {
        //书籍列表
        void showBooks(List<CollBookBean> collBookBeans);
        /**
         * Receives the count as a separate int, so the list and the count arrive through two
         * independent calls.
         */
        void showBookCount(int bookCount);
        void showBookView(View v);
        void showBookItem(BookShelfWelfareBean r);
        void showRecommendList(RecommendListBean result);
        //显示消息
        void showMessage(String msg);
        //显示加载框
        void showLoading();
        //显示失败
        void showError5(String error);
    }

    /**
     * Two operations come in pairs, with and without a Context argument: loadBooks with
     * loadBooksWithContext, and removeBooks with removeBooksWithContext. The Context variants let
     * the presenter work with a Context the caller supplies.
     */
    interface Presenter extends MvpContract.Presenter<com.ll.melbelix.presenter.contract.BookshelfContract.View2> {

        //加载书架
        void loadBooks();
        //加载书架(context)
        void loadBooksWithContext(Context context);
        //删除书籍
        void removeBooks();
        //删除书籍(context)
        void removeBooksWithContext(Context context);
        //打开书籍
        void openBook();
        //同步
        void syncBooks();
        //刷新书架
        void refreshShelf();
        //编辑模式
        void showEditMode();
    }
}
