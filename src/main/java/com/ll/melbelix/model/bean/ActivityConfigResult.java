/*
 * Gson maps a server reply into this tree: an int status code, a message, and a data object with
 * three optional sections, one each for the bookshelf, the book detail page and the reader. Each
 * field is filled by matching its @SerializedName key, so a key missing from the JSON leaves the
 * field null, or 0 for code. Callers go down through getData() and then one section getter, and
 * must check each level for null before reading any string. The setters let code build or patch
 * the tree without parsing JSON.
 */
package com.ll.melbelix.model.bean;

import com.google.gson.annotations.SerializedName;

public class ActivityConfigResult {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    /**
     * Null when the reply has no data key, so test it before calling any section getter on it.
     */
    @SerializedName("data")
    private ActivityConfig data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ActivityConfig getData() {
        return data;
    }

    public void setData(ActivityConfig data) {
        this.data = data;
    }

    /**
     * Holds the three page sections; any of them can be null on its own, since each is filled only
     * when its key is present.
     */
    public static class ActivityConfig {

        /**
         * Package-private like its two siblings, yet Gson still fills it by reflection; from
         * outside the package the setters are the way in.
         */
        @SerializedName("shelf_activity_conf")
        ShelfActivityConf shelfActivityConf;

        @SerializedName("book_info_activity_conf")
        BookInfoActivityConf bookInfoActivityConf;

        @SerializedName("reader_activity_conf")
        ReaderActivityConf readerActivityConf;

        public ShelfActivityConf getShelfActivityConf() {
            return shelfActivityConf;
        }

        public void setShelfActivityConf(ShelfActivityConf shelfActivityConf) {
            this.shelfActivityConf = shelfActivityConf;
        }

        public BookInfoActivityConf getBookInfoActivityConf() {
            return bookInfoActivityConf;
        }

        public void setBookInfoActivityConf(BookInfoActivityConf bookInfoActivityConf) {
            this.bookInfoActivityConf = bookInfoActivityConf;
        }

        public ReaderActivityConf getReaderActivityConf() {
            return readerActivityConf;
        }

        public void setReaderActivityConf(ReaderActivityConf readerActivityConf) {
            this.readerActivityConf = readerActivityConf;
        }

        /**
         * Reader-page section: share_top_img and tip_text use the same JSON keys as the
         * detail-page section but are parsed separately, so the two pages can carry different
         * values.
         */
        public static class ReaderActivityConf {
            @SerializedName("share_top_img")
            private String shareTopImg;

            @SerializedName("tip_text")
            private String tipText;

            @SerializedName("icon")
            private String icon;

            /**
             * Separate icon for night mode; nothing here falls back to icon when it is null, so a
             * caller that needs an image must choose one itself.
             */
            @SerializedName("icon_night")
            private String iconNight;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getShareTopImg() {
                return shareTopImg;
            }

            public void setShareTopImg(String shareTopImg) {
                this.shareTopImg = shareTopImg;
            }

            public String getTipText() {
                return tipText;
            }

            public void setTipText(String tipText) {
                this.tipText = tipText;
            }

            public String getIconNight() {
                return iconNight;
            }

            public void setIconNight(String iconNight) {
                this.iconNight = iconNight;
            }
        }

        /**
         * Detail-page section; the four alias getters below only forward to the raw getters, so
         * changing a raw field also changes what its alias returns.
         */
        public static class BookInfoActivityConf {
            @SerializedName("icon")
            private String icon;

            @SerializedName("btn_text")
            private String btnText;

            @SerializedName("share_top_img")
            private String shareTopImg;

            @SerializedName("tip_text")
            private String tipText;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getBtnText() {
                return btnText;
            }

            public void setBtnText(String btnText) {
                this.btnText = btnText;
            }

            public String getShareTopImg() {
                return shareTopImg;
            }

            public void setShareTopImg(String shareTopImg) {
                this.shareTopImg = shareTopImg;
            }

            public String getTipText() {
                return tipText;
            }

            public void setTipText(String tipText) {
                this.tipText = tipText;
            }

            /** The detail page's activity notice text: tip_text, as the reader shows it. */
            public String getActiveShareText() {
                return getTipText();
            }

            /** The detail page's activity share button icon: icon. */
            public String getActiveShareIcon() {
                return getIcon();
            }

            /** Label of the detail page's share button: btn_text. */
            public String getShareText() {
                return getBtnText();
            }

            /** Image of the detail page's share button: share_top_img, as the reader shows it. */
            public String getShareIcon() {
                return getShareTopImg();
            }
        }

        /**
         * Bookshelf section: an icon plus jump_href, both kept as raw strings with no parsing or
         * checking of the link.
         */
        public static class ShelfActivityConf {
            @SerializedName("icon")
            private String icon;

            @SerializedName("jump_href")
            private String jumpHref;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getJumpHref() {
                return jumpHref;
            }

            public void setJumpHref(String jumpHref) {
                this.jumpHref = jumpHref;
            }
        }
    }
}
