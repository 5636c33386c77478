package com.ll.melbelix.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One stretch of continuous reading, from its first to its latest reading action (ms). ReadRecorder
 * keeps a stack of them and uploads them as the "read_time" list.
 */
public class ReadTimeBean {
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;

    public ReadTimeBean(long time) {
        this.startTime = time;
        this.endTime = time;
    }

    /**
     * The stretch that goes on after this one was uploaded: it starts where this one ends, so no
     * time is counted twice.
     */
    public ReadTimeBean getContineTime() {
        return new ReadTimeBean(endTime);
    }

    /** False when the clock went back behind the latest action. */
    public boolean isValid(long now) {
        return now >= endTime;
    }

    /** True when more than gap ms passed since the latest action: a new stretch begins. */
    public boolean shouldEnd(long now, int gap) {
        return now - endTime > gap;
    }

    public void update(long now) {
        endTime = now;
    }
}
