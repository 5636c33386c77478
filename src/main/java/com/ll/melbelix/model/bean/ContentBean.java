package com.ll.melbelix.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Data of GET WelfareTask/newUserTask: the new-user gift shown by NewUserGiftDialog.
 */
public class ContentBean {
    @SerializedName("welfare_tag")
    private WelfareTagBean welfareTag;

    public WelfareTagBean getWelfareTag() {
        return welfareTag;
    }
}
