/*
 * Identifies where an ad is shown by placement id and slot id; every callback passes one.
 */
package com.sdk.ad.base.api;

public interface AdPlacement {

    String getPlacementId();

    String getSlotId();
}
