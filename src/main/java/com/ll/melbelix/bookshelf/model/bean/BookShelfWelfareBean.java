/*
 * Maps shelf welfare data from JSON: a share-activity config, a sign state, duration text, read
 * time, a list of read awards and a list of notices. The nested classes map the share config, each
 * award as a read_time and coins pair, and each notice with its icon, text, action URL and login
 * flag. Lists missing from the JSON stay null rather than empty.
 */
package com.ll.melbelix.bookshelf.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookShelfWelfareBean {
    /**
     * This field has only a getter, so Gson deserialization is what sets it.
     */
    @SerializedName("share_activity_conf")
    private ShareActivityBean shareActivity;

    public ShareActivityBean getShareActivity() {
        return shareActivity;
    }

    @SerializedName("sign_state")
    private int signState;
    @SerializedName("duration_text")
    private String durationText;
    @SerializedName("read_time")
    private int readTime;
    /**
     * Each array element becomes a ReadAwardBean; an empty JSON array gives an empty list.
     */
    @SerializedName("readaward")
    private List<ReadAwardBean> readAward;
    @SerializedName("notice")
    private List<NoticeBean> notice;

    public int getSignState() {
        return signState;
    }

    public void setSignState(int signState) {
        this.signState = signState;
    }

    public String getDurationText() {
        return durationText;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public int getReadTime() {
        return readTime;
    }

    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }

    public List<ReadAwardBean> getReadAward() {
        return readAward;
    }

    public void setReadAward(List<ReadAwardBean> readAward) {
        this.readAward = readAward;
    }

    public List<NoticeBean> getNotice() {
        return notice;
    }

    public void setNotice(List<NoticeBean> notice) {
        this.notice = notice;
    }

    /**
     * Has getters only; Gson fills the fields by reflection.
     */
    public static class ShareActivityBean {

        @SerializedName("act_url")
        private String actUrl;
        @SerializedName("brief")
        private String brief;
        @SerializedName("cover")
        private String cover;
        @SerializedName("title")
        private String title;
        @SerializedName("push_id")
        private String pushId;

        public String getPushId() {
            return pushId;
        }

        public String getActUrl() {
            return actUrl;
        }

        public String getBrief() {
            return brief;
        }

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }
    }


    /**
     * Pairs a read_time value with a coins value, both 0 when missing from the JSON.
     */
    public static class ReadAwardBean {

        @SerializedName("read_time")
        private int readTime;
        @SerializedName("coins")
        private int coins;

        public int getReadTime() {
            return readTime;
        }

        public void setReadTime(int readTime) {
            this.readTime = readTime;
        }

        public int getCoins() {
            return coins;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }
    }


    public static class NoticeBean {

        @SerializedName("icon")
        private String icon;
        @SerializedName("act_url")
        private String actUrl;
        @SerializedName("text")
        private String text;
        /**
         * getLogin returns the raw number, while isLogin is true only for exactly 1, unlike
         * BookShelfBannerBean, which accepts any nonzero value.
         */
        @SerializedName("is_login")
        private int login;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getActUrl() {
            return actUrl;
        }

        public void setActUrl(String actUrl) {
            this.actUrl = actUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getLogin() {
            return login;
        }

        public void setLogin(int login) {
            this.login = login;
        }

        public boolean isLogin() {
            return login == 1;
        }
    }
}
