package com.scwang.smartrefresh.layout.a;

/**
 * Stand-in for SmartRefreshLayout's RefreshFooter (named by the listener callbacks).
 */
public interface f extends h {
}
