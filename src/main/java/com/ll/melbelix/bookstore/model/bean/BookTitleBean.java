package com.ll.melbelix.bookstore.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One tab of the book store: its title and the act_url that says what the tab shows
 * ("module@from=..&viewid=.." or "webview@<url>"). index and selected are local tab state.
 */
public class BookTitleBean implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("act_url")
    private String actUrl;

    private int index;

    private boolean selected;

    public String getTitle() {
        return title;
    }

    public String getActUrl() {
        return actUrl;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
