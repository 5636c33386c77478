package com.ll.melbelix.bookstore.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A sub-category filter tag of a category page: id and name.
 */
public class CategoryTag {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
