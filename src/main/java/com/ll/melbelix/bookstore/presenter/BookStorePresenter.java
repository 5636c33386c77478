/*
 * Drives the book store screen. When a view is attached, it subscribes to cloud activity events
 * from RxBus, loads the book menu and loads the search guide labels; refresh later reloads only
 * the menu. A non-null menu goes to showTitles, while a null menu or a failed request falls back
 * to loadCachedTitles, so the view gets one of the two. Cloud events are matched by event id, and
 * their object parameter is cast to the type the view expects. Errors from the event stream and
 * from the label request are dropped.
 */
package com.ll.melbelix.bookstore.presenter;

import com.ll.melbelix.RxBus;
import com.ll.melbelix.bookstore.fragments.BookStoreFragment;
import com.ll.melbelix.bookstore.model.bean.BookTitleBean;
import com.ll.melbelix.bookstore.contract.BookStoreContract;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.modulation.cloudactivity.event.CommonCloudActivityEvent;
import com.ll.melbelix.modulation.model.bean.activity.NewUserReadGiftActivity;
import com.ll.melbelix.modulation.model.bean.activity.RecommendFloatWidgetActivity;
import com.ll.melbelix.modulation.model.remote.ModulationRepository;
import com.ll.melbelix.ui.base.BasePresenter;
import com.ll.melbelix.ui.base.MvpContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BookStorePresenter extends BasePresenter<BookStoreContract.BookStoreView>
        implements BookStoreContract.BookStorePresenterContract, BookStoreFragment.FloatWidgetVisibility {
    /**
     * attachView goes through bindView, so the subscriptions are set up when the view is
     * attached.
     */
    @Override
    public void attachView(BookStoreContract.BookStoreView iView) {
        bindView((BookStoreContract.BookStoreView) iView);
    }

    /**
     * Calls super.attachView before subscribing, so the base presenter holds the view before any
     * result arrives; the three disposables are then handed to addDisposable.
     */
    public void bindView(BookStoreContract.BookStoreView bookStoreView) {
        super.attachView(bookStoreView);
        // The event stream has no subscribeOn, but events are moved to the main thread before
        // dispatch because the handlers call the view.
        Disposable eventDisposable = RxBus.getInstance()
                .observe(CommonCloudActivityEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCloudEvent, BookStorePresenter::ignoreError);
        Disposable indexTitles = ModulationRepository.getInstance()
                .getBookMenue()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::renderBookMenu, this::onBookMenuError);
        //获取搜索指引
        Disposable searchIndex = MelbeLixRepository.getInstance().getSearchGuideList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showLabels, BookStorePresenter::ignoreError);

        addDisposable(searchIndex);
        addDisposable(indexTitles);
        addDisposable(eventDisposable);
    }

    private void showLabels(List<String> labels) throws Exception {
        // Null or empty label lists are skipped, so the view keeps whatever tags it showed before.
        if (labels != null && labels.size() > 0)
            ((BookStoreContract.BookStoreView) mView).showSearchTags(labels);
    }

    private void onCloudEvent(CommonCloudActivityEvent event) throws Exception {
        dispatchCloudEvent(event);
    }

    /**
     * A null list counts as no data, and the cached titles are loaded instead, the same rule
     * showBookMenu applies for refresh.
     */
    private void renderBookMenu(List<BookTitleBean> titles) throws Exception {
        if (titles != null) {
            ((BookStoreContract.BookStoreView) mView).showTitles(titles);
        } else {
            ((BookStoreContract.BookStoreView) mView).loadCachedTitles();
        }
    }

    /**
     * A failed menu request is handled the same way as a null menu.
     */
    private void onBookMenuError(Throwable throwable) throws Exception {
        ((BookStoreContract.BookStoreView) mView).loadCachedTitles();
    }

    private static void ignoreError(Throwable throwable) throws Exception {
        //ignore
    }

    private void dispatchCloudEvent(CommonCloudActivityEvent event) {
        // Each branch needs a matching id and non-null params; the params must be a
        // RecommendFloatWidgetActivity here and a NewUserReadGiftActivity below, or the cast
        // throws. An event with any other id does nothing.
        if ("show_bookstore_float_widget".equals(event.getEventId())
                && event.getObjParams() != null) {
            ((BookStoreContract.BookStoreView) mView).showFloatWidget((RecommendFloatWidgetActivity) event.getObjParams());
        }

        if ("show_new_user_read_gift".equals(event.getEventId())
                && event.getObjParams() != null) {
            //新用户阅读礼包
            ((BookStoreContract.BookStoreView) mView).showNewUserGift((NewUserReadGiftActivity) event.getObjParams());
        }
    }

    /**
     * Reloads only the menu; the event and label subscriptions from bindView are left in place,
     * and each call adds one more disposable.
     */
    @Override
    public void refresh() {
        Disposable indexTitles = ModulationRepository.getInstance()
                .getBookMenue()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showBookMenu, this::onMenuError);

        addDisposable(indexTitles);
    }

    private void showBookMenu(List<BookTitleBean> titles) throws Exception {
        if (titles != null) {
            ((BookStoreContract.BookStoreView) mView).showTitles(titles);
        } else {
            ((BookStoreContract.BookStoreView) mView).loadCachedTitles();
        }
    }

    private void onMenuError(Throwable throwable) throws Exception {
        ((BookStoreContract.BookStoreView) mView).loadCachedTitles();
    }

    @Override
    public void showFloat() {
    }

    @Override
    public void hideFloat() {
    }
}
