package com.ll.melbelix.pangolin.csj;

/**
 * RxBus event of a reward (video watched, or ad-free time earned). The reward type is read as
 * "action" by the reader and as "type" by the web bridge: 1 reading coins, 3 ad-free time, 4
 * double ad-free time. Status 2 is video played, 3 reward granted; the search ad's landing page
 * sets it as its reward count (3).
 */
public class RewardVideoEvent {
    private int rewardType;
    private int status;

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public void setRewardCount(int rewardCount) {
        this.status = rewardCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAction() {
        return rewardType;
    }

    public int getType() {
        return rewardType;
    }

    public int getStatus() {
        return status;
    }
}
