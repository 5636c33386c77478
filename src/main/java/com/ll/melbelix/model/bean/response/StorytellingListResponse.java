/*
 * Gson wrapper reading a list of PageInfo, from the storytelling package, out of data.
 */
package com.ll.melbelix.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.storytelling.model.bean.PageInfo;

import java.util.List;

public class StorytellingListResponse {


    @SerializedName("data")
    private List<PageInfo> data;

    public List<PageInfo> getData() {
        return data;
    }
}
