package com.scwang.smartrefresh.layout.c;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.f;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Stand-in for SmartRefreshLayout's OnMultiPurposeListener: every header/footer event plus refresh and load-more.
 */
public interface c extends d {
    void a(f footer, int height, int maxDragHeight);

    void a(f footer, boolean success);

    void a(f footer, boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void a(g header, int height, int maxDragHeight);

    void a(g header, boolean success);

    void a(g header, boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** Load more. */
    void a(@NonNull j refreshLayout);

    void a(@NonNull j refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

    void b(f footer, int height, int maxDragHeight);

    void b(g header, int height, int maxDragHeight);
}
