/*
 * Refresh layout whose content is a RecyclerView, with empty-view switching and a load-more
 * trigger. setAdapter wires up one PositionTracker shared by two parts. A DataChangeObserver keeps
 * the empty view and the tracker in step with adapter changes. A LoadMoreScrollListener asks the
 * tracker, during drags and flings, whether the last visible row has reached the trigger index.
 * The tracker's loading flag blocks repeat requests until rows are inserted at or past the
 * trigger, a full change arrives, or clearLoadMoreState is called.
 */
package com.ll.melbelix.widget.refresh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.ftreade.R;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class ScrollRefreshRecyclerView extends ScrollRefreshLayout {

    private static final String TAG = "RefreshRecyclerView";
    private static boolean DEBUG_ENABLED = true;

    private RecyclerView mRecyclerView;

    private OnLoadMoreListener mLoadMoreListener;
    private PositionTracker mPositionTracker;

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        mRecyclerView.setLayoutManager(layout);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        mRecyclerView.addItemDecoration(decor);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);

        mPositionTracker = new PositionTracker();
        DataChangeObserver observer = new DataChangeObserver();
        adapter.registerAdapterDataObserver(observer);
        // The scroll listener keeps the load-more listener as it stands now, so
        // setOnLoadMoreListener must be called before setAdapter.
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener(mLoadMoreListener, this, mPositionTracker));
        // an adapter that already holds items shows them now; an empty one waits for its first load
        if (adapter.getItemCount() > 0) {
            observer.onChanged();
        }
    }

    public void showErrorView() {
        showEmptyView();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void completeRefresh() {
        finishRefresh();
    }

    public ScrollRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public ScrollRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.main_background_dark));
    }

    @Override
    public View createContentView(ViewGroup parent) {
        // This runs from the base constructor, so the list exists before this class's constructor
        // body runs.
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.main_background_light));
        return mRecyclerView;
    }

    public RecyclerView getReyclerView() {
        return mRecyclerView;
    }

    public RecyclerView createRecyclerView() {
        mRecyclerView = new RecyclerView(getContext());
        return mRecyclerView;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * 加载数据
     */
    static class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        private OnLoadMoreListener loadMoreListener;
        private PositionTracker tracker;
        private j refreshLayout;

        public LoadMoreScrollListener(OnLoadMoreListener loadListener, j refreshLayout, PositionTracker tracker) {
            loadMoreListener = loadListener;
            this.refreshLayout = refreshLayout;
            this.tracker = tracker;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // No load-more request is made while a refresh is in progress.
            if (refreshLayout.getState() == RefreshState.Refreshing) return;

            // The list must be scrolled away from the top and moving, either dragging or settling;
            // a list resting at the top, or an idle state change, never triggers.
            if (recyclerView.canScrollVertically(-1) && (newState == RecyclerView.SCROLL_STATE_SETTLING || newState == RecyclerView.SCROLL_STATE_DRAGGING)) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null && adapter.getItemCount() > 0 && recyclerView.getLayoutManager() != null && tracker != null) {
                    // This cast requires a LinearLayoutManager or a subclass of it.
                    int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

                    if (tracker.shouldLoadMore(lastPosition)) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    /**
     * 加载更多位置
     */
    class PositionTracker {
        /**
         * triggerIndex is the position the last visible row must reach; itemCount mirrors the
         * adapter count as seen through change events.
         */
        private int triggerIndex = 0;
        private int itemCount = 0;
        private boolean loading = false;

        void reset() {
            loading = false;
            if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
                // Both values become the adapter count, so the next qualifying scroll loads at
                // once. For example, 20 items give trigger 20 and count 20.
                triggerIndex = itemCount = mRecyclerView.getAdapter().getItemCount();
            } else {
                triggerIndex = itemCount = 0;
            }
        }

        void onItemsChanged(int positionStart, int itemCount) {
            // hah, ignore
        }

        void onItemsInserted(int positionStart, int itemCount) {
            // Inserting before the trigger only shifts it. An insertion at or after it counts as a
            // finished page: loading clears and the trigger moves to the first new row. With count
            // 20 and 10 rows inserted at 20, the trigger stays 20 and the count becomes 30.
            if (positionStart < triggerIndex) {
                triggerIndex += itemCount;
            } else {
                loading = false;
                triggerIndex = this.itemCount;
            }
            this.itemCount += itemCount;
        }

        void onItemsRemoved(int positionStart, int itemCount) {
            // For a removal at or after the trigger, the trigger first becomes the old count and
            // is then clamped. With count 30, trigger 20 and 5 rows removed at 25, the trigger
            // ends at 25, equal to the count, so the next check loads.
            if (positionStart < triggerIndex) {
                triggerIndex -= itemCount;
            } else {
                triggerIndex = this.itemCount;
            }

            this.itemCount -= itemCount;

            if (this.itemCount < triggerIndex) {
                triggerIndex = this.itemCount;
            }
        }

        void onItemsMoved(int fromPosition, int toPosition, int itemCount) {
            // hah, ignore
        }

        boolean shouldLoadMore(int endVisiblePosition) {
            if (loading) return false;

            // When the trigger equals the count, a load is requested whatever the position; an
            // empty adapter is already filtered out by the scroll listener.
            if (triggerIndex == itemCount) {
                loading = true;
                return true;
            } else if (endVisiblePosition >= triggerIndex) {
                loading = true;
                return true;
            }

            return false;
        }

        /**
         * Apart from a full change or an insertion at the trigger, this is the only way to re-arm
         * the tracker, for example after a load that inserted no rows.
         */
        void clearLoading() {
            loading = false;
        }

    }


    class DataChangeObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            // A full data change rebuilds the tracker from the adapter's current count.
            super.onChanged();
            updateEmptyState();
            mPositionTracker.reset();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            updateEmptyState();
            // Changes to existing rows in a range leave the tracker as it is.
            mPositionTracker.onItemsChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            updateEmptyState();
            mPositionTracker.onItemsChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            updateEmptyState();
            mPositionTracker.onItemsInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            updateEmptyState();
            mPositionTracker.onItemsRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            updateEmptyState();
            mPositionTracker.onItemsMoved(fromPosition, toPosition, itemCount);
        }

        private void updateEmptyState() {
            // This observer is registered only in setAdapter, so an adapter is always present
            // here.
            int itemCount = mRecyclerView.getAdapter().getItemCount();
            if (itemCount == 0) {
                showEmptyView();
                mRecyclerView.setVisibility(GONE);
            } else {
                // The list starts GONE from the base layout, so the first non-empty update is what
                // reveals it.
                if (mRecyclerView.getVisibility() == GONE) {
                    hideEmptyView();
                    mRecyclerView.setVisibility(VISIBLE);
                }
            }
        }

    }

    public static void logDebug(String msg) {
        if (DEBUG_ENABLED) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Before setAdapter there is no tracker, and this does nothing.
     */
    public void clearLoadMoreState() {
        if (mPositionTracker != null) {
            mPositionTracker.clearLoading();
        }
    }

    public void scrollToTop() {
        if (mRecyclerView != null) {
            if (mRecyclerView.canScrollVertically(-1)) {
                // 距离顶部较远时先跳到第 5 项，再平滑滚动到顶部
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    // When the list is far down, it first jumps to item 5, so the smooth scroll
                    // covers only a few rows; from first visible item 40, it jumps to 5 and then
                    // glides to 0.
                    if (firstVisibleItemPosition > 5) {
                        mRecyclerView.scrollToPosition(5);
                    }
                }
                mRecyclerView.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The layout manager is dropped on detach, so a list that is attached again needs
        // setLayoutManager before it can lay out.
        mRecyclerView.setLayoutManager(null);
        super.onDetachedFromWindow();
    }
}
