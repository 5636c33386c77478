/*
 * Gson maps the response's "data" object onto the nested Data class, and the getters expose it
 * read-only.
 */
package com.ll.melbelix.modulation.model.bean.packages;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.BookDetailBean;

import java.util.List;

/**
 * Response of /List/getBooks: a titled book list for the "display more" page.
 */
public class ModulationDisplayMorePackage {

    /**
     * This is null when the response has no "data" object.
     */
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("title")
        private String title;

        @SerializedName("brief")
        private String brief;

        /**
         * This stays null when "list" is absent, so callers must check it before iterating.
         */
        @SerializedName("list")
        private List<BookDetailBean> bookDetailBeanList;

        public String getTitle() {
            return title;
        }

        public String getBrief() {
            return brief;
        }

        public List<BookDetailBean> getBookDetailBeanList() {
            return bookDetailBeanList;
        }
    }
}
