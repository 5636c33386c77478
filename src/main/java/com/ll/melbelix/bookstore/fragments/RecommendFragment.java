/*
 * Shows the recommend tab of the book store as a pull-to-refresh card list, and passes the
 * activities it receives in showActivities on to CloudActivityHelper. initData reads from and
 * viewid out of the tab's action URL and wires the refresh, load-more, error-click and scroll
 * listeners. A refresh reaches onRefresh, which asks the presenter for the first page, and replies
 * arrive through showTemplates, showError, showMoreTemplates or showLoadMoreError. loadingMore
 * allows only one load-more request at a time. Visibility comes from setUserVisibleHint or, at
 * lazy load, from the parent fragment given to setParentFragment. The first visible call after the
 * adapter exists starts an automatic refresh.
 */
package com.ll.melbelix.bookstore.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.ll.melbelix.bookstore.adapter.BookStoreCardAdapter;
import com.ll.melbelix.bookstore.contract.ActivityTemplateContract;
import com.ll.melbelix.bookstore.model.bean.BookTitleBean;
import com.ll.melbelix.bookstore.presenter.LoginIndexPresenter;
import com.ll.melbelix.presenter.callback.Finishable;
import com.ll.melbelix.presenter.callback.LifecycleHook;
import com.ll.melbelix.modulation.cloudactivity.CloudActivityHelper;
import com.ll.melbelix.modulation.model.bean.activity.AbstractActivity;
import com.ll.melbelix.modulation.model.bean.activity.NewUserReadGiftActivity;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.ui.base.BaseFragment;
import com.ll.melbelix.ui.base.BaseMVPFragment;
import com.ll.melbelix.ui.base.MvpContract;
import com.ll.melbelix.utils.NewUserFishCoinUtils;
import com.ll.melbelix.utils.ReportUtils;
import com.ll.melbelix.widget.refresh.ScrollRefreshRecyclerView;
import com.qihoo.ftreade.R;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RecommendFragment extends BaseMVPFragment
        implements ActivityTemplateContract.LoginIndexView, BookStoreFragment.TabChangeListener,
        BookStoreFragment.FloatWidgetCallback, Finishable {

    /**
     * Bundle key shared by newInstance and initData for the BookTitleBean.
     */
    private static final String KEY_GENDER = "gender";

    private BookTitleBean bookTitle;
    /**
     * Value of from= in the action URL, sent with each list request; it stays null when absent.
     */
    private String fromParam;
    /**
     * Value of viewid= in the action URL, which initData sets to "0" when missing or empty.
     */
    private String viewId;
    private boolean needsRefresh = true;
    /**
     * Set by loadMore and onErrorClick, and cleared by showMoreTemplates or showLoadMoreError, so
     * repeat triggers are ignored while a request is open.
     */
    private boolean loadingMore = false;

    @BindView(R.id.fragment_book_store_recommend_rv)
    ScrollRefreshRecyclerView refreshLayout;
    private BookStoreCardAdapter adapter;

    private BookStoreFragment.FloatWidgetVisibility storeCallback;
    /**
     * Set by the host; onLazyLoad copies its visibility only when it is a BaseFragment, and does
     * nothing while it is null.
     */
    private Fragment parentFragment;

    @Override
    protected MvpContract.Presenter createPresenter() {
        return newPresenter();
    }

    public static RecommendFragment newInstance(BookTitleBean bookTitleBean) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_GENDER, bookTitleBean);
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setParentFragment(Fragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    /**
     * The presenter gets fromParam and viewId as they stand when createPresenter is called. Each
     * request below passes them again.
     */
    protected ActivityTemplateContract.LoginIndexPresenterContract newPresenter() {
        return new LoginIndexPresenter(fromParam, viewId);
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
                // Takes the text after the first "@": "x@from=home&viewid=12" yields fromParam
                // "home" and viewId "12". With no "@", indexOf gives -1 and the whole URL is
                // scanned. A repeated key keeps its last value.
                String fromViewId = bookTitle.getActUrl().substring(bookTitle.getActUrl().indexOf("@") + 1, bookTitle.getActUrl().length());
                String[] params = fromViewId.split("&");

                for (int i=0; i<params.length; i++) {
                    if (params[i].startsWith("from=")) {
                        this.fromParam = params[i].split("=")[1];
                    } else if (params[i].startsWith("viewid=")) {
                        this.viewId= params[i].split("=")[1];
                    }
                }
                // Fall back to viewid 0 when the URL has none
                if (TextUtils.isEmpty(viewId)) {
                    viewId = "0";
                }
            }
        }

        // Once the adapter exists, updateUserVisible can forward hints and start the first
        // autoRefresh.
        adapter = new BookStoreCardAdapter();
        adapter.setOnErrorClickListener((view, position) -> onErrorClick(view, position));
        refreshLayout.setLayoutManager(new LinearLayoutManager(getContext()));

        refreshLayout.setOnLoadMoreListener(() -> {loadMore();});
        refreshLayout.setAdapter(adapter);
        // Forwards the current visibility, because hints received before this point were dropped.
        adapter.setUserVisibleHint(isUserVisible());

        refreshLayout.setOnRefreshListener(() -> {onRefresh();});
        refreshLayout.getReyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager){
                    int findLastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    // Every scroll event with the last visible row at index 20 or more calls
                    // dispatchStart; onRefresh calls dispatchEnd.
                    if (findLastVisibleItemPosition >= 20) {
                        LifecycleHook.dispatchStart(getActivity());
                    }
                }
            }
        });
    }

    /**
     * Tapping the error footer retries with the same guard and request as loadMore.
     */
    private void onErrorClick(View view, int position) {
        if (!loadingMore) {
            loadingMore = true;
            adapter.addLoadMoreFooter();
            ((ActivityTemplateContract.LoginIndexPresenterContract) presenter).refreshTemplateList(fromParam, viewId);
        }
    }

    /**
     * Adds the footer before asking the presenter for more; the guard stops extra footers and
     * requests until a reply arrives.
     */
    private void loadMore() {
        if (!loadingMore) {
            loadingMore = true;
            adapter.addLoadMoreFooter();
            ((ActivityTemplateContract.LoginIndexPresenterContract) presenter).refreshTemplateList(fromParam, viewId);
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

        ((ActivityTemplateContract.LoginIndexPresenterContract) presenter).loadTemplateList(fromParam, viewId);
        LifecycleHook.dispatchEnd(getActivity());
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        refreshLayout.autoRefresh();

        // Takes visibility from the parent, because this fragment may not have received its own
        // hint; a parent that is not a BaseFragment is skipped.
        if (parentFragment instanceof BaseFragment) {
            boolean userVisible = ((BaseFragment) parentFragment).isUserVisible();
            this.updateUserVisible(userVisible);
        }
    }

    @Override
    public void showTemplates(List<TemplateBase> mTemplateList) {
        // 刷新完成
        refreshLayout.finishRefresh();
        // Replaces the whole list with the first page, then hides the float widget if a callback
        // is set.
        adapter.refreshTemplateList(mTemplateList);

        if (storeCallback != null) {
            storeCallback.hideFloat();
        }
    }

    @Override
    public void showMoreTemplates(List<TemplateBase> mTemplateList) {
        // Clears the guard first so later load-more triggers work, then removes the footer and
        // appends the rows.
        loadingMore = false;
        adapter.removeLoadMoreFooter();
        adapter.insertTemplateList(mTemplateList);
    }

    @Override
    public void showActivities(@NonNull List<AbstractActivity> activities) {
        // The flag stays true unless the list holds at least one NewUserReadGiftActivity, so an
        // empty list gives true. The full list, including any gift activity, then goes to
        // CloudActivityHelper.
        boolean scanCloudwareAnimation = true;
        for (AbstractActivity activity : activities) {
            if (activity instanceof NewUserReadGiftActivity) {
                scanCloudwareAnimation = false;
            }
        }
        NewUserFishCoinUtils.setAnimationClicked(scanCloudwareAnimation);
        CloudActivityHelper.handleActivities(getActivity(), activities, getFragmentManager());
    }

    @Override
    public void showLoadMoreError() {
        // Clears the guard and shows the error footer, whose tap calls onErrorClick.
        loadingMore = false;
        adapter.showErrorFooter();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter is null if initData never ran.
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Shares its logic with onLazyLoad, which feeds in the parent fragment's visibility.
        updateUserVisible(isVisibleToUser);
    }

    private void updateUserVisible(boolean isVisibleToUser){
        if (adapter != null) {
            adapter.setUserVisibleHint(isVisibleToUser);

            // Runs autoRefresh on the first visible call after the adapter exists. Before
            // initData the adapter is null and the flag stays set.
            if (isVisibleToUser && needsRefresh) {
                needsRefresh = false;
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_store_recommend;
    }

    private RecyclerView.OnScrollListener scrollListener;

    @Override
    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        this.scrollListener = listener;
        // Attaches the listener only when the view is bound; otherwise it is only stored. Repeated
        // calls add listeners without removing older ones.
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
        // Only the visible fragment whose bean index matches the changed tab scrolls to the top;
        // bookTitle must be set by then.
        if (isUserVisible() && index == bookTitle.getIndex()) {
            if (refreshLayout != null) {
                refreshLayout.getReyclerView().scrollToPosition(0);
            }
        }
    }

    @Override
    protected void appendCountShowAttrs(@NotNull HashMap pageAttrs) {
        // Adds nothing to the report attributes when no bean was given.
        if (bookTitle != null) {
            pageAttrs.put("curpage_id", bookTitle.getTitle());
        }
    }

    @Override
    protected void appendCountShowTimeAttrs(@NonNull HashMap pageAttrs) {
        if (bookTitle != null) {
            pageAttrs.put("curpage_id", bookTitle.getTitle());
        }
    }

    @Override
    protected void updateReportCategory() {
        super.updateReportCategory();
        // Leaves the shared static category unchanged when there is no bean; otherwise the last
        // caller's title wins.
        if (bookTitle != null) {
            ReportUtils.sCurrentBookStoreCategory = bookTitle.getTitle();
        }
    }

    @Override
    public void onFinish() {
        // Before the view is bound this does nothing; afterwards it hides the tip and may refresh.
        if (refreshLayout != null) {
            refreshLayout.hideTip();
            // autoRefresh waits until a presenter exists.
            if (presenter != null) {
                refreshLayout.autoRefresh();
            }
        }
    }
}
