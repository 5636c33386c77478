package com.ll.melbelix.model.bean.config;

import com.google.gson.annotations.SerializedName;

/**
 * One time slot of DesktopInfoConfig, both ends as "HH:mm:ss".
 */
public class DesktopInfoItem {
    @SerializedName("start_time")
    private String startTime;

    @SerializedName("end_time")
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
