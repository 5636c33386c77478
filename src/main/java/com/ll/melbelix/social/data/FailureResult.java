/*
 * Marks a result as a failure by its type; SocialResult holds the code and message.
 */
package com.ll.melbelix.social.data;

public class FailureResult extends SocialResult {
    public FailureResult(int code, String message) {
        super(code, message);
    }
}
