package com.sdk.ad.base.util;

/**
 * Loads an optional provider class by name; null when it is not in the build.
 */
public class ReflectUtil {
    public static Class<?> loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
