// Stand-in for the in-house push SDK (com.ll.pushsdk), which can't be had here.
// The app's keys for the vendor push channels; kept by PushManager.configure.
package com.ll.pushsdk;

public class PushConfig {
    String appId;
    String appKey;
    String appSecret;
    String channel;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
