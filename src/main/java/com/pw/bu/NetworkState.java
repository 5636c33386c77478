package com.pw.bu;

/**
 * The SDK's test switch: while enabled, AdManager3 serves its built-in default slot instead of the
 * configured one, and a key set here overrides the stored config version in the device key. Off and
 * empty unless the host sets them.
 */
public class NetworkState {
    private volatile boolean enabled;
    private volatile String key = "";

    private static class Holder {
        private static final NetworkState INSTANCE = new NetworkState();
    }

    public static NetworkState getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getKey() {
        return key;
    }
}
