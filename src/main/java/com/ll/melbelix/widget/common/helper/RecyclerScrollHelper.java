/*
 * Registers itself as an item touch listener, so it sees each gesture before the RecyclerView
 * scrolls. A down event in the right edge strip claims the gesture, but only when the content is
 * taller than the view. Every later move maps the finger's height to the same fraction of the list
 * and jumps there. Up or cancel releases the gesture.
 */
package com.ll.melbelix.widget.common.helper;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * Fast scrolling for long lists (chapter catalogues): dragging along the right edge of the
 * RecyclerView jumps to the same fraction of the list. Attaches itself in the constructor.
 */
public class RecyclerScrollHelper implements RecyclerView.OnItemTouchListener {

    private static final int EDGE_DP = 32;

    private final RecyclerView mRecyclerView;
    private final int mEdgeWidth;
    private boolean mDragging;

    public RecyclerScrollHelper(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mEdgeWidth = (int) (EDGE_DP * recyclerView.getResources().getDisplayMetrics().density);
        recyclerView.addOnItemTouchListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The decision is made only on down and then held for the rest of the gesture; while
            // it is true, the following events go to onTouchEvent instead of normal scrolling.
            mDragging = e.getX() >= rv.getWidth() - mEdgeWidth && rv.computeVerticalScrollRange() > rv.getHeight();
        }
        return mDragging;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
            return;
        }
        RecyclerView.Adapter adapter = rv.getAdapter();
        // Skips an empty list and an unmeasured view, where there is no position to map to.
        if (adapter == null || adapter.getItemCount() == 0 || rv.getHeight() == 0) {
            return;
        }
        // On a 1000px-tall view showing 200 items, y = 250 gives fraction 0.25 and position 50; a
        // y at or below the bottom clamps to the last item, 199.
        float fraction = Math.max(0f, Math.min(1f, e.getY() / rv.getHeight()));
        int position = Math.min(adapter.getItemCount() - 1, (int) (fraction * adapter.getItemCount()));
        RecyclerView.LayoutManager manager = rv.getLayoutManager();
        // LinearLayoutManager puts the target item at the very top with offset 0; other managers
        // only scroll it into view.
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            rv.scrollToPosition(position);
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
