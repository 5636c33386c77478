// Stand-in for com.pw.us.AdInfo, the loaded native ad handed to AdListener.onLoaded:
// (name, version, package id, icon url, download url, md5).
package com.pw.us;

public class AdInfo {
    private final String name;
    private final String version;
    private final String pkgName;
    private final String iconUrl;
    private final String url;
    private final String md5;

    public AdInfo(String name, String version, String pkgName, String iconUrl, String url, String md5) {
        this.name = name;
        this.version = version;
        this.pkgName = pkgName;
        this.iconUrl = iconUrl;
        this.url = url;
        this.md5 = md5;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
