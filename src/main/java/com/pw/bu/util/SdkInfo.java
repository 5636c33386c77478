package com.pw.bu.util;

/**
 * Version of the ad SDK, sent with its config requests and reports. Its code is the 343 that the
 * loaders report as their SDK id; its name is kept hidden like the SDK's other strings.
 */
public class SdkInfo {
    public static final String VERSION_NAME = StringDecoder.decode("");
    public static final int VERSION_CODE = 343;
    public static final int build = VERSION_CODE;

    public static String getVersion() {
        return VERSION_NAME;
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }
}
