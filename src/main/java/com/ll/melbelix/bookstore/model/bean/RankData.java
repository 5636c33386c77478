/*
 * Gson-mapped payload of a ranking response, pairing the category tags from "category" with the
 * books from "list". Both lists stay null when their key is missing from the JSON.
 */
package com.ll.melbelix.bookstore.model.bean;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.BookBean;

import java.util.List;

public class RankData {

    @SerializedName("category")
    private List<CategoryTag> category;

    @SerializedName("list")
    private List<BookBean> list;

    public List<CategoryTag> getCategory() {
        return category;
    }

    public void setCategory(List<CategoryTag> category) {
        this.category = category;
    }

    public List<BookBean> getList() {
        return list;
    }

    public void setList(List<BookBean> list) {
        this.list = list;
    }
}
