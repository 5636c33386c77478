package com.ll.melbelix.widget.decoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of a list/grid in dp: {@code left}/{@code right} margins at the outer columns (cells keep equal widths),
 * {@code top}/{@code bottom} around every row; {@code includeEdge} false leaves out the top space of the first row.
 * Items spanning the whole row (headers, footers) get no horizontal spacing.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final boolean includeEdge;

    public SpacingItemDecoration(float leftDp, float topDp, float rightDp, float bottomDp, boolean includeEdge) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        this.left = (int) (leftDp * density + 0.5f);
        this.top = (int) (topDp * density + 0.5f);
        this.right = (int) (rightDp * density + 0.5f);
        this.bottom = (int) (bottomDp * density + 0.5f);
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        int row = position;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spanCount = grid.getSpanCount();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            row = lookup.getSpanGroupIndex(position, spanCount);
        }
        if (spanSize >= spanCount && spanCount > 1) {
            // a header or footer across the whole row
            return;
        }
        // every cell gives up the same width, so the outer cells can carry the edge margins
        float share = (left + right) / (float) spanCount;
        outRect.left = Math.round(left - spanIndex * share);
        outRect.right = Math.round(share * (spanIndex + spanSize)) - left;
        outRect.top = (row == 0 && !includeEdge) ? 0 : top;
        outRect.bottom = bottom;
    }
}
