/*
 * Decides whether the online reward may be offered now. It needs a reward config with exactly
 * three time slots, tests the current time against each slot, and claims the first open slot whose
 * preference flags are unset. Every branch requires "online_rewards_one_float" to be unset and
 * every successful branch sets it, so after one true result the method returns false until that
 * flag is cleared.
 */
package com.ll.melbelix.utils;

import com.ll.melbelix.config.ConfigManager;
import com.ll.melbelix.model.bean.config.RewardConfig;

import java.util.List;

/**
 * 检测是否达到领取时间段
 */

public class OnlineRewardUtils
{
    /**
     * Returns true at most once per flag. The flags start over on a new day (DateChangeReceiver).
     */
    public static boolean isOnlineRewardAvailable()
    {
        RewardConfig config = ConfigManager.getInstance().getRewardConfig();
        if (config == null)
            return false;
        List<RewardConfig.RewardTimeSlot> list = config.getOnlineReward();
        // Any count other than three, including a missing list, turns the reward off rather than
        // reading a partial set.
        if (list == null || list.size() != 3)
        {
            return false;
        }

        // Each slot's start and end are formatted as "HH:mm:ss" strings before the range checks.
        String timeSlot1Start = DateUtils2.formatTime(String.valueOf(list.get(0).getStartTime()), "HH:mm:ss");
        String timeSlot1End = DateUtils2.formatTime(String.valueOf(list.get(0).getEndTime()), "HH:mm:ss");
        String timeSlot2Start = DateUtils2.formatTime(String.valueOf(list.get(1).getStartTime()), "HH:mm:ss");
        String timeSlot2End = DateUtils2.formatTime(String.valueOf(list.get(1).getEndTime()), "HH:mm:ss");
        String timeSlot3Start = DateUtils2.formatTime(String.valueOf(list.get(2).getStartTime()), "HH:mm:ss");
        String timeSlot3End = DateUtils2.formatTime(String.valueOf(list.get(2).getEndTime()), "HH:mm:ss");

        // Each of these is true only while the current time lies inside that slot's range.
        boolean timeAfterSlot1 = DateUtils2.isCurrentTimeInRange(timeSlot1Start, timeSlot1End);
        boolean timeAfterSlot2 = DateUtils2.isCurrentTimeInRange(timeSlot2Start, timeSlot2End);
        boolean timeAfterSlot3 = DateUtils2.isCurrentTimeInRange(timeSlot3Start, timeSlot3End);

        if (!timeAfterSlot1 && !timeAfterSlot2 && !timeAfterSlot3)
        {
            return false;
        }

        // Slots are tried in order 1, 2, 3; an open slot whose flags are already set falls through
        // to the next one.
        if (timeAfterSlot1)
        {
            if (!PrefsHelper.getInstance().getBoolean("online_rewards_one_float", false) &&
                    !PrefsHelper.getInstance().getBoolean("online_rewards_one_float", false))
            {
                PrefsHelper.getInstance().putBoolean("online_rewards_one_float", true);
                PrefsHelper.getInstance().putBoolean("online_rewards_one_float", true);
                return true;
            }
        }

        if (timeAfterSlot2)
        {
            if (!PrefsHelper.getInstance().getBoolean("online_rewards_one_float", false) &&
                    !PrefsHelper.getInstance().getBoolean("online_rewards_two_float", false))
            {
                // Writing the flags before returning makes the result one-shot: a second call in
                // the same slot reads them as true and ends at false.
                PrefsHelper.getInstance().putBoolean("online_rewards_one_float", true);
                PrefsHelper.getInstance().putBoolean("online_rewards_two_float", true);
                return true;

            }
        }

        if (timeAfterSlot3)
        {
            if (!PrefsHelper.getInstance().getBoolean("online_rewards_one_float", false) &&
                    !PrefsHelper.getInstance().getBoolean("online_rewards_three_float", false))
            {
                PrefsHelper.getInstance().putBoolean("online_rewards_one_float", true);
                PrefsHelper.getInstance().putBoolean("online_rewards_three_float", true);
                return true;
            }
        }
        return false;
    }


}
