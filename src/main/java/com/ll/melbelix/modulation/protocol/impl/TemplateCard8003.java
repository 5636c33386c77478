/*
 * Card template resolved by reflection for card type 8003; its card_attr hook ignores the object
 * and always returns false.
 */
package com.ll.melbelix.modulation.protocol.impl;

import android.support.annotation.NonNull;

import com.ll.melbelix.modulation.protocol.base.TemplateCardBase;

import org.json.JSONObject;

/**
 * Comment: 频道
 */

public class TemplateCard8003 extends TemplateCardBase {

    @Override
    protected boolean parseCardAttr(@NonNull JSONObject json) {
        return false;
    }
}
