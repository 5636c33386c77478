/*
 * Wraps a bitmap and its key with two flags that decide when the bitmap may be freed. inUse is set
 * while a caller holds the entry. recycled is set by the pool when it evicts the entry during use.
 * release clears inUse and performs any deferred recycle. isUnavailable covers both a bitmap that
 * is already freed and a free that is still pending.
 */
package com.ll.melbelix.widget.page.templates.view.bitmap;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

/**
 * 持有 bitmap 及其 key，记录使用状态和回收标记，由 BitmapPool 管理
 */

public class RecyclableBitmap {

    private Bitmap bitmap;
    private boolean inUse = false;
    private boolean recycled = false;
    private String key;

    public RecyclableBitmap(@NonNull Bitmap bitmap, @NonNull String key) {
        this.bitmap = bitmap;
        this.key = key;
    }

    @NonNull
    public Bitmap getBitmap() {
        return bitmap;
    }

    @NonNull
    public String getKey() {
        return key;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public boolean isInUse() {
        return inUse;
    }

    public boolean isRecycled() {
        return bitmap == null || bitmap.isRecycled();
    }

    void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    void markRecycled() {
        recycled = true;
    }

    // 释放会用
    public void release() {
        setInUse(false);
        if (recycled) {
            recycleBitmap();
        }
    }

    public boolean isUnavailable() {
        // 标记为回收或者已经回收，都为不可用状态
        return isRecycled() || recycled;
    }
}
