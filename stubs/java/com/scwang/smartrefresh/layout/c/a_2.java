package com.scwang.smartrefresh.layout.c;

/**
 * Stand-in for SmartRefreshLayout's CoordinatorLayoutListener: told whether an app bar is fully expanded / collapsed.
 */
public interface a_2 {
    void a(boolean enableRefresh, boolean enableLoadMore);
}
