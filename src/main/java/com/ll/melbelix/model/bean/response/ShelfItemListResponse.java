/*
 * Gson wrapper reading a list of CarouselItemBean from data through a package-private field.
 */
package com.ll.melbelix.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.CarouselItemBean;

import java.util.List;

public class ShelfItemListResponse {


    @SerializedName("data")
    List<CarouselItemBean> data;


    public List<CarouselItemBean> getData() {
        return data;
    }
}
