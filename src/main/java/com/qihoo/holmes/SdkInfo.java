package com.qihoo.holmes;

/**
 * Version and identity prefix of the holmes module, read by SdkConfig.
 */
public class SdkInfo {
    public String sdkVersion;
    public String identityPrefix;
}
