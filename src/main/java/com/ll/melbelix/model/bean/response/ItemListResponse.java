/*
 * Gson wrapper reading a list of BannerMsgBean from data, null when the key is absent.
 */
package com.ll.melbelix.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.BannerMsgBean;

import java.util.List;

public class ItemListResponse {
    @SerializedName("data")
    private List<BannerMsgBean> data;

    public List<BannerMsgBean> getData() {
        return data;
    }
}
