package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for SmartRefreshLayout's spinner style (how a header sits against the content); only the style the app
 * sets is here.
 */
public final class b {
    /** The header stays fixed behind/over the content, which is placed by the layout. */
    public static final b e = new b();

    private b() {
    }
}
