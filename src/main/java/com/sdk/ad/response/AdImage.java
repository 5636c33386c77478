package com.sdk.ad.response;

/**
 * Holds one ad image's address and a separate click address for that image, both filled in by
 * AdItem.parseAdItems.
 */
public class AdImage {
    private String url;
    private String imageClickUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageClickUrl() {
        return imageClickUrl;
    }

    public void setImageClickUrl(String imageClickUrl) {
        this.imageClickUrl = imageClickUrl;
    }
}
