/*
 * Gson model for a push response. The "data" array maps to a list of items, each with a title,
 * description, action URL, image URL, numeric id and show id.
 */
package com.ll.melbelix.push;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PushPayload {
    /**
     * Stays null when the response has no "data" key, so callers must handle null as well as an
     * empty list.
     */
    @SerializedName("data")
    private List<PushItem> items;

    public List<PushItem> getItems() {
        return items;
    }

    public void setItems(List<PushItem> items) {
        this.items = items;
    }

    /**
     * One push entry. The JSON keys are bound through SerializedName, so the Java field names can
     * change without changing the wire format.
     */
    public static class PushItem {

        /**
         * title : 推送标题
         * desc : 推送描述
         * act_url : 推送对应的URL
         * image_url : 推送对应的图标地址
         * id : 推送id
         * show_id : show_id编号
         */

        @SerializedName("title")
        private String title;
        @SerializedName("desc")
        private String desc;
        @SerializedName("act_url")
        private String actUrl;
        @SerializedName("image_url")
        private String imageUrl;
        /**
         * Both ids are int, so a missing key reads as 0 and a value outside the int range fails
         * parsing.
         */
        @SerializedName("id")
        private int itemId;
        @SerializedName("show_id")
        private int showId;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getActUrl() {
            return actUrl;
        }

        public void setActUrl(String actUrl) {
            this.actUrl = actUrl;
        }

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getShowId() {
            return showId;
        }

        public void setShowId(int showId) {
            this.showId = showId;
        }
    }
}
