// Stand-in for the device-info SDK's ROM check (com.deviceinfo.sdk), which can't be had here. Which
// vendor ROMs the "primary" and "secondary" checks stand for is not known, so neither matches.
package com.deviceinfo.sdk.core.rom.check;

public class RomChecker {
    public static boolean isPrimaryRom() {
        return false;
    }

    public static boolean isSecondaryRom() {
        return false;
    }
}
