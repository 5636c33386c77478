/*
 * Drives the bookshelf screen. Each public method starts an RxJava chain: repository, database and
 * preference work runs on the io scheduler, and the results go to mView on the Android main
 * thread. The Rx subscriptions are registered through addDisposable so BasePresenter can dispose
 * them. Several chains both read and overwrite the books stored in CollBookManager. A successful
 * syncBooks continues into showEditMode, and a successful refreshShelf continues into openBook.
 * The preference flags "request_shelf_recommend" and "delete_out_of_shelves" make the
 * recommendation import and the one-time deletion of missing books happen only once.
 */
package com.ll.melbelix.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.ll.melbelix.bookdetail.api.BookDetailRepository;
import com.ll.melbelix.bookshelf.BookshelfHelper;
import com.ll.melbelix.bookshelf.model.bean.BookIdListBean;
import com.ll.melbelix.bookshelf.model.bean.BookReadRecord;
import com.ll.melbelix.bookshelf.model.bean.BookShelfWelfareBean;
import com.ll.melbelix.bookshelf.model.bean.RecommendListBean;
import com.ll.melbelix.bookshelf.model.remote.BookShelfRepository;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.bean.ReadProgressBean;
import com.ll.melbelix.model.config.ChannelManager;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.presenter.contract.BookshelfContract;
import com.ll.melbelix.stat.AdReporter;
import com.ll.melbelix.ui.base.BasePresenter;
import com.ll.melbelix.utils.DateUrlUtils;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.PrefsHelper;
import com.sdk.ad.AdSdk;
import com.sdk.ad.base.api.AdPlacement;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.listener.AdLoadListener;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class BookShelfPresenter extends BasePresenter<BookshelfContract.View2> implements BookshelfContract.Presenter{

  private static final String TAG = "BookShelfPresenter";

  @Override
  public void loadBooksWithContext(Context context) {
    // Fetches the shelf info bean from the server. On success the view gets the bean and then
    // complete(). On failure it gets showError() and the message is logged.
    addDisposable(
        BookShelfRepository.getInstance()
            .getShelfInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::showBooks,this::showLoadError));
  }

  private void showBooks(BookShelfWelfareBean bean) throws Exception{
    // 首页的item 也是从服务器拉取
    mView.showBookItem(bean);
    mView.complete();
  }

  private void showLoadError(Throwable throwable) throws Exception{
    mView.showError();
    LogUtils.error(throwable.getMessage());
  }


  /** 就是查询书架上的书籍 然后在列表里面去显示 */
  @Override
  public void loadBooks() {
    // queryCollBooks reads the database, so it is wrapped in fromCallable and run on io; only the
    // resulting list crosses to the main thread.
    Single.fromCallable(BookShelfPresenter::queryCollBooks)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<List>() {
          @Override
          public void onSuccess(List collBooks) {
            showBooks(collBooks);
          }

          @Override
          public void onSubscribe(Disposable d) {
            addDisposable(d);
          }

          // With an empty onError, a failed query makes no view call at all.
          @Override
          public void onError(Throwable e) {
          }

          public void showBooks(List<CollBookBean> books) {
            mView.showBooks(books);
          }
        });
  }

  /**
   * Shelf books for the current login state come first, and local books are appended to that same
   * returned list, so the view sees shelf books before local ones.
   */
  private static List queryCollBooks() throws Exception {
    List<CollBookBean> collBookBeans = CollBookManager.getInstance().getShelfBooks(LoginManager.getInstance().isLogin());
    collBookBeans.addAll(CollBookManager.getInstance().getLocalBooks());
    return collBookBeans;
  }


  /**
   * Imports the server's recommended books onto the shelf once. The "request_shelf_recommend" flag
   * is read before the request but set only in onSuccess, so a failed request leaves it false and
   * the next call tries again.
   */
  @Override
  public void removeBooks() {
    //获取书架推荐列表
    boolean reqeuest = PrefsHelper.getInstance().getBoolean2("request_shelf_recommend",false);
    if(!reqeuest) {
      BookShelfRepository.getInstance().getRecommendBooks()
          .map(BookShelfPresenter::saveRecommendBooks)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
              new SingleObserver<List>() {
                @Override
                public void onSuccess(List collBooks) {
                  onRecommendLoaded(collBooks);
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                  addDisposable(disposable);
                }

                @Override
                public void onError(Throwable throwable) {
                  throwable.printStackTrace();
                }

                // The list is already stored by saveRecommendBooks on io, so here the view only
                // gets showLoading and the flag is recorded.
                public void onRecommendLoaded(List<CollBookBean> books){
                  mView.showLoading();
                  PrefsHelper.getInstance().putBoolean3("request_shelf_recommend",true);
                }
              });
    }
  }


  /**
   * Runs inside map on io. Each BookDetailBean is merged through BookshelfHelper.MergedBook,
   * marked as recommended and collected with its update flag cleared, and its channel ids are
   * saved. All beans are then stored in one saveBooks call. An element that is not a
   * BookDetailBean throws ClassCastException, which fails the Single.
   */
  private static ArrayList saveRecommendBooks(List books) throws Exception {
    ArrayList<CollBookBean> bookBeans = new ArrayList<>();
    for (Object book : books) {
      BookDetailBean temp = (BookDetailBean) book;
      BookshelfHelper.MergedBook finalBook = new BookshelfHelper.MergedBook(temp);
      finalBook.getCollBook().setRecommend(true);
      finalBook.getCollBook().setCollect(true);
      finalBook.getCollBook().setUpdateFlag(false);
      bookBeans.add(finalBook.getCollBook());
      ChannelManager.getInstance().saveBookChannel(finalBook.getCollBook().getBookId(), finalBook.getCollBook().getCpId(), finalBook.getCollBook().getOpCpId());
    }

    CollBookManager.getInstance().saveBooks(bookBeans);

    return bookBeans;
  }


  /**
   * Fetches the first recommendation and filters it against the shelf. In RxJava 2 a null returned
   * from map becomes a NullPointerException. So the "already on the shelf" case reaches
   * showUpdateError, and the view receives null exactly as on a network error.
   */
  @Override
  public void openBook() {
    addDisposable(
        BookShelfRepository.getInstance()
            .getFirstRecommend()
            .map(BookShelfPresenter::filterUpdateInfo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
            this::showUpdateInfo,
                this::showUpdateError
            )
    );

  }

  // 推荐的书已在书架上时返回 null
  private static RecommendListBean filterUpdateInfo(RecommendListBean recommendListBean) throws Exception{
    // A recommendation with an empty book id, or any recommendation when the collected list is
    // null, passes through unchanged. Otherwise its id is compared with every collected id.
    // Example: collected ids a and b with recommendation b gives null; recommendation c returns
    // the bean. A null bean or null getList() also gives null.
    if(recommendListBean != null && recommendListBean.getList()!= null){
      if(TextUtils.isEmpty(recommendListBean.getList().getBookId())){
        return recommendListBean;
      }

      List<CollBookBean> collBookBeans = CollBookManager.getInstance().getCollectedBooks(LoginManager.getInstance().isLogin());

      if(collBookBeans == null){
        return recommendListBean;
      }

      RecommendListBean.RecommendBookBean updateInfo = recommendListBean.getList();
      for (int i = 0; i < collBookBeans.size(); i++) {
        if(collBookBeans.get(i).getBookId().equals(updateInfo.getBookId())){
          return null;
        }
      }
      return recommendListBean;
    }

    return null;
  }

  private void showUpdateInfo(RecommendListBean recommendListBean) throws Exception{
    mView.showRecommendList(recommendListBean);
  }

  private void showUpdateError(Throwable throwable) throws Exception{
    mView.showRecommendList((RecommendListBean)null);
  }

  /**
   * Only for logged-in users. Pulls the server shelf's id list, requests details for those ids,
   * and stores them as collected books on io. On success the main thread re-syncs through
   * BookshelfHelper.syncShelf and then fetches reading progress with showEditMode. On failure
   * syncShelf still runs but showEditMode does not.
   */
  @Override
  public void syncBooks() {
    if(LoginManager.getInstance().isLogin() == false){ // 没有登陆 就不同步书籍
      return;
    }

    BookShelfRepository.getInstance()
        .getBookshelf()
        .flatMap(BookShelfPresenter::requestBookDetails)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .map(BookShelfPresenter::saveSyncedBooks)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            new SingleObserver<List>() {
              @Override
              public void onSuccess(List mergedBooks) {
                onSyncComplete(mergedBooks);
              }

              @Override
              public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
              }


              public void onSyncComplete(List<CollBookBean> mergedBooks) {
                // 重新刷新书架
                mView.showLoading();
                BookshelfHelper.syncShelf(mDisposable); // 同步数据
                showEditMode();
              }

              @Override
              public void onError(Throwable throwable) {
                BookshelfHelper.syncShelf(mDisposable); //就不管了。失败重新同步
              }
            });
  }

  /**
   * Joins the non-empty ids into one comma-separated string with a trailing comma, which is sent
   * as a single batch request. Example: ids "12", "" and "7" become "12,7,". An empty id list
   * sends an empty string.
   */
  private static SingleSource<List<BookDetailBean>> requestBookDetails(BookIdListBean bookIdListBean) throws Exception{
    // 通过网络请求，的得到 详情信息
    StringBuilder bookIds = new StringBuilder();
    for (String w : bookIdListBean.getIds()){
      if(TextUtils.isEmpty(w)) continue;
      bookIds.append(w);
      bookIds.append(",");
    }

    return BookDetailRepository.getInstance().getBooksInfo(bookIds.toString());
  }

  /**
   * Books not yet on the shelf are flagged for server sync, not recommended and not off-shelf, and
   * their channel ids are saved. Books already on the shelf keep those flags. Every book ends up
   * collected and is stored in one batch.
   */
  private static ArrayList saveSyncedBooks(List books) throws Exception {
    ArrayList<CollBookBean> bookBeans = new ArrayList<>();
    for (Object book : books) {
      BookDetailBean temp = (BookDetailBean) book;
      BookshelfHelper.MergedBook finalBook = new BookshelfHelper.MergedBook(temp);
      if (!finalBook.isInShelf()) {
        finalBook.getCollBook().setSynchronizeToServer(true);
        finalBook.getCollBook().setRecommend(false);
        finalBook.getCollBook().setRemoveOffShelves(false);
        ChannelManager.getInstance().saveBookChannel(finalBook.getCollBook().getBookId(), finalBook.getCollBook().getCpId(), finalBook.getCollBook().getOpCpId());
      }
      finalBook.getCollBook().setCollect(true);
      bookBeans.add(finalBook.getCollBook());
    }

    CollBookManager.getInstance().saveBooks(bookBeans);

    return bookBeans;
  }


  /**
   * With no collected books, the view only gets showLoading and no request is made.
   */
  @Override
  public void refreshShelf() {
    List<CollBookBean> books = CollBookManager.getInstance().getCollectedBooks(LoginManager.getInstance().isLogin());
    if(books == null || books.isEmpty()){
      mView.showLoading();
      return;
    }

    // Builds the same trailing-comma id string as requestBookDetails, also skipping null entries
    // and books with empty ids.
    StringBuilder bookIds = new StringBuilder();
    for (Object book : books) {
      if(book == null) continue;
      CollBookBean temp = (CollBookBean) book;
      if(TextUtils.isEmpty(temp.getBookId())) continue;

      bookIds.append(temp.getBookId());
      bookIds.append(",");
    }

    // subscribeOn moves the whole upstream to io, so countUnreadBooks writes to the database there
    // before the count reaches the main thread.
    BookDetailRepository.getInstance()
        .getBooksInfo(bookIds.toString())
        .map(BookShelfPresenter.this::countUnreadBooks)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            new SingleObserver<Integer>() {
              @Override
              public void onSuccess(Integer count) {
                onCountUnread(count);
              }

              @Override
              public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
              }



              // openBook is chained here, so a shelf refresh also refetches the recommendation
              // before the changed-book count is shown.
              public void onCountUnread(Integer count) {
                mView.showLoading();
                openBook();
                mView.showBookCount(count);
              }

              @Override
              public void onError(Throwable throwable) {
                mView.showError5("网络连接失败");
              }
            });
  }

  /**
   * Counts the books that MergedBook reports as changed; for example, 5 returned details with 2
   * changed give 2. The returned list is also passed to cleanShelfBooks, so the server's answer
   * decides which stored books still count as listed.
   */
  private Integer countUnreadBooks(List books) throws Exception {
    List<CollBookBean> bookBeans = new ArrayList<>();
    int count = 0;
    for (Object book : books) {
      BookDetailBean temp = (BookDetailBean) book;
      BookshelfHelper.MergedBook finalBook = new BookshelfHelper.MergedBook(temp);
      bookBeans.add(finalBook.getCollBook());
      count += finalBook.hasChanged() ? 1 : 0;
    }

    // 判断不在书架的书籍。 清理 书架的数据
    cleanShelfBooks(bookBeans);

    CollBookManager.getInstance().saveBooks(bookBeans);

    return count;
  }

  /**
   * On the first call (flag unset), the flag is set and missing books are removed from the shelf.
   * Every later call only marks them with the off-shelf flag.
   */
  private void cleanShelfBooks(List<CollBookBean> booksInfos) {
    boolean alerted = PrefsHelper.getInstance().getBoolean2("delete_out_of_shelves",false);
    if (!alerted) {
      PrefsHelper.getInstance().putBoolean3("delete_out_of_shelves",true);
      deleteOutOfShelfBooks(booksInfos);
    } else {
      markOutOfShelf(booksInfos);
    }
  }

  /**
   * Rewrites every stored book, not only the missing ones. Absent ids get removeOffShelves true
   * and present ones get it cleared, so a book that reappears on the server is un-marked. Example:
   * fetched ids 1 and 2 with stored books 1, 2 and 3 marks 3, clears 1 and 2, and saves all three.
   */
  private void markOutOfShelf(List<CollBookBean> booksInfos){
    Set<String> bookIds = new HashSet<>();
    for (CollBookBean w : booksInfos){
      bookIds.add(w.getBookId());
    }

    List<CollBookBean> modifyBooks = new ArrayList<>();
    List<CollBookBean> removeBooks = CollBookManager.getInstance().getAllBooks();
    for (CollBookBean w : removeBooks){
      if(!bookIds.contains(w.getBookId())){ // 书籍不在上架的话
        w.setRemoveOffShelves(true);
      }else{
        w.setRemoveOffShelves(false);
      }
      modifyBooks.add(w);
    }

    CollBookManager.getInstance().saveBooks(modifyBooks);
  }


  /**
   * Only books whose ids are missing are changed: they are set to not collected and not synced,
   * then saved. Present books keep their stored state.
   */
  private void deleteOutOfShelfBooks(List<CollBookBean> booksInfos){

    Set<String> bookIds = new HashSet<>();
    for (CollBookBean w : booksInfos){
      bookIds.add(w.getBookId());
    }

    List<CollBookBean> removeBooks = new ArrayList<>();
    List<CollBookBean> totalBooks = CollBookManager.getInstance().getAllBooks();
    for (CollBookBean w : totalBooks){
      if(!bookIds.contains(w.getBookId())){ // 书籍不在上架的话
        w.setCollect(false);
        w.setSynchronizeToServer(false);
        removeBooks.add(w);
      }
    }

    CollBookManager.getInstance().saveBooks(removeBooks);
  }


  /**
   * Fetches server reading progress for all collected books of a logged-in user. Every id is
   * followed by a comma, without the empty-id skipping used in refreshShelf. applyServerProgress
   * writes the progress on io, and the view then only gets showLoading.
   */
  @Override
  public void showEditMode() {

    if(LoginManager.getInstance().isLogin() == false){ // 没有登陆 就不同步书籍
      return;
    }

    final List<CollBookBean> books = CollBookManager.getInstance().getCollectedBooks(LoginManager.getInstance().isLogin());
    if(books == null || books.size() <= 0) return;

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < books.size(); i++) {
      sb.append(books.get(i).getBookId());
      sb.append(",");
    }
    BookShelfRepository.getInstance()
        .getReadRecord(sb.toString())
        .map(BookShelfPresenter.this::applyServerProgress)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            new SingleObserver<String>() {
              @Override
              public void onSuccess(String progresRecord) {
                onRecordReceived(progresRecord);
              }

              @Override
              public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
              }

              public void onRecordReceived(String progresRecord){
                // 服务器同步过来 得到的数据
                mView.showLoading();
              }

              @Override
              public void onError(Throwable e) {
                LogUtils.error(e.getMessage());
                e.printStackTrace();
              }
            });
  }

  /**
   * The response is a JSON object keyed by book id, and the input string is returned unchanged;
   * empty input returns at once. For each collected book that has a record: if no local progress
   * exists, one is created at read index 0 and filled from the record. If progress exists, it is
   * overwritten only when the record's updateTime is later than the book's updated time.
   */
  private String applyServerProgress(String progresRecord) throws Exception{
    if(TextUtils.isEmpty(progresRecord)) return progresRecord;

    JSONObject jsonObject = new JSONObject(progresRecord);

    Gson gson = new Gson();

    List<CollBookBean> books = CollBookManager.getInstance().getCollectedBooks(LoginManager.getInstance().isLogin());
    for (CollBookBean w : books){
      // optString yields an empty string for a missing key, and Gson returns null for empty input,
      // so books absent from the response are skipped by the null check.
      BookReadRecord record = gson.fromJson(jsonObject.optString(w.getBookId()),BookReadRecord.class);
      if(record != null){

        try {
          ReadProgressBean book = CollBookManager.getInstance().getReadProgress(w.getBookId());
          if(book == null){
            book = new ReadProgressBean();
            book.setReadIndex(0);
            applyReadingProgress(w,record,book);
          }else if(record != null && record.getUpdateTime() > DateUrlUtils.parseDate(w.getUpdated(), "yyyy-MM-dd'T'HH:mm:ss").getTime()) {

            // 更新 书籍的阅读标准
            applyReadingProgress(w,record,book);
          }

        }catch (Exception e){
          LogUtils.error(e.getMessage());
        }

        // This runs whenever a server record exists, even if the progress update was skipped or
        // threw, so a book with server reading history stops being treated as a recommendation.
        if (w.isRecommend()){
          w.setRecommend(false);
          CollBookManager.getInstance().saveBook(w);
        }
      }

    }

    return progresRecord;
  }

  private void applyReadingProgress(CollBookBean bookBean, BookReadRecord record, ReadProgressBean book) {
    book.setBookId(bookBean.getBookId());
    // The chapter arrives as a string; Integer.valueOf throws NumberFormatException on non-numeric
    // text, which the caller's catch logs.
    book.setChapterIndex(Integer.valueOf(record.getChapter()));
    book.setPagePosition(record.getPage());
    book.setParagraphIndex(record.getParagraph());
    CollBookManager.getInstance().saveReadProgress(book, false);
  }


  /**
   * Loads the "bookshelf" ad placement and passes the first returned view to the view, or null
   * when nothing came back or loading failed. mView is null-checked here because this SDK callback
   * is not registered through addDisposable. Show and click events are reported with fixed shelf
   * labels; the other interaction callbacks do nothing.
   */
  @Override
  public void removeBooksWithContext(Context context) {
    AdSdk.loadAd(
        context,
        "bookshelf",
        new AdLoadListener() {
          @Override
          public void onLoadedView(AdPlacement adPlacement, List<View> list) {
            if(mView == null){
              return;
            }

            if(list != null && list.size() > 0) {
              mView.showBookView(list.get(0));
            }else{
              mView.showBookView((View)null);
            }
          }

          @Override
          public void onError(AdPlacement adPlacement, int i, String s) {
            if(mView != null){
              mView.showBookView((View)null);
            }
          }
        },
        new AdInteractionListener() {
          @Override
          public void onADClicked(AdPlacement adPlacement, View view) {
            AdReporter.reportClick("书架", "sjylb", adPlacement.getSlotId(), adPlacement.getPlacementId());
          }

          @Override
          public void onAdCreativeClick(AdPlacement adPlacement, View view) {

          }

          @Override
          public void onAdShow(AdPlacement adPlacement, View view) {
            AdReporter.reportShow("书架", "sjylb", adPlacement.getSlotId(), adPlacement.getPlacementId());
          }

          @Override
          public void onError(AdPlacement adPlacement, int i, String s) {

          }

          @Override
          public void onAdClosed(AdPlacement adPlacement, View view) {

          }

          @Override
          public void onDislikeItemSelected(AdPlacement adPlacement, int i, String s) {

          }
        },
        null);
  }

}
