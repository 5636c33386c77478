package com.ll.melbelix.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Channel configuration from GET /misc/channelConf: the channel it was made for and the page the
 * app opens first for that channel.
 */
public class ActionJumpBean {
    @SerializedName("channel")
    private int channel;

    @SerializedName("action_jump")
    private String actionJump;

    public int getChannel() {
        return channel;
    }

    public String getActionJump() {
        return actionJump;
    }
}
