package com.ll.melbelix.reader.module.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of Task/check whose "data" holds the task status, or null if the field is absent.
 */
public class TaskCheckResponse {
    @SerializedName("data")
    private TaskStatusBean data;

    public TaskStatusBean getData() {
        return data;
    }
}
