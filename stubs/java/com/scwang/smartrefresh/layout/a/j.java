package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.c.d;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Stand-in for SmartRefreshLayout's RefreshLayout interface.
 */
public interface j {
    RefreshState getState();

    void setOnRefreshListener(d listener);

    /** Ends a running refresh; the content springs back. */
    void finishRefresh();

    /** Ends a load of more items started by the content. */
    void finishLoadMore();

    /** Turns nested scrolling of the layout on or off. */
    void q(boolean enabled);
}
