/*
 * Card template for card type 8001, built on SplitTemplateCardBase; its parseCardAttr reads
 * nothing and always returns false.
 */
package com.ll.melbelix.modulation.protocol.impl;

import com.ll.melbelix.modulation.protocol.base.SplitTemplateCardBase;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class TemplateCard8001 extends SplitTemplateCardBase {

    @Override
    protected boolean parseCardAttr(@NotNull JSONObject json) {
        return false;
    }
}
