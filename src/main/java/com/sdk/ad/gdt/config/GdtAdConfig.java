/*
 * Builds the GDT ad source config from an optional Bundle of extras, using defaults for missing
 * keys. It also supplies the ad logo drawable and its size.
 */
package com.sdk.ad.gdt.config;

import android.os.Bundle;

import com.qihoo.gdt.resources.R2.Drawables;
import com.sdk.ad.base.config.AdSourceConfig;
import com.sdk.ad.base.util.DisplayUtils;

public class GdtAdConfig extends AdSourceConfig {
    private int splashTimeout = 5000;

    public GdtAdConfig(String placementId, String appKey, Bundle extra) {
        super("gdt", placementId, appKey);
        if (extra != null) {
            // Without extras none of these fields are assigned here, so they keep whatever values
            // the superclass gives them.
            mAdPosType = extra.getInt("ad_pos_type", 1);
            mAdWidth = extra.getInt("ad_width", 0);
            // Zero, negative or missing widths become -1; for example, ad_width 0 gives -1.
            if (mAdWidth <= 0) {
                // MATCH_PARENT
                mAdWidth = -1;
            }
            mAdHeight = extra.getInt("ad_height", 0);
            // Height follows the same rule but maps to -2.
            if (mAdHeight <= 0) {
                // WRAP_CONTENT
                mAdHeight = -2;
            }
            splashTimeout = extra.getInt("splash_timeout", 5000);
            mCardType = extra.getInt("card_type", 1);
            mAdCount = extra.getInt("ad_count", 1);
        }
    }

    @Override
    public int getAdLogoResId() {
        return Drawables.gdt_ad_logo;
    }

    @Override
    public int[] getAdLogoSize() {
        // The logo is 35 by 11 dp, converted to pixels.
        return new int[] {DisplayUtils.dpToPx(35.0F), DisplayUtils.dpToPx(11.0F)};
    }
}
