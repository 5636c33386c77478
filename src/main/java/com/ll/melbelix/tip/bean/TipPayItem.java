package com.ll.melbelix.tip.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One amount the tip dialog offers (GET /Reward/amountList); the server may offer one selected, and the dialog marks the one the user picked.
 */
public class TipPayItem {
    @SerializedName("amount")
    private String amount;

    @SerializedName("selected")
    private boolean selected;

    public String getAmount() {
        return amount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
