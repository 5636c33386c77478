/*
 * Card template resolved by reflection for card type 7034; its card_attr hook reads nothing and
 * returns false.
 */
package com.ll.melbelix.modulation.protocol.impl;

import com.ll.melbelix.modulation.protocol.base.TemplateCardBase;

import org.json.JSONObject;

public class TemplateCard7034 extends TemplateCardBase {

    @Override
    protected boolean parseCardAttr(JSONObject json) {
        return false;
    }
}
