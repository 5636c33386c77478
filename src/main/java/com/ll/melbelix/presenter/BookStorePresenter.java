/*
 * Loads the store's book category lists and removes every female and male category whose book
 * count is zero. It then shows the rest and signals completion. On error it shows the error state
 * and logs.
 */
package com.ll.melbelix.presenter;

import com.ll.melbelix.bookstore.model.rank.RankRepository;
import com.ll.melbelix.model.bean.BookSortBean;
import com.ll.melbelix.model.bean.response.BookSortResponse;
import com.ll.melbelix.presenter.contract.BookInfoContract;
import com.ll.melbelix.ui.base.BasePresenter;
import com.ll.melbelix.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.ListIterator;

public class BookStorePresenter extends BasePresenter<BookInfoContract.View2>
    implements BookInfoContract.Presenter {

  @Override
  public void loadInfo() {
    addDisposable(
      RankRepository.getInstance()
        .getBookCategories()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map(BookStorePresenter::filterEmptySorts)
        .subscribe(
            this::showSortList,
            this::showSortError
        )
    );
  }


  /**
   * observeOn comes before map, so this filtering runs on the main thread. Removal goes through
   * ListIterator.remove, which avoids ConcurrentModificationException and edits the response's own
   * lists in place. Example: counts 5, 0, 3 leave 5, 3. A null list is skipped.
   */
  private static BookSortResponse filterEmptySorts(BookSortResponse response) throws Exception{
    List<BookSortBean> female = response.getFemale();
    if(female != null){
      for (ListIterator<BookSortBean> iter = female.listIterator(); iter.hasNext(); ) {
        final BookSortBean element = iter.next();
        if (element.getBookCount() == 0) {
          iter.remove();
        }
      }
    }

    if(response.getMale()!= null){
      for (ListIterator<BookSortBean> iter = response.getMale().listIterator(); iter.hasNext(); ) {
        final BookSortBean element = iter.next();
        if (element.getBookCount() == 0) {
          iter.remove();
        }
      }
    }

    return response;
  }

  private void showSortList(BookSortResponse response) throws Exception{
    mView.showInfo(response);
    mView.complete();
  }

  private void showSortError(Throwable e) throws Exception{
    mView.showError();
    LogUtils.error(e);
  }
}
