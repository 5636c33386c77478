/*
 * Builds share parameters from a JSON object. Missing string keys read as empty strings through
 * optString, a null object leaves every string null, and target and type default to 0. Type names
 * map to the numbers that WeChatManager.doShare switches on; an unknown or absent name gives 0,
 * which that method sends as a webpage.
 */
package com.ll.melbelix.social.data;

import org.json.JSONObject;

public class ShareContent {
    private String title;
    private String summary;
    private String shareUrl;
    private String imageUri;
    private String videoUri;
    private String prePage;
    private String curPage;
    private String bookId;
    /**
     * Holds a PlatformType value; 0 is NONE, which SocialRouter.share rejects.
     */
    private int target = 0;
    private int type = 0;

    public ShareContent(JSONObject params) {
        if (params != null) {
            target = params.optInt("target", 0);
            // For example "image" becomes 2 and "gif" becomes 0; no name maps to 3, so the music
            // branch in WeChatManager is not reached from JSON.
            switch (params.optString("type")) {
                case "text":
                    type = 1;
                    break;
                case "image":
                    type = 2;
                    break;
                case "video":
                    type = 4;
                    break;
                case "website":
                    type = 5;
                    break;
                default:
                    type = 0;
            }
            title = params.optString("title");
            summary = params.optString("summary");
            shareUrl = params.optString("shareUrl");
            // The keys for the image and video URIs are case-sensitive and end in an upper-case
            // "URI".
            imageUri = params.optString("imageURI");
            videoUri = params.optString("videoURI");
            prePage = params.optString("prepage", "");
            curPage = params.optString("curpage", "");
            bookId = params.optString("bookid");

        }
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getImageUri() {
        return imageUri;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getType() {
        return type;
    }

    public String getPrePage() {
        return prePage;
    }

    public String getCurPage() {
        return curPage;
    }

    public String getBookId() {
        return bookId;
    }
}
