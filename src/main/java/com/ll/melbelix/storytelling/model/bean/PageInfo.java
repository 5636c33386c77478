package com.ll.melbelix.storytelling.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of GET /Index/listenSdk: the TTS SDK package on offer. pageIndex is the SDK version and
 * keyword the URL of its zip.
 */
public class PageInfo {
    @SerializedName("page_index")
    private int pageIndex;

    @SerializedName("keyword")
    private String keyword;

    public int getPageIndex() {
        return pageIndex;
    }

    public String getKeyword() {
        return keyword;
    }
}
