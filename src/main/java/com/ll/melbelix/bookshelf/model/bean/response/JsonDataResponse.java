/*
 * Gson response wrapper that keeps the "data" field as an untyped JsonObject tree for callers to
 * read themselves.
 */
package com.ll.melbelix.bookshelf.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

/**
 * @Title: JsonDataResponse
 */

public class JsonDataResponse {
    @SerializedName("data")
    private JsonObject data;

    public JsonObject getData() {
        return data;
    }
}
