/*
 * Implements every callback of c with an empty body, so a subclass can override only the overloads
 * it needs and inherit do-nothing versions of the rest.
 */
package com.scwang.smartrefresh.layout.c;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * No-op implementation of all listener callbacks.
 */
public class g implements c {
    @Override public void a(com.scwang.smartrefresh.layout.a.f component, int height, int maxDragHeight) {}

    @Override public void a(com.scwang.smartrefresh.layout.a.f component, boolean success) {}

    @Override public void a(com.scwang.smartrefresh.layout.a.f component, boolean isDragging, float percent, int offset, int height, int maxDragHeight) {}

    @Override public void a(com.scwang.smartrefresh.layout.a.g component, int height, int maxDragHeight) {}

    @Override public void a(com.scwang.smartrefresh.layout.a.g component, boolean success) {}

    @Override public void a(com.scwang.smartrefresh.layout.a.g component, boolean isDragging, float percent, int offset, int height, int maxDragHeight) {}

    /**
     * The one-argument a(j) and the three-argument a(j, RefreshState, RefreshState) differ only in
     * parameters, so overriding one of them leaves the other empty.
     */
    @Override public void a(@NonNull j refreshLayout) {}

    @Override public void a(final @NonNull j refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {}

    @Override public void b(com.scwang.smartrefresh.layout.a.f component, int height, int maxDragHeight) {}

    @Override public void b(com.scwang.smartrefresh.layout.a.g component, int height, int maxDragHeight) {}

    @Override public void onRefresh(final @NonNull j refreshLayout) {}
}
