package com.sdk.ad.gdt;

/**
 * Holds the GDT app id stored by GdtAdPlatform.init. It stays null until init runs.
 */
public class GdtSdk {
    public static String appId;
}
