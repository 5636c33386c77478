// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which can't be had here: a failed session.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    public SpeechError(String description) {
        super(description);
    }
}
