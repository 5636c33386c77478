package com.ll.melbelix.broadcast;

/**
 * Holder of the per-day "active" screen-trace state, reset by DateChangeReceiver at a new day.
 * No state is kept yet, so the reset does nothing.
 */
public class ScreenTraceReceiver {

    public static void resetActiveConfig() {
    }
}
