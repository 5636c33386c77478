/*
 * Gson target for a bare reply that holds only an int code and a message; a missing code reads as
 * 0.
 */
package com.ll.melbelix.model.bean;

import com.google.gson.annotations.SerializedName;

public class BaseResult {
    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
