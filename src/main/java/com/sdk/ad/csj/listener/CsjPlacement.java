/*
 * Base AdPlacement for the reward listeners: it keeps the config and reports its code id as the
 * slot id and "csj" as the placement id.
 */
package com.sdk.ad.csj.listener;

import com.sdk.ad.base.api.AdPlacement;
import com.sdk.ad.csj.config.CSJAdSourceConfig;

public class CsjPlacement implements AdPlacement {

    protected CSJAdSourceConfig config;

    public CsjPlacement(CSJAdSourceConfig config) {
        this.config = config;
    }

    @Override
    public String getSlotId() {
        if (config == null) {
            return null;
        }
        return config.getCodeId();
    }

    @Override
    public String getPlacementId() {
        return "csj";
    }
}
