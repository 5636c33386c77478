/*
 * Gson model of a server version record, with a getter and a setter for each field. UpdateChecker
 * treats a null url as no update and uses isForce to decide whether the prompt is mandatory. It
 * also passes the whole object to DownloadInfo.from and VersionDownloadListener, and
 * UpdateDialogHandler reads the url, force flag, version name and message for the dialog. Most
 * values stay in the string form received, including numeric-looking ones such as versionCode and
 * size.
 */
package com.ll.melbelix.update.data.bean;

import com.google.gson.annotations.SerializedName;

public class VersionInfo {

    @SerializedName("id")
    private String id;
    @SerializedName("md5")
    private String md5;
    @SerializedName("url")
    private String url;
    @SerializedName("channel_id")
    private String channelId;
    @SerializedName("message")
    private String message;
    /**
     * Held as the raw string; nothing here parses or compares it.
     */
    @SerializedName("versioncode")
    private String versionCode;
    @SerializedName("versionname")
    private String versionName;
    /**
     * Raw force flag; read it through isForce.
     */
    @SerializedName("is_force")
    private String isForce;
    @SerializedName("size")
    private String size;
    /**
     * Null when the key is absent; the getter and setter pass the same array reference without
     * copying.
     */
    @SerializedName("push_tips")
    private String[] pushTips;
    @SerializedName("later_button")
    private String laterButton;
    @SerializedName("upgrade_type")
    private String upgradeType;
    @SerializedName("logo_url")
    private String logoUrl;
    @SerializedName("manual_logo_url")
    private String manualLogoUrl;
    /**
     * Both int fields are 0 when their keys are missing.
     */
    @SerializedName("notify_when_down")
    private int notifyWhenDown;
    @SerializedName("show_in_update")
    private int showInUpdate;
    @SerializedName("update_time_format")
    private String updateTimeFormat;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Any value other than exactly "0" counts as forced, including a missing key (null). Example:
     * "1" gives true, "0" gives false.
     */
    public Boolean isForce() {
        return !"0".equals(isForce);
    }

    /**
     * Takes the raw string form, so pass "0" to mark an update as not forced.
     */
    public void setForce(String force) {
        isForce = force;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String[] getPushTips() {
        return pushTips;
    }

    public void setPushTips(String[] pushTips) {
        this.pushTips = pushTips;
    }

    public String getLaterButton() {
        return laterButton;
    }

    public void setLaterButton(String laterButton) {
        this.laterButton = laterButton;
    }

    public String getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(String upgradeType) {
        this.upgradeType = upgradeType;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getManualLogoUrl() {
        return manualLogoUrl;
    }

    public void setManualLogoUrl(String manualLogoUrl) {
        this.manualLogoUrl = manualLogoUrl;
    }

    public int getNotifyWhenDown() {
        return notifyWhenDown;
    }

    public void setNotifyWhenDown(int notifyWhenDown) {
        this.notifyWhenDown = notifyWhenDown;
    }

    public int getShowInUpdate() {
        return showInUpdate;
    }

    public void setShowInUpdate(int showInUpdate) {
        this.showInUpdate = showInUpdate;
    }

    public String getUpdateTimeFormat() {
        return updateTimeFormat;
    }

    public void setUpdateTimeFormat(String updateTimeFormat) {
        this.updateTimeFormat = updateTimeFormat;
    }
}
