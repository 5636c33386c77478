/*
 * Holds the integer result codes used for network calls as constants: zero for success, negative
 * values for network and unknown failures (the unknown code works out to Integer.MIN_VALUE), and a
 * nested group of positive result types plus the HTTP 403 status.
 */
package com.ll.melbelix.network.main.exception;

/**
 * 网络错误码
 */
public final class NetworkErrorCodes {
    /**
     * 成功
     */
    public static final int RESULT_OK = 0;

    /**
     * 网络异常
     */
    public static final int ERROR_NETWORK = -2;

    /**
     * 未知错误
     */
    public static final int ERROR_UNKNOWN = -0x7fffffff - 1;

    /**
     * These codes are positive, so they never clash with the zero or negative codes above; the 403
     * entry is the HTTP status number itself.
     */
    public static final class ResultCodes {
        /**
         * 一般错误返回码
         */
        public static final int TYPE_NORMAL = 1;

        /**
         * 特殊错误返回码
         */
        public static final int TYPE_SPECIAL = 2;

        /**
         * 403
         */
        public static final int HTTP_FORBIDDEN = 403;
    }
}
