package com.ll.melbelix.modulation.protocol.impl;

import android.support.annotation.NonNull;

import com.ll.melbelix.modulation.protocol.base.TemplateCardBase;

import org.json.JSONObject;

/**
 * Card template for card_type 7029.
 */
public class TemplateCard7029 extends TemplateCardBase {

    /**
     * Loaded by name for card_type 7029; reads no extra card attributes.
     */
    @Override
    protected boolean parseCardAttr(@NonNull JSONObject json) {
        return false;
    }
}
