/*
 * Shows one book-store tab as a pull-to-refresh card list, using the from and viewid values taken
 * from the tab's action URL for every presenter request. initData parses the arguments and wires
 * the refresh, load-more, error-click and scroll listeners. A refresh reaches onRefresh, which
 * asks the presenter for the first page; the reply comes back through showTemplates or showError.
 * Paging goes through loadMore, and the loadingMore flag blocks it until showMoreTemplates or
 * showLoadMoreError clears the flag. Refreshes start from onLazyLoad, from the first visible hint
 * after the adapter exists, and from onFinish.
 */
package com.ll.melbelix.bookstore.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.ll.melbelix.bookstore.adapter.BookStoreCardAdapter;
import com.ll.melbelix.bookstore.contract.TemplateListContract;
import com.ll.melbelix.bookstore.model.bean.BookTitleBean;
import com.ll.melbelix.bookstore.presenter.IndexPackagePresenter;
import com.ll.melbelix.presenter.callback.Finishable;
import com.ll.melbelix.presenter.callback.LifecycleHook;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.ui.base.BaseMVPFragment;
import com.ll.melbelix.ui.base.MvpContract;
import com.ll.melbelix.utils.ReportUtils;
import com.ll.melbelix.widget.refresh.ScrollRefreshRecyclerView;
import com.qihoo.ftreade.R;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GenderFragment extends BaseMVPFragment
        implements TemplateListContract.BookListView, BookStoreFragment.TabChangeListener,
        BookStoreFragment.FloatWidgetCallback, Finishable {

    /**
     * Bundle key that newInstance writes the BookTitleBean under and initData reads it back from,
     * so both sides must use the same key.
     */
    private static final String KEY_GENDER = "gender";

    private BookTitleBean bookTitle;
    /**
     * Value of the from= parameter in the action URL, sent with each list request; it stays null
     * when the URL has none.
     */
    private String fromParam;
    /**
     * Value of the viewid= parameter, which initData sets to "0" when the URL gives none or an
     * empty one.
     */
    private String viewId;
    /**
     * Starts true so that autoRefresh runs only on the first visible hint after the adapter
     * exists.
     */
    private boolean needsRefresh = true;
    /**
     * Guards paging: loadMore and onErrorClick set it, and showMoreTemplates or showLoadMoreError
     * clear it, so a second trigger is ignored until the first one is answered.
     */
    private boolean loadingMore = false;

    @BindView(R.id.fragment_book_store_gender_rv)
    ScrollRefreshRecyclerView refreshLayout;
    private BookStoreCardAdapter adapter;

    /**
     * Set by the host through setFloatCallback; onRefresh shows the float widget and showTemplates
     * hides it, and both skip the call while this is null.
     */
    private BookStoreFragment.FloatWidgetVisibility storeCallback;

    @Override
    protected MvpContract.Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * Puts the tab bean in the fragment arguments, so initData can read it even after Android
     * recreates the fragment.
     */
    public static GenderFragment newInstance(BookTitleBean bookTitleBean) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_GENDER, bookTitleBean);
        GenderFragment fragment = new GenderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the presenter that createPresenter returns; the casts below need it to implement
     * BookListPresenter.
     */
    protected TemplateListContract.BookListPresenter newPresenter() {
        return new IndexPackagePresenter();
    }

    @Override
    public void complete() {
        // Nothing to do
    }

    @Override
    public void showError() {
        refreshLayout.finishRefresh();
        refreshLayout.showErrorView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            bookTitle = (BookTitleBean) args.getSerializable(KEY_GENDER);
            if (bookTitle != null) {
                // Keeps what follows the first "@": "x@from=home&viewid=12" becomes
                // "from=home&viewid=12", which splits so that fromParam is "home" and viewId is
                // "12". Without an "@", indexOf returns -1 and the whole URL is scanned. If a key
                // repeats, the last value wins.
                String fromViewId = bookTitle.getActUrl().substring(bookTitle.getActUrl().indexOf("@") + 1);
                String[] params = fromViewId.split("&");

                for (int i=0; i<params.length; i++) {
                    if (params[i].startsWith("from=")) {
                        this.fromParam = params[i].split("=")[1];
                    } else if (params[i].startsWith("viewid=")) {
                        this.viewId = params[i].substring("viewid=".length());
                    }
                }
                // Fall back to viewid 0 when the URL has none
                if (TextUtils.isEmpty(viewId)) {
                    viewId = "0";
                }
            }
        }

        // Until the adapter exists, setUserVisibleHint neither forwards the hint nor starts the
        // first autoRefresh.
        adapter = new BookStoreCardAdapter();
        adapter.setOnErrorClickListener((view, position) -> onErrorClick(view, position));
        refreshLayout.setLayoutManager(new LinearLayoutManager(getContext()));

        refreshLayout.setOnLoadMoreListener(() -> {loadMore();});
        refreshLayout.setAdapter(adapter);
        // Forwards the current visibility here because any hint that arrived before the adapter
        // existed was dropped.
        adapter.setUserVisibleHint(isUserVisible());

        refreshLayout.setOnRefreshListener(() -> {onRefresh();});

        refreshLayout.getReyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager){
                    int findLastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    // While the last visible row index is 20 or more, every scroll event calls
                    // dispatchStart. The matching dispatchEnd is called in onRefresh.
                    if (findLastVisibleItemPosition >= 20) {
                        LifecycleHook.dispatchStart(getActivity());
                    }
                }
            }
        });
    }

    /**
     * Retries paging after the error footer is tapped, using the same guard and request as
     * loadMore.
     */
    private void onErrorClick(View view, int position) {
        if (!loadingMore) {
            loadingMore = true;
            adapter.addLoadMoreFooter();
            ((TemplateListContract.BookListPresenter) presenter).refreshTemplateList(fromParam, viewId);
        }
    }

    /**
     * Adds the footer first, then asks the presenter for more with the same from and viewid
     * values.
     */
    private void loadMore() {
        if (!loadingMore) {
            loadingMore = true;
            adapter.addLoadMoreFooter();
            ((TemplateListContract.BookListPresenter) presenter).refreshTemplateList(fromParam, viewId);
        }
    }

    /**
     * Runs on each pull or autoRefresh. It shows the float widget, requests the first page, then
     * calls dispatchEnd.
     */
    private void onRefresh() {
        if (storeCallback != null) {
            storeCallback.showFloat();
        }

        ((TemplateListContract.BookListPresenter) presenter).loadTemplateList(fromParam, viewId);
        LifecycleHook.dispatchEnd(getActivity());
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        refreshLayout.autoRefresh();
    }

    @Override
    public void showTemplates(List<TemplateBase> mTemplateList) {
        // 刷新完成
        refreshLayout.finishRefresh();
        // Replaces the adapter's whole list with the first page, and only then hides the float
        // widget.
        adapter.refreshTemplateList(mTemplateList);

        if (storeCallback != null) {
            storeCallback.hideFloat();
        }
    }

    @Override
    public void showMoreTemplates(List<TemplateBase> mTemplateList) {
        // Clears the guard so the next load-more trigger is accepted, then swaps the footer for
        // the new rows.
        loadingMore = false;
        adapter.removeLoadMoreFooter();
        adapter.insertTemplateList(mTemplateList);
    }

    @Override
    public void showLoadMoreError() {
        // Clears the guard and shows the error footer; tapping that footer leads to onErrorClick.
        loadingMore = false;
        adapter.showErrorFooter();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Hints that arrive before initData are dropped here, because initData forwards the
        // current visibility itself.
        if (adapter != null) {
            adapter.setUserVisibleHint(isVisibleToUser);

            if (isVisibleToUser && needsRefresh) {
                needsRefresh = false;
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_store_gender;
    }

    private RecyclerView.OnScrollListener scrollListener;

    @Override
    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        // Attaches the listener only if the view is already bound; otherwise it is just stored.
        // Each call adds to the RecyclerView without removing an earlier listener.
        this.scrollListener = listener;
        if (refreshLayout != null && scrollListener != null) {
            refreshLayout.getReyclerView().addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void setFloatCallback(BookStoreFragment.FloatWidgetVisibility callback) {
        this.storeCallback = callback;
    }

    @Override
    public void onTabChanged(int index) {
        // Scrolls to the top only when this fragment is visible and the changed index matches its
        // own bean; bookTitle must be set by then.
        if (isUserVisible() && index == bookTitle.getIndex()) {
            if (refreshLayout != null) {
                refreshLayout.getReyclerView().scrollToPosition(0);
            }
        }
    }

    @Override
    protected void appendCountShowAttrs(@NotNull HashMap pageAttrs) {
        // Uses the tab title, or the empty string from getCategoryTitle when there is no bean.
        pageAttrs.put("curpage_id", getCategoryTitle());
    }

    @Override
    protected void appendCountShowTimeAttrs(@NonNull HashMap pageAttrs) {
        pageAttrs.put("curpage_id", getCategoryTitle());
    }

    @Override
    protected void updateReportCategory() {
        super.updateReportCategory();
        // Writes into a shared static field, so whichever fragment calls this last decides the
        // value.
        ReportUtils.sCurrentBookStoreCategory = getCategoryTitle();
    }

    private String getCategoryTitle() {
        if (bookTitle != null) {
            return bookTitle.getTitle();
        }
        return "";
    }

    /**
     * Does nothing before the view is bound; otherwise it hides the view's tip and may refresh
     * again.
     */
    @Override
    public void onFinish() {
        if (refreshLayout != null) {
            refreshLayout.hideTip();
            // autoRefresh only runs once a presenter exists.
            if (presenter != null) {
                refreshLayout.autoRefresh();
            }
        }
    }
}
