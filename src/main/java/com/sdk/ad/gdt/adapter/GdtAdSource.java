/*
 * Exposes a GDT ad config as an ad placement: the slot id is the config's code id, or null without
 * a config, and the placement id is always "gdt".
 */
package com.sdk.ad.gdt.adapter;

import com.sdk.ad.base.api.AdPlacement;
import com.sdk.ad.gdt.config.GdtAdConfig;

public class GdtAdSource implements AdPlacement {
    protected GdtAdConfig adConfig;

    public GdtAdSource(GdtAdConfig adConfig) {
        this.adConfig = adConfig;
    }

    @Override
    public String getSlotId() {
        return adConfig != null ? adConfig.getCodeId() : null;
    }

    @Override
    public String getPlacementId() {
        return "gdt";
    }
}
