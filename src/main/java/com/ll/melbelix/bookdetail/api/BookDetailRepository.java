/*
 * Wraps the book-detail endpoints in one shared instance and turns each response into the model
 * beans that the presenters use, mostly by mapping a wrapper to its payload. Chapter text is
 * fetched from each chapter's own link through fetchUrl. If the server leaves the id or title
 * empty, the result takes them from the chapter-list entry. loadChapters builds one request per
 * chapter, joins the results in input order, and reports a success or failure count event for each
 * chapter.
 */
package com.ll.melbelix.bookdetail.api;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ll.melbelix.App;
import com.ll.melbelix.bookdetail.response.BookChapterResponse;
import com.ll.melbelix.bookdetail.response.ChapterContentBean;
import com.ll.melbelix.bookdetail.response.wrapper.BookInfoResponse;
import com.ll.melbelix.bookdetail.response.wrapper.BooksInfoResponse;
import com.ll.melbelix.bookdetail.response.wrapper.ChapterResponseWrapper;
import com.ll.melbelix.bookdetail.response.wrapper.FirstChapterResponse;
import com.ll.melbelix.bookdetail.response.wrapper.RelationResponse;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.model.bean.ChapterBean;
import com.ll.melbelix.model.bean.response.ChapterResponse;
import com.ll.melbelix.network.main.NetworkClients;
import com.ll.melbelix.utils.ReportUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookDetailRepository {

    /**
     * Created on the first getInstance call and reused after that, so the Retrofit proxy is built
     * only once.
     */
    private static BookDetailRepository instance;

    private BookDetailApi api;

    private BookDetailRepository() {
        // Uses the plain Retrofit client from NetworkClients, so the interface's relative paths
        // resolve against that client's base URL.
        api = NetworkClients.getPlainRetrofit().create(BookDetailApi.class);
    }

    public static BookDetailRepository getInstance(){
        if(instance == null){
            instance = new BookDetailRepository();
        }
        return instance;
    }

    public Single<BookDetailBean> getBookDetail(String bookId){
        return api.getBookInfo(bookId)
                .map(new Function<BookInfoResponse, BookDetailBean>() {
                    @Override
                    public BookDetailBean apply(BookInfoResponse response) throws Exception {
                        return response.getBook();
                    }
                });
    }

    /**
     * Emits the content of every chapter as one list, in the same order as the input. If any
     * chapter fails, the whole Single fails, and that failing chapter is still reported.
     */
    public Single<List<ChapterBean>> loadChapters(List<BookChapterBean> chapters) {

        // A null or empty list gets an error Single here instead of reaching Single.zip with no
        // sources.
        if(chapters == null || chapters.size() == 0){
            return Single.create(new SingleOnSubscribe<List<ChapterBean>>() {
                @Override
                public void subscribe(SingleEmitter<List<ChapterBean>> emitter) throws Exception {
                    emitter.onError(new RuntimeException("参数不能为空"));
                }
            });
        }
        ArrayList<Single<ChapterBean>> observables = new ArrayList<>(chapters.size());
        for(final BookChapterBean chapter:chapters){
            // Copied into final locals so the map and reporting callbacks can still use them after
            // the loop moves on.
            final String chapterId = chapter.getChapterId();
            final String title = chapter.getTitle();
            final String link = chapter.getLink();
            final String bookId = chapter.getBookId();
            Single<ChapterBean> single = api.fetchUrl(link)
                    .map(new Function<ChapterResponse, ChapterBean>() {
                        @Override
                        public ChapterBean apply(ChapterResponse response) throws Exception {
                            ChapterBean bean = response.getChapter();
                            // The response may leave the id or title empty. These are filled from
                            // the list entry so callers get the list's values instead of blanks.
                            if (TextUtils.isEmpty(bean.getChapterId())) {
                                bean.setChapterId(chapterId);
                            }
                            if (TextUtils.isEmpty(bean.getTitle())) {
                                bean.setTitle(title);
                            }
                            return bean;
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The failure event carries the chapter title, link and book id plus
                            // the error message. The same fixed parser_vc number is sent with both
                            // the failure and the success events.
                            HashMap<String, String> infoMap = new HashMap<>(5);
                            infoMap.put("chapter_title", title);
                            infoMap.put("chapter_link", link);
                            infoMap.put("book_id", bookId);
                            infoMap.put("parser_vc", String.valueOf(20206));
                            infoMap.put("err_msg", throwable.getMessage());
                            ReportUtils.count(App.getContext(), "bookparser_chapterfailed_0_count", infoMap);
                        }
                    })
                    .doOnSuccess(new Consumer<ChapterBean>() {
                        @Override
                        public void accept(ChapterBean chapterBean) throws Exception {
                            HashMap<String, String> infoMap = new HashMap<>(4);
                            infoMap.put("chapter_title", title);
                            infoMap.put("chapter_link", link);
                            infoMap.put("book_id", bookId);
                            infoMap.put("parser_vc", String.valueOf(20206));
                            ReportUtils.count(App.getContext(), "bookparser_chaptersuccess_0_count", infoMap);
                        }
                    });
            observables.add(single);
        }

        // zip waits for every chapter Single and passes their values in the order they were added,
        // so element i of the result matches chapters.get(i). The first error cancels the others
        // and fails the result.
        return Single.zip(observables, new Function<Object[], List<ChapterBean>>() {
            @Override
            public List<ChapterBean> apply(Object[] objects) throws Exception {
                List<ChapterBean> chaptersValue = new ArrayList<>(objects.length);
                for (Object obj : objects) {
                    chaptersValue.add((ChapterBean)obj);
                }
                return chaptersValue;
            }
        });
    }

    /**
     * The nullable arguments go straight through, and Retrofit drops a query parameter whose value
     * is null. With all three null, only book_id is sent.
     */
    public Single<BookChapterResponse> getChapterBundle(String bookId, @Nullable String source,
                                                    @Nullable String uuFrom, @Nullable String uuChapterId) {
        return api.getBookChapter(bookId, source, uuFrom, uuChapterId)
                .map(new Function<ChapterResponseWrapper, BookChapterResponse>() {
                    @Override
                    public BookChapterResponse apply(ChapterResponseWrapper responseWrapper) throws Exception {
                        return responseWrapper.getData();
                    }
                });
    }

    /**
     * Returns the raw wrapper, and BookDetailAggregatePresenter pulls the relation list out
     * itself.
     */
    public  Single<RelationResponse> getRelation(String bookId){
        return api.getBookRelation(bookId);
    }

    /**
     * books is sent as a single book_ids value, so joining several ids into one string is up to
     * the caller.
     */
    public Single<List<BookDetailBean>> getBooksInfo(String books) {
        return api.getBooksInfo(books)
                .map(new Function<BooksInfoResponse, List<BookDetailBean>>() {
                    @Override
                    public List<BookDetailBean> apply(BooksInfoResponse response) throws Exception {
                        return response.getBooks();
                    }
                });
    }

    public Single<ChapterContentBean> getFirstChapter(String bookId) {
        return api.getFirstChapter(bookId)
                .map(new Function<FirstChapterResponse, ChapterContentBean>() {
                    @Override
                    public ChapterContentBean apply(FirstChapterResponse response) throws Exception {
                        return response.getChapter();
                    }
                });
    }

    /**
     * Fetches one chapter the same way as the per-chapter step in loadChapters, with the same id
     * and title fallback but without the count reporting.
     */
    public Single<ChapterBean> getChapterContent(final BookChapterBean bookChapter) {
        return api.fetchUrl(bookChapter.getLink())
                .map(new Function<ChapterResponse, ChapterBean>() {
                    @Override
                    public ChapterBean apply(ChapterResponse chapterResponse) throws Exception {
                        ChapterBean chapter = chapterResponse.getChapter();
                        if (TextUtils.isEmpty(chapter.getChapterId())) {
                            chapter.setChapterId(bookChapter.getChapterId());
                        }
                        if (TextUtils.isEmpty(chapter.getTitle())) {
                            chapter.setTitle(bookChapter.getTitle());
                        }
                        return chapter;
                    }
                });
    }
}
