/*
 * Pairs a key string with a long timestamp.
 */
package com.sdk.ad.info;

public interface AdKey {

    String getKey();

    long getTimestamp();

}
