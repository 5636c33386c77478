/*
 * Holds two integers of web view state. first starts at UNSET_VALUE, Integer.MIN_VALUE, as a
 * not-yet-set marker, and second starts at DEFAULT_VALUE, zero.
 */
package com.ll.melbelix.webview.state;

public class WebViewState {

    public static final int UNSET_VALUE = Integer.MIN_VALUE;
    public static final int DEFAULT_VALUE = 0;

    private int first = UNSET_VALUE;
    private int second = DEFAULT_VALUE;

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

}
