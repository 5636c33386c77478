/*
 * Gson wrapper whose data key holds a list of BookBean entries, null when the key is absent.
 */
package com.ll.melbelix.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.BookBean;

import java.util.List;

public class ArticleListResponse {


    @SerializedName("data")
    private List<BookBean> data;

    public List<BookBean> getData() {
        return data;
    }


}
