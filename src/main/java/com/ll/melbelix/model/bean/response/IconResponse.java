/*
 * Gson wrapper reading one IconBean from the reply's data key.
 */
package com.ll.melbelix.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.IconBean;

public class IconResponse {

    @SerializedName("data")
    private IconBean data;

    public IconBean getData() {
        return data;
    }

}
