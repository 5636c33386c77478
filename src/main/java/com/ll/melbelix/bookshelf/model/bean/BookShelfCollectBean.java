/*
 * Adds a collected flag to the read-progress bean; JSON "isCollect" counts as collected only when
 * it is exactly 1, and the setter writes back 1 or 0.
 */
package com.ll.melbelix.bookshelf.model.bean;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.ReadProgressBean;

public class BookShelfCollectBean extends ReadProgressBean {
    @SerializedName("isCollect")
    private int collected;

    public boolean isCollected() {
        return collected == 1;
    }

    public void setCollected(boolean collected) {
        this.collected = collected ? 1 : 0;
    }
}
