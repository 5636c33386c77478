/*
 * Book detail record extended with a location string, which Gson reads from the JSON key "loc";
 * all other fields come from BookDetailBean.
 */
package com.ll.melbelix.booksearch.bean;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.BookDetailBean;

/**
 * 扩展了：位置信息
 */
public class ReportBookDetailBean extends BookDetailBean {
    @SerializedName("loc")
    private String location;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
