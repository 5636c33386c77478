/*
 * Book detail record from a reader recommendation list, with two extra Gson fields: the chapter id
 * under "chapter_id" and a link under "act_url".
 */
package com.ll.melbelix.reader.module.bean;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.BookDetailBean;

public class ReaderRecItemBean extends BookDetailBean {
    @SerializedName("chapter_id")
    private int chapterId;
    @SerializedName("act_url")
    private String actUrl;

    public String getActUrl() {
        return actUrl;
    }

    public void setActUrl(String actUrl) {
        this.actUrl = actUrl;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }
}
