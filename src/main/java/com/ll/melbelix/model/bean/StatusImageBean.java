package com.ll.melbelix.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Result of GET WelfareTask/receiveOnehb: status 2 means nothing to show, otherwise the image of
 * the red packet is shown in a float window.
 */
public class StatusImageBean {
    @SerializedName("status")
    private int status;

    @SerializedName("one_hb_image")
    private String oneHbImage;

    public int getStatus() {
        return status;
    }

    public String getOneHbImage() {
        return oneHbImage;
    }
}
