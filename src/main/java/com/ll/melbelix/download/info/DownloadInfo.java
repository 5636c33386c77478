/*
 * Holds one download's name, URL, resumable flag and save directory. Instances are created only
 * through the nested Builder, whose build() passes itself to the private constructor to copy its
 * four fields. from() is a shortcut that builds one from a VersionInfo.
 */
package com.ll.melbelix.download.info;

import com.ll.melbelix.update.data.bean.VersionInfo;

public class DownloadInfo {

    public String name;

    public String url;

    /**
     * 是否可续传
     */
    public boolean resumable;

    /**
     * 保存目录
     */
    public String path;

    private DownloadInfo(Builder builder) {
        this.name = builder.name;
        this.url = builder.url;
        this.resumable = builder.resumable;
        this.path = builder.path;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isResumable() {
        return resumable;
    }

    public String getPath() {
        return path;
    }

    /**
     * Copies only the URL and reuses the version's force flag as the resumable flag. Name and path
     * stay null, so a caller that needs them must use the builder directly.
     */
    public static DownloadInfo from(VersionInfo versionInfo) {
        return DownloadInfo.builder().setUrl(versionInfo.getUrl()).setResumable(versionInfo.isForce()).build();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Fluent builder: each setter returns this so calls can be chained, and build() may be called
     * again to produce another independent instance.
     */
    public static class Builder {

        private String name;

        private String url;

        private boolean resumable;

        private String path;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setResumable(boolean resumable) {
            this.resumable = resumable;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public DownloadInfo build() {
            return new DownloadInfo(this);
        }
    }
}
