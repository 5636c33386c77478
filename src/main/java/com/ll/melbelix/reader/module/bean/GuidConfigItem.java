package com.ll.melbelix.reader.module.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the reader's guide config (Config/getGuidConfig): a mission card plus the reward
 * kind it belongs to, using the reward scene numbers of the reader (1 coins, 3 ad-free time).
 */
public class GuidConfigItem extends ReaderMissionBean {
    public static final int TYPE_COIN = 1;
    public static final int TYPE_NO_AD = 3;

    @SerializedName("type")
    private int type;

    public int getType() {
        return type;
    }
}
