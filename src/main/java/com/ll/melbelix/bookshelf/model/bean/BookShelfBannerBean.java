/*
 * Maps shelf banner content from JSON: display texts, an icon, a button label, an action URL and
 * several status strings, plus a login flag stored as an int. equals and hashCode cover the same
 * nine fields, so two banners parsed from identical JSON compare equal and share a hash.
 */
package com.ll.melbelix.bookshelf.model.bean;

import com.google.gson.annotations.SerializedName;

public class BookShelfBannerBean {

    @SerializedName("duration_text")
    private String durationText;
    @SerializedName("text")
    private String text;

    @SerializedName("icon")
    private String icon;
    @SerializedName("button_text")
    private String buttonText;
    @SerializedName("act_url")
    private String actUrl;
    @SerializedName("days")
    private String days;
    @SerializedName("state")
    private String state;
    @SerializedName("left")
    private String left;
    /**
     * Parsed from "is_login" as a number; isLogin treats any nonzero value as true, so 2 reads the
     * same as 1.
     */
    @SerializedName("is_login")
    private int login;


    public String getDurationText() {
        return durationText;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getActUrl() {
        return actUrl;
    }

    public void setActUrl(String actUrl) {
        this.actUrl = actUrl;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public boolean isLogin() {
        return login != 0;
    }

    public void setLogin(int login) {
        this.login = login;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires exactly the same class, so an instance of a subclass never equals a plain
        // banner, even when all fields match.
        if (o == null || getClass() != o.getClass()) return false;

        BookShelfBannerBean that = (BookShelfBannerBean) o;

        if (login != that.login) return false;
        // Each string field is compared null-safely: two nulls match, while a null against a value
        // does not.
        if (getDurationText() != null ? !getDurationText().equals(that.getDurationText()) : that.getDurationText() != null)
            return false;
        if (getText() != null ? !getText().equals(that.getText()) : that.getText() != null)
            return false;
        if (getIcon() != null ? !getIcon().equals(that.getIcon()) : that.getIcon() != null)
            return false;
        if (getButtonText() != null ? !getButtonText().equals(that.getButtonText()) : that.getButtonText() != null)
            return false;
        if (getActUrl() != null ? !getActUrl().equals(that.getActUrl()) : that.getActUrl() != null)
            return false;
        if (getDays() != null ? !getDays().equals(that.getDays()) : that.getDays() != null)
            return false;
        if (getState() != null ? !getState().equals(that.getState()) : that.getState() != null)
            return false;
        return getLeft() != null ? getLeft().equals(that.getLeft()) : that.getLeft() == null;
    }

    @Override
    public int hashCode() {
        // Starts from the first field's hash, or 0 for null. For each later field the running
        // total is multiplied by 31 before that field's hash is added, ending with the login int,
        // and int overflow simply wraps. With every string null and login 1, the result stays 0
        // through the strings and ends as 31 × 0 + 1 = 1.
        int result = getDurationText() != null ? getDurationText().hashCode() : 0;
        result = 31 * result + (getText() != null ? getText().hashCode() : 0);
        result = 31 * result + (getIcon() != null ? getIcon().hashCode() : 0);
        result = 31 * result + (getButtonText() != null ? getButtonText().hashCode() : 0);
        result = 31 * result + (getActUrl() != null ? getActUrl().hashCode() : 0);
        result = 31 * result + (getDays() != null ? getDays().hashCode() : 0);
        result = 31 * result + (getState() != null ? getState().hashCode() : 0);
        result = 31 * result + (getLeft() != null ? getLeft().hashCode() : 0);
        result = 31 * result + login;
        return result;
    }
}
