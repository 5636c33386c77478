/*
 * Holds an API status as a numeric code and a message string, with plain getters and setters.
 */
package com.ll.melbelix.network.main.model;

/**
 * API 返回的状态
 */
public class ApiStatus {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
