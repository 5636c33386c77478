/*
 * Gson wrapper reading a list of MelbeLixRankSearchBean from data; the getter returns the parsed
 * list itself.
 */
package com.ll.melbelix.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.MelbeLixRankSearchBean;

import java.util.List;

public class RankSearchListResponse {

    @SerializedName("data")
    private List<MelbeLixRankSearchBean> data;

    public List<MelbeLixRankSearchBean> getData() {
        return data;
    }

}
