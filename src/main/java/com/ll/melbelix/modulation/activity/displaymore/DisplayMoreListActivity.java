/*
 * Shows a vertical list of books, either fetched by a source key through the presenter or passed
 * in directly as a parcelable list in the launching intent. The static starters build the intent.
 * initWidget sets up the adapter, the scroll-to-top button and the title. processLogic picks the
 * data path and wires the clicks. The loaded list is kept in data, which the item click handler
 * indexes by adapter position. The title string is shared by the page, the row holders and every
 * report.
 */
package com.ll.melbelix.modulation.activity.displaymore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ll.melbelix.bookdetail.activity.BookDetailActivity;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.modulation.view.support.DisplayMoreListItemView;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.ui.base.BaseMVPActivity;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.widget.adapter.BaseRecyclerAdapter;
import com.ll.melbelix.widget.common.loading.CommonLoadingView;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * 借助{@link DisplayMoreListActivity#startActivity(Context, String, String)} 即可启动此Activity,source是主要的参数
 */
public class DisplayMoreListActivity extends BaseMVPActivity<DisplayMoreContract.Presenter> implements DisplayMoreContract.View {

    /**
     * Intent extra keys: KEY_SOURCE and KEY_LOCAL_DATA are alternatives, and processLogic chooses
     * between them by the KEY_USE_LOCAL_DATA flag.
     */
    static final String KEY_SOURCE = "source";
    static final String KEY_TITLE = "title";
    static final String KEY_USE_LOCAL_DATA = "use_local_data";
    static final String KEY_LOCAL_DATA = "local_data";

    @BindView(R.id.display_more_list)
    RecyclerView recyclerView;

    @BindView(R.id.display_more_loading)
    CommonLoadingView commonLoadingView;

    @BindView(R.id.activity_title_text)
    TextView titleTv;

    @BindView(R.id.display_more_scroll_to_top_image)
    protected ImageView mScrollToTopIv;

    ListAdapter listAdapter;

    /**
     * Last list given to onDataLoaded; click positions index into it, so it must match what the
     * adapter shows.
     */
    List<BookDetailBean> data;

    /**
     * Optional title from the intent; it may be null and is still passed to the adapter and put
     * into report parameters.
     */
    String actionBarTitle;

    /**
     * @param source      数据来源
     * @param actionTitle 此界面的标题，可以为null
     */
    public static void startActivity(Context activity, String source, @Nullable String actionTitle) {
        if (TextUtils.isEmpty(source)) {// source为空， 不启动此Activity
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_SOURCE, source);
        if (actionTitle != null) {
            intent.putExtra(KEY_TITLE, actionTitle);
        }
        // A context that is not an Activity has no task to join, so Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(activity, DisplayMoreListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Starts the page with books already in hand; no source is put, so processLogic never asks the
     * presenter to load.
     */
    public static void startActivityWithLocalData(Context activity, ArrayList<BookDetailBean> localData, @Nullable String actionTitle) {
        if (localData == null || localData.size() == 0) { // localData数据为空， 不启动此Activity
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_USE_LOCAL_DATA, true);
        // The books travel inside the intent as parcelables and are read back in processLogic.
        intent.putParcelableArrayListExtra(KEY_LOCAL_DATA, localData);
        if (actionTitle != null) {
            intent.putExtra(KEY_TITLE, actionTitle);
        }
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(activity, DisplayMoreListActivity.class);
        activity.startActivity(intent);
    }

    @OnClick(R.id.activity_back_img)
    void onActionBackClick(View view) {
        finish();
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        listAdapter = new ListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(listAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // The button shows once the item at index 12, the thirteenth row, is on screen,
                // and hides again when scrolling back above it; for example, last visible index 11
                // hides it and 12 shows it.
                if (layoutManager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= 12) {
                    mScrollToTopIv.setVisibility(View.VISIBLE);
                } else {
                    mScrollToTopIv.setVisibility(View.GONE);
                }
            }
        });

        // The adapter gets the title here, and each holder copies it when created, so a later
        // change to the adapter's title would not reach holders that already exist.
        actionBarTitle = getIntent().getStringExtra(KEY_TITLE);
        listAdapter.setActionBarTitle(actionBarTitle);
        // With no title, the title view keeps whatever text it already had.
        if (!TextUtils.isEmpty(actionBarTitle)) {
            titleTv.setText(actionBarTitle);
        }
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        boolean useLocalData = getIntent().getBooleanExtra(KEY_USE_LOCAL_DATA, false);
        if (useLocalData) {
            // Title and brief are passed empty because onDataLoaded uses neither.
            onDataLoaded("", "", getIntent().getParcelableArrayListExtra(KEY_LOCAL_DATA));
        } else {
            // Remote path: the presenter answers later through onDataLoaded or onLoadFailed, on
            // the main thread.
            mPresenter.loadData(getIntent().getStringExtra(KEY_SOURCE));
        }
        listAdapter.setOnItemClickListener((view, position) -> {
            // The position indexes the list stored by onDataLoaded, and the book's ids open its
            // detail page.
            final BookDetailBean bean = data.get(position);
            ClickReporter.of("poslist")
                    .put("attr", bean.getBookId())
                    .put("curpage_id", actionBarTitle)
                    .report();
            BookDetailActivity.startBookDetailWithCp(DisplayMoreListActivity.this,
                    bean.getBookId(), bean.getCpId(), bean.getOpCpId());
        });

        mScrollToTopIv.setOnClickListener(v -> {
            // canScrollVertically(-1) is false at the very top, so a tap there does nothing.
            if (recyclerView != null && recyclerView.canScrollVertically(-1)) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    final int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    // jump close to the top first so the smooth scroll stays short
                    if (firstVisiblePosition > 5) {
                        recyclerView.scrollToPosition(5);
                    }
                }
                // For example, with first visible row 40 the list jumps to row 5 and then animates
                // only five rows; from row 3 it animates directly.
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    @Override
    protected DisplayMoreContract.Presenter bindPresenter() {
        return new DisplayMorePresenter();
    }

    @Override
    public void onDataLoaded(String title, String brief, @NonNull List<BookDetailBean> data) {
        // Stored for the click handler before the same list is handed to the adapter.
        this.data = data;
        // The loading view is hidden and the list revealed only on success.
        commonLoadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        listAdapter.refreshItems(data);
    }

    @Override
    public void onLoadFailed() {
        // The loading view stays visible showing failure text, the list stays hidden, and nothing
        // retries.
        commonLoadingView.setLoadingTitle("加载失败!");
    }

    @Override
    public void showError() {
    }

    @Override
    public void complete() {
    }

    @Override
    protected void appendReportParams(@NonNull HashMap<String, String> params) {
        super.appendReportParams(params);
        // Page reports carry the same curpage_id as the item show and click reports.
        params.put("curpage_id", actionBarTitle);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_display_more_list;
    }

    @Override
    protected String getCurPageName() {
        return "morelist";
    }

    /**
     * Builds every row holder with the title the adapter holds at that moment.
     */
    static class ListAdapter extends BaseRecyclerAdapter<BookDetailBean> {
        String actionBarTitle;

        public void setActionBarTitle(String actionBarTitle) {
            this.actionBarTitle = actionBarTitle;
        }

        @Override
        protected BaseViewHolder<BookDetailBean> createViewHolder(int viewType) {
            return new ListHolder(actionBarTitle);
        }
    }

    static class ListHolder extends BaseViewHolder<BookDetailBean> {

        /**
         * Tracked per holder, not per book: a holder reports a show event only on its first bind,
         * so when it is reused for another book, no further event is sent for it.
         */
        boolean reportPv = false;
        String actionBarTitle;

        ListHolder(String actionTitle) {
            this.actionBarTitle = actionTitle;
        }

        @Override
        public View onCreateItemView(ViewGroup parent) {
            final DisplayMoreListItemView view = new DisplayMoreListItemView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return view;
        }

        @Override
        protected int getItemLayoutId() {
            // The row comes from onCreateItemView, which builds it in code.
            return 0;
        }

        @Override
        public void initView() {
        }

        @Override
        public void onBind(BookDetailBean data, int position) {
            if (!reportPv) {
                reportPv = true;
                ShowReporter.of("poslist")
                        .put("attr", data.getBookId())
                        .put("curpage_id", actionBarTitle)
                        .report();
            }
            // The cast relies on the item view being the DisplayMoreListItemView built in
            // onCreateItemView.
            final DisplayMoreListItemView itemView = (DisplayMoreListItemView) getItemView();
            itemView.setBookDetailBean(data);
        }
    }

}
