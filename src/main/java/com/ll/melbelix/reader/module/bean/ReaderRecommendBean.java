/*
 * Gson model of a reader recommendation block: a type code, a slogan, the recommended book items
 * and an "rc_source" code. Setters let code build or change a block after parsing.
 */
package com.ll.melbelix.reader.module.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReaderRecommendBean {
    @SerializedName("type")
    private int type;
    @SerializedName("slogan")
    private String slogan;
    @SerializedName("items")
    private List<ReaderRecItemBean> items;

    @SerializedName("rc_source")
    private int rcSource;

    /**
     * Gson leaves this null when the JSON has no "items" key, so callers must check for null, not
     * just for an empty list.
     */
    public List<ReaderRecItemBean> getItems() {
        return items;
    }

    public String getSlogan() {
        return slogan;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setItems(List<ReaderRecItemBean> items) {
        this.items = items;
    }

    public int getRcSource() {
        return rcSource;
    }

    public void setRcSource(int rcSource) {
        this.rcSource = rcSource;
    }
}
