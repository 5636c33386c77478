/*
 * Gson model of one search result item. Each field is filled from a snake_case JSON key such as
 * "book_id" or "click_num", and can only be read through getters. Reporting support comes from
 * ReportableBean. A missing key leaves its field null, or 0 for clickNum.
 */
package com.ll.melbelix.booksearch.bean;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.ReportableBean;

import java.util.List;

public class SearchResultBean extends ReportableBean {
    @SerializedName("book_id")
    private String bookId;
    @SerializedName("author")
    private String author;
    /**
     * Parsed as a long, so click counts past the int range still fit. Gson fails the whole parse
     * if this value cannot be read as a number.
     */
    @SerializedName("click_num")
    private long clickNum;
    @SerializedName("tag_type")
    private String tagType;
    @SerializedName("is_top")
    private String isTop;
    @SerializedName("top_order")
    private String topOrder;
    @SerializedName("desc")
    private String desc;
    @SerializedName("gender")
    private String gender;
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private List<String> image;
    @SerializedName("type")
    private String type;

    public String getBookId() {
        return bookId;
    }

    public String getAuthor() {
        return author;
    }

    public long getClickNum() {
        return clickNum;
    }

    public String getTagType() {
        return tagType;
    }

    public String getIsTop() {
        return isTop;
    }

    public String getTopOrder() {
        return topOrder;
    }

    public String getDesc() {
        return desc;
    }

    public String getGender() {
        return gender;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getImage() {
        return image;
    }

    public String getType() {
        return type;
    }
}
