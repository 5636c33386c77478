package com.ll.melbelix.tip.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Tip (reward) guide of one book from GET /Reward/guide, shown in the reader's tip template: the
 * text to show and whether the book has a tip rank to open.
 */
public class TipInfo {
    @SerializedName("tip_text")
    private String tipText;

    @SerializedName("has_rank")
    private int hasRank;

    public String getTipText() {
        return tipText;
    }

    /**
     * Only 1 counts as true. A 0, any other number, or a missing key all give false.
     */
    public boolean hasRank() {
        return hasRank == 1;
    }
}
