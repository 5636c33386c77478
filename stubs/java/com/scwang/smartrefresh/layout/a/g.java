package com.scwang.smartrefresh.layout.a;

/**
 * Stand-in for SmartRefreshLayout's RefreshHeader: a child of the layout shown above the pulled content.
 */
public interface g extends h {
}
