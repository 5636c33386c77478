/*
 * Gson response wrapper for the home index call. It keeps templates and data as raw Gson trees,
 * along with three action integers from the same response. The parsed template and activity lists
 * are transient and start out null; other code fills them through the setters, and their getters
 * return null until that happens.
 */
package com.ll.melbelix.modulation.model.bean.packages;

import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ll.melbelix.modulation.model.bean.activity.AbstractActivity;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;

import java.util.List;

/**
 调控首页接口响应信息包装类
 */
public class ModulationIndexPackage {

    /**
     * Gson leaves this null when the response has no "templates" key, which is why its getter is
     * marked Nullable.
     */
    @SerializedName("templates")
    JsonArray templatesJson;

    @SerializedName("data")
    JsonObject dataJson;

    @SerializedName("action_num")
    int actionNum;

    @SerializedName("action_type")
    int actionType;

    @SerializedName("action_page")
    int actionPage;

    /**
     * transient makes Gson skip both list fields, so they are null right after parsing regardless
     * of the Expose marks.
     */
    @Expose
    private transient List<TemplateBase> templateList;

    @Expose
    private transient List<AbstractActivity> activityList;

    public int getActionNum() {
        return actionNum;
    }

    public int getActionType() {
        return actionType;
    }

    public int getActionPage() {
        return actionPage;
    }

    @Nullable
    public JsonArray getTemplatesJson() {
        return templatesJson;
    }

    public JsonObject getDataJson() {
        return dataJson;
    }

    @Nullable
    public List<TemplateBase> getTemplateList() {
        return templateList;
    }

    @Nullable
    public List<AbstractActivity> getActivityList() {
        return activityList;
    }

    public void setTemplateList(List<TemplateBase> templateList) {
        this.templateList = templateList;
    }

    public void setActivityList(List<AbstractActivity> activityList) {
        this.activityList = activityList;
    }
}
