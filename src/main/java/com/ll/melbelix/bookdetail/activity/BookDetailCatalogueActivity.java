/*
 * Fills the catalogue page through the base activity's hooks: the book id comes from the intent,
 * the fragment is added to the container, and the detail request is made. The presenter's view
 * callbacks then pass its results on. The book detail sets the title bar and gives the fragment
 * its book through setCollBook. The chapter list goes to the fragment together with this
 * activity's book id.
 */
package com.ll.melbelix.bookdetail.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ll.melbelix.bookdetail.contract.BookDetailContract;
import com.ll.melbelix.bookdetail.fragment.BookDetailCatalogueFragment;
import com.ll.melbelix.bookdetail.presenter.BookDetailPresenter;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.ui.base.BaseMVPActivity;
import com.ll.melbelix.utils.ToastUtils;
import com.qihoo.ftreade.R;

import java.util.List;

/**
 * Catalogue of a book, opened from the detail page with the extra "bookId". BookDetailPresenter
 * loads the book and then its chapters into BookDetailCatalogueFragment; a tapped chapter opens the
 * reader there.
 */
public class BookDetailCatalogueActivity extends BaseMVPActivity<BookDetailContract.BookDetailPresenter>
        implements BookDetailContract.BookDetailView {

    private String bookId;
    private BookDetailCatalogueFragment catalogueFragment;

    @Override
    protected BookDetailContract.BookDetailPresenter bindPresenter() {
        return new BookDetailPresenter();
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_book_detail_catalogue;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Null if the extra is missing. It is then passed unchanged to loadBookDetail and to the
        // fragment.
        bookId = getIntent().getStringExtra("bookId");
    }

    @Override
    protected void initWidget() {
        findViewById(R.id.book_detail_catalogue_back_iv).setOnClickListener(v -> finish());
        catalogueFragment = new BookDetailCatalogueFragment();
        // commit() schedules the transaction on the main thread rather than running it at once.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.book_detail_catalogue_container, catalogueFragment)
                .commit();
    }

    @Override
    protected void processLogic() {
        // Only the book detail is requested here. The chapters come back later through
        // showChapterList.
        mPresenter.loadBookDetail(bookId);
    }

    @Override
    public void showBookDetail(BookDetailBean bookDetailBean) {
        ((TextView) findViewById(R.id.book_detail_catalogue_title_tv)).setText(bookDetailBean.getTitle());
        catalogueFragment.setCollBook(bookDetailBean.getCollBook());
    }

    @Override
    public void showChapterList(List<BookChapterBean> chapterBeanList) {
        // The book id travels with the chapters, so the fragment can open the reader at a tapped
        // chapter of this book.
        catalogueFragment.showChapters(bookId, chapterBeanList);
    }

    @Override
    public void showError() {
        // The toast text means "catalogue failed to load". It is the only feedback; the page
        // itself does not change.
        ToastUtils.showToastAsync("目录加载失败");
    }

    /**
     * No loading indicator to hide, so nothing happens when a request finishes.
     */
    @Override
    public void complete() {

    }
}
