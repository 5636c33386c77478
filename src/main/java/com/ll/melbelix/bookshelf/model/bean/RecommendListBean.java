/*
 * Wraps one recommended book under the "list" key. That key maps to a single RecommendBookBean
 * object rather than an array, so Gson rejects a JSON array there. The nested class maps the
 * book's id, title, cover, short intro, flag icon, rid and action_jump string, each with a getter
 * and setter.
 */
package com.ll.melbelix.bookshelf.model.bean;

import com.google.gson.annotations.SerializedName;

public class RecommendListBean {

    @SerializedName("list")
    private RecommendBookBean list;

    public RecommendBookBean getList() {
        return list;
    }

    public void setList(RecommendBookBean list) {
        this.list = list;
    }

    /**
     * Every field is a string, including book_id and rid, and stays null when missing from the
     * JSON.
     */
    public static class RecommendBookBean {

        @SerializedName("action_jump")
        private String actionJump;
        @SerializedName("book_id")
        private String bookId;
        @SerializedName("cover")
        private String cover;
        @SerializedName("short_intro")
        private String shortIntro;
        @SerializedName("title")
        private String title;
        @SerializedName("flag_icon")
        private String flagIcon;
        @SerializedName("rid")
        private String rid;

        public String getActionJump() {
            return actionJump;
        }

        public void setActionJump(String actionJump) {
            this.actionJump = actionJump;
        }

        public String getBookId() {
            return bookId;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getShortIntro() {
            return shortIntro;
        }

        public void setShortIntro(String shortIntro) {
            this.shortIntro = shortIntro;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFlagIcon() {
            return flagIcon;
        }

        public void setFlagIcon(String flagIcon) {
            this.flagIcon = flagIcon;
        }

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }
    }
}
