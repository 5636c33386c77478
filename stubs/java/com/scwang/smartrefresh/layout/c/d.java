package com.scwang.smartrefresh.layout.c;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.j;

/**
 * Stand-in for SmartRefreshLayout's OnRefreshListener.
 */
public interface d {
    void onRefresh(@NonNull j refreshLayout);
}
