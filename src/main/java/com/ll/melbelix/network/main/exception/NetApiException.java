package com.ll.melbelix.network.main.exception;

import java.io.IOException;

/**
 * An API answer whose code is not 0, or a body that can't be read: thrown by the response converter.
 */
public class NetApiException extends IOException {

    private final int code;
    private final String msg;
    private final String response;
    /** The body parsed into the call's bean despite the error code, when it could be. */
    private Object convertedObj;

    public NetApiException(int code, String msg, String response) {
        super(msg);
        this.code = code;
        this.msg = msg;
        this.response = response;
    }

    public NetApiException(int code, String msg) {
        this(code, msg, null);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getConvertedObj() {
        return convertedObj;
    }

    public void setConvertedObj(Object convertedObj) {
        this.convertedObj = convertedObj;
    }

    @Override
    public String toString() {
        return msg;
    }
}
