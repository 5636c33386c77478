/*
 * Gson wrapper reading one BookIdBean from the reply's data key.
 */
package com.ll.melbelix.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.BookIdBean;

public class DetailResponse {

    @SerializedName("data")
    private BookIdBean data;

    public BookIdBean getData() {
        return data;
    }
}
