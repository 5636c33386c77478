// Stand-in for the device-info SDK (com.deviceinfo.sdk), which can't be had here. It knows no
// vendor ROM, so it reports no ROM version, as on stock Android.
package com.deviceinfo.sdk.core;

public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /** The vendor ROM's version, or "" when there is no known vendor ROM. */
    public String getRomVersion() {
        return "";
    }
}
