/*
 * Static holder for the app key that TorchAdLoader.init stores.
 */
package com.sdk.ad.torch;

public class TorchSettings {
    public static String appKey;
}
