package com.ll.melbelix.utils;

import java.io.File;

/**
 * File permission changes.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Runs chmod with the given octal mode (e.g. "755"); failures are only logged.
     */
    public static void chmod(File file, String mode) {
        try {
            Runtime.getRuntime().exec(new String[]{"chmod", mode, file.getAbsolutePath()}).waitFor();
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }
}
