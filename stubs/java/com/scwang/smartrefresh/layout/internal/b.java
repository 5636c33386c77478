package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Stand-in for SmartRefreshLayout's InternalAbstract: a RelativeLayout base for headers whose callbacks do nothing
 * until a subclass overrides them.
 */
public abstract class b extends RelativeLayout implements h {

    /** How the header sits against the content. */
    protected com.scwang.smartrefresh.layout.constant.b C;

    protected b(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void a(@NonNull i kernel, int height, int maxDragHeight) {
    }

    @Override
    public void a(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void a(@NonNull j layout, int height, int maxDragHeight) {
    }

    @Override
    public void a(@NonNull j layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    }

    @Override
    public int a(@NonNull j layout, boolean success) {
        // Always 0, so no wait before springing back; the library's InternalAbstract returns the
        // wrapped header's result when it wraps one.
        return 0;
    }
}
