package com.ll.melbelix.reader.module.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Envelope of Config/getGuidConfig whose "data" holds the guide config entries.
 */
public class GuidConfigBean {
    @SerializedName("data")
    private List<GuidConfigItem> items;

    /**
     * Never null: an absent list gives an empty one.
     */
    public List<GuidConfigItem> getItems() {
        return items != null ? items : new ArrayList<>();
    }
}
