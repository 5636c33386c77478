package com.pw.ad.loader;

import java.io.Serializable;

public class AdData2 implements Serializable {

    private String name = "";
    private String title;
    private String description;
    private int count;
    private String iconUrl;
    private String clickUrl;
    private String packageName;
    private String downloadUrl;
    private String imageUrl;
    private String deepLink;
    private String brand;
    private String adTag;
    private int width;
    private int height;
    private String source;
    private String videoUrl;
    private String landingUrl;
    private int duration;
    public boolean clicked = false;
    public boolean shown = false;

    public AdData2 setWidth(int value) {
        width = value;
        return this;
    }

    public AdData2 setName(String value) {
        name = value;
        return this;
    }

    public String getName() {
        return name;
    }

    public AdData2 setHeight(int value) {
        height = value;
        return this;
    }

    public AdData2 setTitle(String value) {
        title = value;

        return this;
    }

    public String getTitle() {
        return title;
    }

    public AdData2 setDuration(int value) {
        duration = value;

        return this;
    }

    public AdData2 setDescription(String value) {
        description = value;

        return this;
    }

    public String getDescription() {
        return description;
    }

    public AdData2 setCount(int value) {
        count = value;

        return this;
    }

    public AdData2 setIconUrl(String value) {
        iconUrl = value;

        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public AdData2 setClickUrl(String value) {
        clickUrl = value;

        return this;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public AdData2 setPackageName(String value) {
        packageName = value;

        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public AdData2 setDownloadUrl(String value) {
        downloadUrl = value;

        return this;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public AdData2 setImageUrl(String value) {
        imageUrl = value;

        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public AdData2 setDeepLink(String value) {
        deepLink = value;

        return this;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public AdData2 setBrand(String value) {
        brand = value;

        return this;
    }

    public String getBrand() {
        return brand;
    }

    public AdData2 setAdTag(String value) {
        adTag = value;

        return this;
    }

    public String getAdTag() {
        return adTag;
    }

    public int getWidth() {
        return width;
    }

    public AdData2 setSource(String value) {
        source = value;

        return this;
    }

    public int getHeight() {
        return height;
    }

    public AdData2 setVideoUrl(String value) {
        videoUrl = value;

        return this;
    }

    public String getSource() {
        return source;
    }

    public AdData2 setLandingUrl(String value) {
        landingUrl = value;

        return this;
    }

    public int getDuration() {
        return duration;
    }

    public int getCount() {
        return count;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getLandingUrl() {
        return landingUrl;
    }
}
