/*
 * Loads everything the book detail page shows in one chain. The book info comes first; then the
 * related books and the first chapter are requested together, combined into a DetailBundle and
 * rendered on the main thread. A failed book info request goes to showError. The other two
 * requests fall back to an empty list and an empty ChapterContentBean, so their failures still
 * produce a page. Adding to the bookshelf maps BookshelfHelper's start, success and error
 * callbacks onto the view's loading states.
 */
package com.ll.melbelix.bookdetail.presenter;

import com.ll.melbelix.bookdetail.api.BookDetailRepository;
import com.ll.melbelix.bookdetail.response.ChapterContentBean;
import com.ll.melbelix.bookdetail.response.wrapper.RelationResponse;
import com.ll.melbelix.bookdetail.contract.BookDetailPageContract;
import com.ll.melbelix.bookshelf.BookshelfHelper;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.ui.base.BasePresenter;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BookDetailAggregatePresenter extends BasePresenter<BookDetailPageContract.BookDetailActionView>
    implements BookDetailPageContract.BookDetailActionPresenter{

    @Override
    public void loadBookDetail(final String bookId) {
        addDisposable(getBookDetail(bookId)
                .flatMap(new Function<BookDetailBean, SingleSource<DetailBundle>>() {
                    @Override
                    public SingleSource<DetailBundle> apply(final BookDetailBean detail) throws Exception {
                        // Runs only after the detail arrives, so the two follow-up requests use
                        // the same bookId and the detail bean is carried into the bundle.
                        return combineWithRelations(bookId, detail);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DetailBundle>() {
                    @Override
                    public void accept(DetailBundle detailBundle) throws Exception {
                        showAggregate(detailBundle);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showLoadError(throwable);
                    }
                })
        );
    }

    /**
     * zip emits once both Singles succeed. Because each one falls back on error, the zip still
     * gets a value when either fails. For example, a relation error yields a bundle with an empty
     * related list and the real first chapter.
     */
    private SingleSource<DetailBundle> combineWithRelations(final String bookId, final BookDetailBean detail) {
        final Single<List<BookDetailBean>> relationObservable = getRelatedBooks(bookId);
        final Single<ChapterContentBean> firstChapterObservable = getFirstChapter(bookId);
        return Single.zip(relationObservable, firstChapterObservable, new BiFunction<List<BookDetailBean>, ChapterContentBean, DetailBundle>() {
            @Override
            public DetailBundle apply(List<BookDetailBean> relations, ChapterContentBean firstChapter) throws Exception {
                return newAggregate(detail, relations, firstChapter);
            }
        });
    }

    private void showAggregate(DetailBundle bundle) throws Exception {
        renderAggregate(bundle);
    }

    private void showLoadError(Throwable throwable) throws Exception {
        mView.showError();
    }

    private DetailBundle newAggregate(final BookDetailBean detail, final List<BookDetailBean> relations, final ChapterContentBean firstChapter) {
        return new DetailBundle(detail,relations,firstChapter);
    }

    private void renderAggregate(final DetailBundle bundle){
        // The detail request can succeed without a usable book, so a null bean or a missing book
        // id is shown as an error instead of an empty page.
        if(bundle.detail == null || bundle.detail.getBookId() == null){
            mView.showError();
            return;
        }
        mView.showBookDetailPage(bundle.detail,bundle.related,bundle.firstChapter);

        // complete is reached only after the page has been filled with the bundle.
        mView.complete();
    }

    private Single<BookDetailBean> getBookDetail(String bookId){
        return BookDetailRepository.getInstance()
                .getBookDetail(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Single<List<BookDetailBean>> getRelatedBooks(String bookId) {
        return BookDetailRepository.getInstance()
                .getRelation(bookId)
                .map(new Function<RelationResponse, List<BookDetailBean>>() {
                    @Override
                    public List<BookDetailBean> apply(RelationResponse relationResponse) throws Exception {
                        // If getRelations returns null, map fails, and the fallback below turns
                        // that failure into an empty list as well.
                        return relationResponse.getRelations();
                    }
                })
                .onErrorReturnItem(new ArrayList<BookDetailBean>()) //出错时返回空列表
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The fallback is a new, empty ChapterContentBean, so a failure here gives the bundle an empty
     * bean rather than null.
     */
    private Single<ChapterContentBean> getFirstChapter(String bookId) {
        return BookDetailRepository.getInstance()
                .getFirstChapter(bookId)
                .onErrorReturnItem(new ChapterContentBean())//出错时返回默认值
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** 加入书架 */

    @Override
    public void addToBookshelf(CollBookBean bookBean) {
        // Passes the presenter's mDisposable along with callbacks that drive the view: start shows
        // the add-shelf loading state, success calls showLoading and error calls hideLoading.
        BookshelfHelper.addBookToShelf(bookBean,mDisposable, new BookshelfHelper.ShelfCallback() {
            @Override
            public void onStart() {
                mView.showAddShelfLoading();
            }

            @Override
            public void onSuccess() {
                mView.showLoading();
            }

            @Override
            public void onError() {
                mView.hideLoading();
            }
        });
    }


    /**
     * Plain holder for the three results, so the zip can pass them to renderAggregate as one
     * value.
     */
    static class DetailBundle{
        BookDetailBean detail;
        List<BookDetailBean> related;
        ChapterContentBean firstChapter;

        DetailBundle(BookDetailBean detail, List<BookDetailBean> related, ChapterContentBean firstChapter) {
            this.detail = detail;
            this.related = related;
            this.firstChapter = firstChapter;
        }
    }
}
