/*
 * Gson response wrapper that maps the JSON "data" object to a RecommendListBean, offered through a
 * getter only.
 */
package com.ll.melbelix.bookshelf.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.bookshelf.model.bean.RecommendListBean;

/**
 * @Title: BookShelfBeanResponse
 */

public class BookShelfBeanResponse {
    @SerializedName("data")
    private RecommendListBean data;


    public RecommendListBean getData() {
        return data;
    }
}
