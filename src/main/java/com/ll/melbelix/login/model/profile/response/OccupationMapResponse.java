package com.ll.melbelix.login.model.profile.response;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answer of /account/occupationMap: occupation id to name, in the server's order.
 */
public class OccupationMapResponse extends BaseResponse {

    @SerializedName("data")
    LinkedHashMap<String, String> data;

    public Map<String, String> toMap() {
        return data == null ? new LinkedHashMap<String, String>() : data;
    }
}
