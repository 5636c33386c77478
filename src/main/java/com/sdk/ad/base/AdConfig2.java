package com.sdk.ad.base;

/**
 * The SDK's debug switch: set by AdSdk.initWithListener, read before every debug log.
 */
public class AdConfig2 {
    public static boolean debug = false;
}
