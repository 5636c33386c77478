/*
 * Base for card templates. parse fills the card fields from JSON and lets the subclass read
 * card_attr. It then builds child items through TemplateFactory with this card as their parent;
 * subclasses only supply parseCardAttr.
 */
package com.ll.melbelix.modulation.protocol.base;

import android.support.annotation.NonNull;

import com.ll.melbelix.modulation.protocol.TemplateFactory;

import java.util.UUID;

import org.json.JSONObject;

/**
 * MasterCard基类
 */
public abstract class TemplateCardBase extends TemplateBase {

    protected int cardType;
    protected int minCapacity;
    protected int maxCapacity;
    protected CardAttr cardAttr;
    protected boolean showBottomDivider = true;
    /**
     * Set from the "mid" key during parse; it stays 0 before parse or when the key is absent.
     */
    private int mid = 0;

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getMinCapacity() {
        return minCapacity;
    }

    public int getMaxCapacity() {
        return maxCapacity;
    }

    public CardAttr getCardAttr() {
        return cardAttr;
    }

    public void setCardAttr(CardAttr cardAttr) {
        this.cardAttr = cardAttr;
    }

    public void setShowBottomDivider(boolean showBottomDivider) {
        this.showBottomDivider = showBottomDivider;
    }

    public boolean isShowBottomDivider() {
        return showBottomDivider;
    }

    @Override
    public TemplateBase parse(String templateId, String containerId, TemplateBase parent, JSONObject json) {
        // The superclass parse runs first, even when json is null; in that case this card returns
        // null instead of itself.
        super.parse(templateId, containerId, parent, json);
        if (json == null) {
            return null;
        }

        this.templateId = templateId;
        this.containerId = containerId;
        this.cardType = json.optInt("card_type");
        this.minCapacity = json.optInt("min_capacity");
        this.maxCapacity = json.optInt("max_capacity");
        this.mid = json.optInt("mid");

        JSONObject cardAttrJson = json.optJSONObject("card_attr");
        this.cardAttr = new CardAttr().create(cardAttrJson);
        this.showBottomDivider = json.optBoolean("show_bottom_divider", true);
        // parseCardAttr only ever receives a non-null object, while cardAttr is assigned from
        // create in both cases.
        if (cardAttrJson != null) {
            parseCardAttr(cardAttrJson);
        }

        this.parent = parent;
        // cardType must already be set above, because parseItem builds each item id from this
        // card's getCardType().
        this.items = TemplateFactory.parseItem(json.optJSONArray("items"), this);
        // A fresh random id is assigned on every parse, so parsing the same JSON twice yields
        // different localUniqueId values.
        this.localUniqueId = UUID.randomUUID().toString();
        return this;
    }

    public int getMid() {
        return mid;
    }

    protected abstract boolean parseCardAttr(@NonNull JSONObject json);

}
