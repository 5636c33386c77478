/*
 * Fixed integer ids for JobScheduler jobs, one per job kind; the values must stay distinct, since
 * scheduling a job replaces any pending job with the same id.
 */
package com.ll.melbelix.utils;

/**
 *
 * 描述：jobScheduler
 *
 **/
public final class JobIds {

    public static final int JOB_ID_CHARGING = 102;
    public static final int JOB_ID_UNMETERD_NETWORK = 681;
    public static final int JOB_ID_POLL = 204;
    public static final int JOB_ID_PUSH = 205;
    public static final int JOB_ID_IDLE = 202;
    public static final int JOB_ID_PERIODIC = 203;

    public static final int JOB_ID_OLD = 206;
}
