/*
 * Gson-mapped URL set for one ad entry, read from the keys native, h5, ward, exposure_url and
 * click_url. AdResponse.AdContainer.getWords uses these setters to overwrite the empty ones, all
 * except ward, with container-level defaults.
 */
package com.ll.melbelix.widget.page.ad.model;

import com.google.gson.annotations.SerializedName;

public class AdUrls {
    @SerializedName("native")
    private String nativeUrl;
    @SerializedName("h5")
    private String h5Url;
    /**
     * Unlike the other four URLs, this one is never filled from the container, so it stays null
     * when the entry omits it.
     */
    @SerializedName("ward")
    private String wardUrl;
    @SerializedName("exposure_url")
    private String exposureUrl;
    @SerializedName("click_url")
    private String clickUrl;

    public String getNativeUrl() {
        return nativeUrl;
    }

    public void setNativeUrl(String nativeUrl) {
        this.nativeUrl = nativeUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getWardUrl() {
        return wardUrl;
    }

    public void setWardUrl(String wardUrl) {
        this.wardUrl = wardUrl;
    }

    public String getExposureUrl() {
        return exposureUrl;
    }

    public void setExposureUrl(String exposureUrl) {
        this.exposureUrl = exposureUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
}
