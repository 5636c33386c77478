/*
 * Limits preloading to pages that lie at least a window of pages beyond the last accepted one. The
 * window is derived from the screen height and text size. Accepted indices are remembered for
 * isLoaded.
 */
package com.ll.melbelix.widget.page.support;

import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.utils.DisplayUtils;

import java.util.HashSet;

public class PageIndexTracker {
    private HashSet<Integer> pageIndices = new HashSet<>();
    //记录上次加载页面的索引
    private int lastPageIndex;
    //滑动窗口大小
    private int window;

    public PageIndexTracker() {
        int[] screenSize = DisplayUtils.getScreenSize();
        //向下取整
        int pageHeight = screenSize[1] / ReaderConfig.getInstance().getTextSize();
        // Integer division: a 1920-pixel screen with text size 48 gives 40, and 40 * 2 / 10 gives
        // a window of 8; the start value is then -9, so page 0 passes (0 >= -1).
        window = pageHeight * 2 / 10;
        //初始值小于默认窗口大小
        lastPageIndex = 0 - window - 1;
    }

    public boolean canPreload(int pageIndex) {
        return pageIndex >= (lastPageIndex + window);
    }

    /**
     * Same test as canPreload; after page 0 is accepted, the next accepted page must be 8 or
     * higher, and lower pages are refused until reset.
     */
    public boolean markLoaded(int pageIndex) {
        if (pageIndex >= (lastPageIndex + window)) {
            pageIndices.add(pageIndex);
            lastPageIndex = pageIndex;
            return true;
        }
        return false;
    }

    public boolean isLoaded(int pageIndex) {
        return pageIndices.contains(pageIndex);
    }

    /**
     * Restores the start state, so the next markLoaded(0) succeeds again.
     */
    public void reset(){
        lastPageIndex = 0 - window - 1;
        pageIndices.clear();
    }
}
