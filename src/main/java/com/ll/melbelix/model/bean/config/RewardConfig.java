/*
 * Gson target for reward settings: a reader explanation string, a list of online-reward time
 * slots, an unlock popup config and an open-screen ad switch. No field has a setter, so all of
 * them are set only by parsing.
 */
package com.ll.melbelix.model.bean.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardConfig {

    @SerializedName("reader_explain")
    private String readerExplain;

    @SerializedName("online_reward")
    private List<RewardTimeSlot> onlineReward;

    @SerializedName("unlock_popup")
    private DesktopInfoConfig unlockPopup;

    /**
     * Gson matches the key exactly as spelled here, open_secreen, not the field name; renaming the
     * field is harmless, but changing this string stops the value from being read.
     */
    @SerializedName("open_secreen")
    private AdvConfig openScreen;

    public DesktopInfoConfig getUnlockPopup() {
        return unlockPopup;
    }

    public AdvConfig getOpenScreen() {
        return openScreen;
    }

    public String getReaderExplain() {
        return readerExplain;
    }

    public List<RewardTimeSlot> getOnlineReward() {
        return onlineReward;
    }

    public static class AdvConfig {
        @SerializedName("show_adv")
        private int showAdv;

        /**
         * True only for the value 1; 0, any other number or an absent key gives false.
         */
        public boolean isShowAdv() {
            return showAdv == 1;
        }
    }

    public static class RewardTimeSlot {
        /**
         * stime and etime are kept as raw ints, with no check that the start comes before the end.
         */
        @SerializedName("stime")
        private int startTime;

        @SerializedName("etime")
        private int endTime;

        public int getStartTime() {
            return startTime;
        }

        public int getEndTime() {
            return endTime;
        }
    }
}
