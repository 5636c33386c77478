/*
 * Gson target holding two lists of BookSortBean read from the male and female keys; either one can
 * be null on its own when its key is absent, and the setters let code replace them after parsing.
 */
package com.ll.melbelix.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.BookSortBean;

import java.util.List;

public class BookSortResponse {
    @SerializedName("male")
    private List<BookSortBean> male;

    @SerializedName("female")
    private List<BookSortBean> female;

    public List<BookSortBean> getMale() {
        return male;
    }

    public void setMale(List<BookSortBean> male) {
        this.male = male;
    }

    public List<BookSortBean> getFemale() {
        return female;
    }

    public void setFemale(List<BookSortBean> female) {
        this.female = female;
    }
}
