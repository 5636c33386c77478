/*
 * Integer codes for a cache task's lifecycle, shared by tasks and progress events.
 */
package com.ll.melbelix.model.cache;

public class CacheStates {
    public static final int STATE_IDLE = 100;
    public static final int STATE_RUNNING = 200;
    public static final int STATE_FAILED = 300;
    public static final int STATE_FINISHED = 400;
}
