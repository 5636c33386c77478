package com.ll.melbelix.modulation.protocol.base;

import org.json.JSONObject;

/**
 * The "card_attr" object of a card: title, label, action text and jump, background image.
 */
public class CardAttr {

    private String title;
    private String label;
    private String actionText;
    private String actionJump;
    private String bgImg;

    /**
     * Fills this from the json and returns it; a null json leaves every field empty.
     */
    public CardAttr create(JSONObject json) {
        if (json == null) {
            return this;
        }
        title = json.optString("title");
        label = json.optString("label");
        actionText = json.optString("action_text");
        actionJump = json.optString("action_jump");
        bgImg = json.optString("bg_img");
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public String getActionText() {
        return actionText;
    }

    public String getActionJump() {
        return actionJump;
    }

    public String getBgImg() {
        return bgImg;
    }
}
