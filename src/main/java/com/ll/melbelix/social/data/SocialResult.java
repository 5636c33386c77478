/*
 * Base result with a mutable code and message; WeChatManager checks the subclass type and compares
 * the code with SocialError.CODE_OK to decide success.
 */
package com.ll.melbelix.social.data;

public class SocialResult {
    private int code;
    private String message;

    public SocialResult(final int code, final String message) {
        this.code = code;
        this.message = message;
    }

    public void setCode(final int errorCode) {
        this.code = errorCode;
    }


    public int getCode() {
        return this.code;
    }


    public void setMessage(final String errorMessage) {
        this.message = errorMessage;
    }


    public String getMessage() {
        return this.message;
    }

}
