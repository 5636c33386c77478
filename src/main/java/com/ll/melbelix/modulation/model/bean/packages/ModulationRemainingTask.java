package com.ll.melbelix.modulation.model.bean.packages;

import com.google.gson.annotations.SerializedName;

/**
 * Response of /WelfareTask/unfinishedWelfare: the text of the user's unfinished welfare tasks.
 */
public class ModulationRemainingTask {

    @SerializedName("data")
    private TaskData taskData;

    public TaskData getTaskData() {
        return taskData;
    }

    public static class TaskData {
        @SerializedName("content")
        private String content;

        public String getContent() {
            return content;
        }
    }
}
