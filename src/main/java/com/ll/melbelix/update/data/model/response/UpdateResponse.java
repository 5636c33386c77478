package com.ll.melbelix.update.data.model.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.update.data.bean.ApkInfo;
import com.ll.melbelix.update.data.bean.VersionInfo;

/**
 * Response of GET /Config/checkUpdate: the new version under "data" (its url is null when the app
 * is already the latest version) and the legacy apk info under "apk_info".
 */
public class UpdateResponse {

    @SerializedName("data")
    private VersionInfo versionInfo;

    @SerializedName("apk_info")
    private ApkInfo apkInfo;

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public ApkInfo getApkInfo() {
        return apkInfo;
    }
}
