package com.scwang.smartrefresh.layout.a;

import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Stand-in for SmartRefreshLayout's RefreshInternal: what a header or footer is told by the layout.
 */
public interface h {
    /** The view shown by the layout. */
    @NonNull
    View getView();

    void setPrimaryColors(int... colors);

    /** Called once the layout knows the header's height. */
    void a(@NonNull i kernel, int height, int maxDragHeight);

    /** Called while the content is pulled or springs back. */
    void a(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** Called when a pull is released far enough to refresh. */
    void a(@NonNull j layout, int height, int maxDragHeight);

    void a(@NonNull j layout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

    /** Called when the refresh ends; returns how long (ms) the layout waits before springing back. */
    int a(@NonNull j layout, boolean success);
}
