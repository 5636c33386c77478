/*
 * Card template resolved by reflection for card type 8002; its card_attr hook ignores the object
 * and always returns false.
 */
package com.ll.melbelix.modulation.protocol.impl;

import android.support.annotation.NonNull;

import com.ll.melbelix.modulation.protocol.base.TemplateCardBase;

import org.json.JSONObject;

/**
 * Comment: 聚合频道
 */

public class TemplateCard8002 extends TemplateCardBase {

    @Override
    protected boolean parseCardAttr(@NonNull JSONObject json) {
        return false;
    }
}
