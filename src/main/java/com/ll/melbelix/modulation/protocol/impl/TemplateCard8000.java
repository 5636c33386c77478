/*
 * Card template resolved by reflection for card type 8000; it adds no card_attr parsing and always
 * returns false.
 */
package com.ll.melbelix.modulation.protocol.impl;

import com.ll.melbelix.modulation.protocol.base.TemplateCardBase;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class TemplateCard8000 extends TemplateCardBase {

    @Override
    protected boolean parseCardAttr(@NotNull JSONObject json) {
        return false;
    }
}
