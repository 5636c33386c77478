package com.scwang.smartrefresh.layout.a;

import android.support.annotation.NonNull;

/**
 * Stand-in for SmartRefreshLayout's RefreshKernel: what a header may ask of the layout.
 */
public interface i {
    /** The layout the header belongs to. */
    @NonNull
    j a();

    /** Whether the content moves down with the pull (true) or stays while the header draws over it (false). */
    void b(@NonNull h internal, boolean translateContent);
}
