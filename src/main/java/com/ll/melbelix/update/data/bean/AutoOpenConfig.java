/*
 * Gson model holding a single book id read from the JSON key auto_open_bookid.
 */
package com.ll.melbelix.update.data.bean;

import com.google.gson.annotations.SerializedName;

public class AutoOpenConfig {

    @SerializedName("auto_open_bookid")
    private String autoOpenBookId;

    public String getAutoOpenBookId() {
        return autoOpenBookId;
    }
}
