/*
 * Lets a registered ad source build its own page view; AdManager uses it when the source under a
 * request's loader name implements it.
 */
package com.ll.melbelix.pangolin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

public interface AdViewFactory {
    /**
     * 生成需要展示的广告View对象
     *
     * @return 生成的广告view，如果不需要展示广告则返回null
     */
    @Nullable
    View createView(@NonNull Context ctx, @NonNull ViewGroup parent);
}
