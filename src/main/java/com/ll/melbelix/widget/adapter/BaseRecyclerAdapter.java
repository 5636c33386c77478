/*
 * Wraps BaseListAdapter's item list with header rows before it, footer rows after it, and
 * optionally one load-more row at the very end. Adapter positions run headers, then items in
 * mList, then footers, then the load-more row; getItemViewType, callbackAt and onBindViewHolder
 * follow that order and subtract the header count before delegating to the superclass. Each header
 * or footer gets its view type from mViewTypes, and onCreateViewHolder finds the callback again by
 * that type. Paging is driven by mLoading and mLoadState: binding the last item calls requestMore,
 * and addItems, showLoadError, refreshItems and clear end the pending request.
 */
package com.ll.melbelix.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ll.melbelix.ui.base.adapter.AbsViewHolder;
import com.ll.melbelix.ui.base.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BaseListAdapter with header and footer rows supplied by HeaderCallbacks, and, for adapters
 * built with an AdapterConfig, a load-more row: binding the last item asks the
 * OnLoadMoreListener for the next page, an empty addItems means there is no more, and
 * showLoadError turns the row into a tap-to-retry. Click positions are item indexes, not
 * counting the header rows.
 */
public abstract class BaseRecyclerAdapter<T> extends BaseListAdapter<T> {

    /**
     * Integer.MIN_VALUE lies far below the types counted down from -1, so it stays apart from
     * header and footer types.
     */
    private static final int TYPE_LOAD_MORE = Integer.MIN_VALUE;
    /**
     * LOADING lets requestMore fire; NO_MORE and ERROR block it until refreshItems, clear or a
     * retry tap set LOADING again.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_NO_MORE = 1;
    private static final int STATE_ERROR = 2;

    protected Context mContext;
    protected AdapterConfig mConfig;

    private final List<HeaderCallback> mHeaders = new ArrayList<>();
    private final List<HeaderCallback> mFooters = new ArrayList<>();
    /** A fixed negative view type per header or footer callback, so removals cannot mix rows. */
    private final Map<HeaderCallback, Integer> mViewTypes = new HashMap<>();
    /**
     * Decremented on every assignment and never reused, so types stay distinct after removals.
     */
    private int mNextViewType = -1;

    private OnLoadMoreListener mLoadMoreListener;
    private int mLoadState = STATE_LOADING;
    /**
     * True from onLoadMore until the next addItems, showLoadError, refreshItems or clear, so
     * binding the last item again does not request the same page twice.
     */
    private boolean mLoading;

    /**
     * Without a config, hasLoadMoreRow is false, so this adapter shows no load-more row and never
     * pages.
     */
    public BaseRecyclerAdapter() {
        super();
    }

    public BaseRecyclerAdapter(Context context, AdapterConfig config) {
        super();
        mContext = context;
        mConfig = config;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void addHeaderView(HeaderCallback header) {
        // A duplicate add is ignored, so a callback never gets a second type.
        if (mHeaders.contains(header)) {
            return;
        }
        mHeaders.add(header);
        assignViewType(header);
        notifyDataSetChanged();
    }

    public void removeHeaderView(HeaderCallback header) {
        // The type entry is dropped only when the header was present; its number is not reused.
        if (mHeaders.remove(header)) {
            mViewTypes.remove(header);
            notifyDataSetChanged();
        }
    }

    public void addFooterView(HeaderCallback footer) {
        if (mFooters.contains(footer)) {
            return;
        }
        mFooters.add(footer);
        assignViewType(footer);
        notifyDataSetChanged();
    }

    public void removeAllFooterView() {
        // The type entries are removed first, while the list still names the footers.
        for (HeaderCallback footer : mFooters) {
            mViewTypes.remove(footer);
        }
        mFooters.clear();
        notifyDataSetChanged();
    }

    private void assignViewType(HeaderCallback callback) {
        // Example: a first header gets -1, then a footer -2, then a second header -3.
        mViewTypes.put(callback, mNextViewType--);
    }

    /**
     * The current page failed; the load-more row offers a retry.
     */
    public void showLoadError() {
        mLoading = false;
        // ERROR blocks requestMore until the user taps the row.
        mLoadState = STATE_ERROR;
        notifyDataSetChanged();
    }

    @Override
    public void addItems(List<T> items) {
        // An empty page means the list is complete.
        mLoading = false;
        // A page of 20 items keeps LOADING, so binding the new last item asks again; a page of 0
        // sets NO_MORE and the row shows the end text.
        mLoadState = items.isEmpty() ? STATE_NO_MORE : STATE_LOADING;
        mList.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void refreshItems(List<T> items) {
        mLoading = false;
        mLoadState = STATE_LOADING;
        // Resetting the state lets a refreshed list page again even after NO_MORE or ERROR.
        super.refreshItems(items);
    }

    @Override
    public void clear() {
        mLoading = false;
        mLoadState = STATE_LOADING;
        super.clear();
    }

    private boolean hasLoadMoreRow() {
        // With an empty list there is no load-more row, so the first page is never requested by
        // binding and must arrive through refreshItems or addItems.
        return mConfig != null && mLoadMoreListener != null && !mList.isEmpty();
    }

    @Override
    public int getItemCount() {
        // Example: 1 header, 10 items, 1 footer and the load-more row give 13 positions: 0 the
        // header, 1 to 10 the items, 11 the footer, 12 the load-more row.
        return mHeaders.size() + mList.size() + mFooters.size() + (hasLoadMoreRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        HeaderCallback callback = callbackAt(position);
        if (callback != null) {
            // Every header and footer in the lists has an entry, since adding assigns one and
            // removing drops it.
            return mViewTypes.get(callback);
        }
        if (position >= mHeaders.size() + mList.size()) {
            return TYPE_LOAD_MORE;
        }
        // Subtracting the header count gives the item index, e.g. position 3 with 1 header is item
        // 2.
        return super.getItemViewType(position - mHeaders.size());
    }

    /**
     * The header or footer shown at an adapter position, or null for items and the load-more row.
     */
    private HeaderCallback callbackAt(int position) {
        if (position < mHeaders.size()) {
            return mHeaders.get(position);
        }
        // footerIndex is negative for item positions and equals the footer count for the load-more
        // row; both fall through to null.
        int footerIndex = position - mHeaders.size() - mList.size();
        if (footerIndex >= 0 && footerIndex < mFooters.size()) {
            return mFooters.get(footerIndex);
        }
        return null;
    }

    @Override
    protected AbsViewHolder<T> onCreateViewHolder(int viewType, ViewGroup parent) {
        if (viewType == TYPE_LOAD_MORE) {
            return new LoadMoreHolder();
        }
        // A type not found among header and footer types is an item type and goes to the
        // superclass.
        for (Map.Entry<HeaderCallback, Integer> entry : mViewTypes.entrySet()) {
            if (entry.getValue() == viewType) {
                return new HeaderHolder(entry.getKey());
            }
        }
        return super.onCreateViewHolder(viewType, parent);
    }

    @Override
    protected void onPostCreateViewHolder(AbsViewHolder<T> targetHolder) {
        // Only item rows report item clicks.
        if (targetHolder instanceof BaseRecyclerAdapter.HeaderHolder || targetHolder instanceof BaseRecyclerAdapter.LoadMoreHolder) {
            return;
        }
        super.onPostCreateViewHolder(targetHolder);
    }

    @Override
    protected void onBindViewHolder(AbsViewHolder<T> holder, int position) {
        if (holder instanceof BaseRecyclerAdapter.HeaderHolder || holder instanceof BaseRecyclerAdapter.LoadMoreHolder) {
            // These rows have no list element, so they get a null item and the unshifted position;
            // a header calls onHeaderBind on every bind.
            holder.bindData(null, position);
            return;
        }
        int index = position - mHeaders.size();
        super.onBindViewHolder(holder, index);
        // The next page is requested as soon as the last item is bound, before the load-more row
        // itself is bound.
        if (index == mList.size() - 1 && hasLoadMoreRow()) {
            requestMore();
        }
    }

    private void requestMore() {
        // This guard keeps a single request pending and blocks paging after the end or an error.
        if (mLoading || mLoadState != STATE_LOADING) {
            return;
        }
        // The flag is set before the call, so a listener that calls addItems synchronously still
        // leaves it cleared.
        mLoading = true;
        mLoadMoreListener.onLoadMore();
    }

    private class HeaderHolder extends AbsViewHolder<T> {
        private final HeaderCallback callback;

        HeaderHolder(HeaderCallback callback) {
            this.callback = callback;
        }

        @Override
        protected View onCreateView(ViewGroup parent) {
            // The callback builds a view each time a holder of this type is created.
            return callback.createHeaderView(parent);
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void onBindData(T item, int pos) {
            callback.onHeaderBind(itemView);
        }

        @Override
        protected void onClick(int pos) {
        }
    }

    /**
     * Last row of a paged list: loading, no more, or a load error that retries when tapped.
     */
    private class LoadMoreHolder extends AbsViewHolder<T> {
        private TextView textView;

        @Override
        protected View onCreateView(ViewGroup parent) {
            // Falls back to the parent's context when the adapter was built without one.
            Context context = mContext != null ? mContext : parent.getContext();
            textView = new TextView(context);
            // 16dp of padding converted to pixels.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return textView;
        }

        @Override
        protected void initView() {
            itemView.setOnClickListener(v -> {
                // Only the error state reacts; switching to LOADING before requestMore lets the
                // guard pass, since showLoadError already cleared mLoading.
                if (mLoadState == STATE_ERROR) {
                    mLoadState = STATE_LOADING;
                    notifyDataSetChanged();
                    requestMore();
                }
            });
        }

        @Override
        protected void onBindData(T item, int pos) {
            if (mLoadState == STATE_NO_MORE) {
                textView.setText("没有更多了");
            } else if (mLoadState == STATE_ERROR) {
                textView.setText("加载失败，点击重试");
            } else {
                textView.setText("正在加载...");
            }
        }

        @Override
        protected void onClick(int pos) {
        }
    }

    /**
     * Settings of a paged adapter; an adapter built with one shows the load-more row.
     */
    public static class AdapterConfig {
    }

    /**
     * Supplies a header or footer row.
     */
    public interface HeaderCallback {
        /**
         * Called for each holder created for this row's type; each call should return a new view,
         * since a view can have only one parent.
         */
        View createHeaderView(ViewGroup container);

        /**
         * Called on every bind of the row, with the view createHeaderView returned.
         */
        void onHeaderBind(View v);
    }

    public interface OnLoadMoreListener {
        /**
         * After this call the adapter expects addItems, showLoadError, refreshItems or clear;
         * until then mLoading stays true and no further page is requested.
         */
        void onLoadMore();
    }
}
