package com.ll.melbelix.widget.page;

/**
 * How long the reader keeps the screen on after the last touch. MINUTE_M1 keeps it on for as
 * long as the reader is open; the others carry their time in milliseconds.
 */
public enum PageWakeTime {
    MINUTE_5(5 * 60 * 1000L),
    MINUTE_10(10 * 60 * 1000L),
    MINUTE_15(15 * 60 * 1000L),
    MINUTE_30(30 * 60 * 1000L),
    MINUTE_M1(-1L);

    private long time;

    PageWakeTime(long time) {
        this.time = time;
    }

    /**
     * Milliseconds; -1 for MINUTE_M1.
     */
    public long getTime() {
        return time;
    }
}
