/*
 * Holds remaining_time from JSON; getRemainingTime boxes the primitive long, so it never returns
 * null and a missing key reads as 0.
 */
package com.ll.melbelix.model.bean;

import com.google.gson.annotations.SerializedName;

public class CountdownBean {
    @SerializedName("remaining_time")
    long remainingTime;

    public Long getRemainingTime() {
        return remainingTime;
    }
}
