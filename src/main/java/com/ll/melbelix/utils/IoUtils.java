package com.ll.melbelix.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing of streams and readers in finally blocks: null is allowed and failures are ignored.
 */
public class IoUtils {

    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignore) {
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }
}
