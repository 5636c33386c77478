package com.ll.melbelix.widget.decoration;

/**
 * Grid spacing in dp; the same spacing rules as {@link SpacingItemDecoration}, with the first row's top space kept
 * unless told otherwise.
 */
public class GridSpaceItemDecoration extends SpacingItemDecoration {

    public GridSpaceItemDecoration(float leftDp, float topDp, float rightDp, float bottomDp) {
        this(leftDp, topDp, rightDp, bottomDp, true);
    }

    public GridSpaceItemDecoration(float leftDp, float topDp, float rightDp, float bottomDp, boolean includeEdge) {
        super(leftDp, topDp, rightDp, bottomDp, includeEdge);
    }
}
