/*
 * Read-only Gson model of an APK entry: file name, MD5, download URL, a numeric ts value and an
 * integer version code, each filled from the JSON key in its annotation; missing keys leave Java
 * defaults.
 */
package com.ll.melbelix.update.data.bean;

import com.google.gson.annotations.SerializedName;

public class ApkInfo {
    @SerializedName("filename")
    private String fileName;
    @SerializedName("md5")
    private String md5Hash;
    @SerializedName("url")
    private String downloadUrl;
    @SerializedName("ts")
    private long timestamp;
    @SerializedName("version_code")
    private int versionCode;

    public String getFileName() {
        return fileName;
    }

    public String getMd5Hash() {
        return md5Hash;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
