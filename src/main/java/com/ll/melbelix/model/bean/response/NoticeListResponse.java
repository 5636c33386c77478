/*
 * Gson wrapper reading a list of NoticeData, from the active package, out of data.
 */
package com.ll.melbelix.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.active.NoticeData;

import java.util.List;

public class NoticeListResponse {
    @SerializedName("data")
    List<NoticeData> data;

    public List<NoticeData> getData() {
        return data;
    }
}
