package com.pw.ad.helper;

/**
 * Where a click on an ad went down and came up, in view coordinates and in screen (raw)
 * coordinates. AdActionHandler writes these into the click-report URL macros.
 */
public class ClickInfo {
    public int downX, downY, upX, upY;
    public int rawDownX, rawDownY, rawUpX, rawUpY;

    /**
     * A click whose points are not known: every coordinate is 0.
     */
    public static ClickInfo createDefault() {
        return new ClickInfo();
    }

    public static ClickInfo getInstance() {
        return createDefault();
    }

    public static ClickInfo create() {
        return createDefault();
    }

    /**
     * A click from (downX, downY) to (upX, upY); the raw coordinates are taken to be the same.
     */
    public static ClickInfo of(float downX, float downY, float upX, float upY) {
        ClickInfo info = new ClickInfo();
        info.downX = info.rawDownX = (int) downX;
        info.downY = info.rawDownY = (int) downY;
        info.upX = info.rawUpX = (int) upX;
        info.upY = info.rawUpY = (int) upY;
        return info;
    }
}
