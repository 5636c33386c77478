/*
 * Gson wrapper whose data key holds the CountdownBean with the remaining time.
 */
package com.ll.melbelix.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.CountdownBean;

public class CountdownResponse {

    @SerializedName("data")
    private CountdownBean data;

    public CountdownBean getData() {
        return data;
    }
}
